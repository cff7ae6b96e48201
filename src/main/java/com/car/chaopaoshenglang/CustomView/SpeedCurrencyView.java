/*
 * Drives a speed gauge built from image views: a needle image rotated in proportion to the speed,
 * and up to three digit images showing the speed truncated to an integer. setSpeed writes the
 * digits and rotates the needle, and restSpeed shows a single 0 with the needle at min_angle.
 * Unlike the zero-padded gauges, unused leading digit images are set to GONE, so 85 shows two
 * digits. Both methods use the image fields that initView binds, which only the constructors
 * taking a context, or a context plus attributes, call.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;

import java.util.ArrayList;

public class SpeedCurrencyView extends ConstraintLayout {

    /**
     * Needle rotation in degrees for speed 0 and for restSpeed.
     */
    float min_angle = -117f;

    /**
     * Bound in initView; despite the rpm names, these three images show the hundreds, tens and
     * units of the speed from left to right.
     */
    private ImageView indicator,realdrive_rpm_one,realdrive_rpm_two,realdrive_rpm_three;

    public SpeedCurrencyView(Context context) {
        this(context, null);
    }

    /**
     * This constructor, which the context-only one also calls, inflates the layout and binds the
     * image views. The three-argument constructor leaves every ImageView field unset.
     */
    public SpeedCurrencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initView(context);
    }

    public SpeedCurrencyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    private void initView(Context context){
        // Attaching to this layout makes the inflated views its children so the lookups below
        // succeed; an id missing from the layout leaves that field null.
        LayoutInflater.from(context).inflate(R.layout.speed_currency_view,this,true);
        indicator = findViewById(R.id.realdrive_indicator);
        realdrive_rpm_one = findViewById(R.id.realdrive_rpm_one);
        realdrive_rpm_two = findViewById(R.id.realdrive_rpm_two);
        realdrive_rpm_three = findViewById(R.id.realdrive_rpm_three);
    }

    /**
     * Holds this view's lock so restSpeed cannot interleave; the lock does not put the work on the
     * view's own thread.
     */
    public synchronized void setSpeed(float speed){
        // The cast truncates toward zero, so 59.9 shows 59 while the needle below still uses the
        // unrounded 59.9.
        setRpmImageViewNumber(String.valueOf((int)speed));

        // Any exception from rotating the needle is swallowed so invalidate still runs.
        try{
            indicator.setRotation(getAngleNumber(speed));
        }catch (Exception e){

        }
        this.invalidate();
    }

    // Maps 0..200 speed linearly onto the dial sweep starting at min_angle
    private float getAngleNumber(float speed){

        int max = 200;

        // 117 + 117 = 234 degrees of sweep, symmetric about 0.
        float max_range = Math.abs(min_angle) + 117f;

        // 200 / 234 ≈ 0.855 speed units per degree, in float arithmetic.
        float number = max / max_range;

        // Example: speed 60 gives 60 / 0.855 ≈ 70.2, minus 117 ≈ -46.8 degrees; 100 lands at 0 and
        // 200 at +117. Speeds above 200 are not clamped.
        return speed / number  + min_angle;
    }

    public synchronized void restSpeed(){
        setRpmImageViewNumber(String.valueOf(0));

        try {
            indicator.setRotation(min_angle);
        }catch (Exception e){

        }
        this.invalidate();
    }

    /**
     * Speeds of 1000 or more have four characters, match no case and leave both images and
     * visibility unchanged. A minus sign would reach Integer.parseInt as a separate character.
     */
    private void setRpmImageViewNumber(String number){
        // Zero sets every image to 0 but leaves only the units image visible, the same as the
        // one-digit branch.
        if (number.equals("0")){
            realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
            realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
            realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
            setNumberBitImageVisibility(1);
            return;
        }

        // The empty-pattern split gives one string per character; the filter drops any empty
        // entries so that index 0 is the leading digit.
        ArrayList<String> temp_number_array = checkStringArray(number.split(""));
        switch (number.length()){
            case 1:
                realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
                realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(0))));
                setNumberBitImageVisibility(1);
                break;
            case 2:
                realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
                realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(0))));
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(1))));
                setNumberBitImageVisibility(2);
                break;
            case 3:
                realdrive_rpm_one.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(0))));
                realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(1))));
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(2))));
                setNumberBitImageVisibility(3);
                break;
        }
    }

    // Hides leading digit images so only the used number of digits is shown
    private void setNumberBitImageVisibility(int location_number){

        // GONE rather than INVISIBLE also removes the hidden images from layout. Any value other
        // than 1, 2 or 3 changes nothing.
        if (location_number == 1){
            realdrive_rpm_one.setVisibility(GONE);
            realdrive_rpm_two.setVisibility(GONE);
            realdrive_rpm_three.setVisibility(VISIBLE);
        }else if (location_number == 2){
            realdrive_rpm_one.setVisibility(GONE);
            realdrive_rpm_two.setVisibility(VISIBLE);
            realdrive_rpm_three.setVisibility(VISIBLE);
        }else if (location_number == 3){
            realdrive_rpm_one.setVisibility(VISIBLE);
            realdrive_rpm_two.setVisibility(VISIBLE);
            realdrive_rpm_three.setVisibility(VISIBLE);
        }
    }

    /**
     * Keeps non-empty strings in order, one per character of the number.
     */
    private ArrayList<String> checkStringArray(String[] array){

        ArrayList<String> temp = new ArrayList<>();

        for (String s:array ) {
            if (!s.equals("")){
                temp.add(s);
            }
        }

        return temp;
    }

    /**
     * Digits 0 to 9 map to their drawable; any other value shows the zero image.
     */
    private int getImageIdByNumber(int number){
        switch (number){
            case 0:
                return R.drawable.realdrive_currency_rpm_0;
            case 1:
                return R.drawable.realdrive_currency_rpm_1;
            case 2:
                return R.drawable.realdrive_currency_rpm_2;
            case 3:
                return R.drawable.realdrive_currency_rpm_3;
            case 4:
                return R.drawable.realdrive_currency_rpm_4;
            case 5:
                return R.drawable.realdrive_currency_rpm_5;
            case 6:
                return R.drawable.realdrive_currency_rpm_6;
            case 7:
                return R.drawable.realdrive_currency_rpm_7;
            case 8:
                return R.drawable.realdrive_currency_rpm_8;
            case 9:
                return R.drawable.realdrive_currency_rpm_9;
        }
        return R.drawable.realdrive_currency_rpm_0;
    }
}
