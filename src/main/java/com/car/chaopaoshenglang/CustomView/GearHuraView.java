/*
 * Drives a gauge built from image views: a needle image rotated to an angle, four digit images
 * that spell a number zero-padded to four places, and one gear digit image. setRpm turns an rpm
 * value into digit drawables and a needle rotation, and shows the drawable for the gear value.
 * restGear puts every digit and the gear back to the zero image and the needle at min_angle. Both
 * depend on initView having bound the image fields from the inflated layout, which only the
 * constructors taking a context, or a context plus attributes, do.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;

import java.util.ArrayList;

public class GearHuraView extends ConstraintLayout {

    /**
     * Needle rotation in degrees for zero rpm and for restGear; getAngleNumber also builds the
     * full sweep from its absolute value, so changing it moves both ends of the dial.
     */
    float min_angle = -119f;

    /**
     * Bound once in initView and not reassigned afterwards; the four rpm images hold the
     * thousands, hundreds, tens and units places from left to right.
     */
    private ImageView indicator,realdrive_gear_number,realdrive_rpm_one,realdrive_rpm_two,realdrive_rpm_three,realdrive_rpm_four;
    public GearHuraView(Context context) {
        this(context, null);
    }

    /**
     * This constructor, which the context-only one also calls, inflates the layout and binds the
     * image views. The three-argument constructor leaves every ImageView field unset.
     */
    public GearHuraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.initView(context);
    }

    public GearHuraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    private void initView(Context context){
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below find them; an id that the layout lacks leaves that field null.
        LayoutInflater.from(context).inflate(R.layout.gear_hura_view,this,true);
        indicator = findViewById(R.id.realdrive_indicator);
        realdrive_gear_number = findViewById(R.id.realdrive_gear_number);
        realdrive_rpm_one = findViewById(R.id.realdrive_rpm_one);
        realdrive_rpm_two = findViewById(R.id.realdrive_rpm_two);
        realdrive_rpm_three = findViewById(R.id.realdrive_rpm_three);
        realdrive_rpm_four = findViewById(R.id.realdrive_rpm_four);
    }

    /**
     * Sets digits first, then gear, then needle, while holding this view's lock so a concurrent
     * restGear cannot interleave; the lock does not move the work onto the thread that owns the
     * view.
     */
    public synchronized void setRpm(int rpm,int gear,int ads){
        setRpmImageViewNumber(String.valueOf(rpm));
        setGearImageViewNumber(gear);
        // Any exception thrown while rotating the needle is swallowed, so invalidate still runs.
        try{
            indicator.setRotation(getAngleNumber(rpm));
        }catch (Exception e){

        }
        this.invalidate();
    }

    /**
     * Returns to the zero display: four zero digits, gear image 0 and the needle at exactly
     * min_angle.
     */
    public synchronized void restGear(){
        setRpmImageViewNumber(String.valueOf(0));
        setGearImageViewNumber(0);
        try {
            indicator.setRotation(min_angle);
        }catch (Exception e){

        }
        this.invalidate();
    }

    // Maps 0..9000 rpm linearly onto the dial sweep starting at min_angle
    private float getAngleNumber(int rpm){

        int max = 9000;

        // Total sweep is 119 + 94 = 213 degrees, so 9000 rpm lands at +94 degrees.
        float max_range = Math.abs(min_angle) + 94;

        // Rpm per degree: 9000 / 213 ≈ 42.25; the int is promoted, so this is float division
        // rather than integer division.
        float number = max / max_range;

        // Example: 4500 rpm gives 4500 / 42.25 ≈ 106.5, minus 119 ≈ -12.5 degrees. Nothing clamps
        // the input, so rpm above 9000 turns past +94.
        return rpm / number  + min_angle;
    }

    /**
     * Fills the digit images right-aligned, with zero images in the unused leading places: "850"
     * gives 0, 8, 5, 0 from left to right. Text longer than four characters matches no case and
     * leaves the images as they were. A minus sign would reach Integer.parseInt as its own
     * character.
     */
    private void setRpmImageViewNumber(String number){
        // Zero is handled before splitting; the one-character branch would produce the same four
        // zero images.
        if (number.equals("0")){
            realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
            realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
            realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
            realdrive_rpm_four.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
            return;
        }

        // Splitting on the empty pattern yields one string per character, and checkStringArray
        // drops any empty entries so that index 0 is the leading digit.
        ArrayList<String> temp_number_array = checkStringArray(number.split(""));
        switch (number.length()){
            case 1:
                realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(0))));
                break;
            case 2:
                realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(0))));
                realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(1))));
                break;
            case 3:
                realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(0))));
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(1))));
                realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(2))));
                break;
            case 4:
                realdrive_rpm_one.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(0))));
                realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(1))));
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(2))));
                realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(temp_number_array.get(3))));
                break;
        }
    }

    /**
     * Keeps the non-empty strings in their order, so for a digit string the result has one entry
     * per digit.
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

    private void setGearImageViewNumber(int gear){
        realdrive_gear_number.setBackgroundResource(getGearImageIdByNumber(gear));
    }

    /**
     * Gear values 0 to 9 pick the matching image; any other value, such as -1 or 10, shows the
     * gear 0 image.
     */
    private int getGearImageIdByNumber(int number){
        switch (number){
            case 0:
                return R.drawable.realdrive_hura_gear_0;
            case 1:
                return R.drawable.realdrive_hura_gear_1;
            case 2:
                return R.drawable.realdrive_hura_gear_2;
            case 3:
                return R.drawable.realdrive_hura_gear_3;
            case 4:
                return R.drawable.realdrive_hura_gear_4;
            case 5:
                return R.drawable.realdrive_hura_gear_5;
            case 6:
                return R.drawable.realdrive_hura_gear_6;
            case 7:
                return R.drawable.realdrive_hura_gear_7;
            case 8:
                return R.drawable.realdrive_hura_gear_8;
            case 9:
                return R.drawable.realdrive_hura_gear_9;
        }
        return R.drawable.realdrive_hura_gear_0;
    }

    /**
     * Maps one digit 0 to 9 to its drawable; any other value falls back to the zero image.
     */
    private int getImageIdByNumber(int number){
        switch (number){
            case 0:
                return R.drawable.realdrive_hura_rpm_0;
            case 1:
                return R.drawable.realdrive_hura_rpm_1;
            case 2:
                return R.drawable.realdrive_hura_rpm_2;
            case 3:
                return R.drawable.realdrive_hura_rpm_3;
            case 4:
                return R.drawable.realdrive_hura_rpm_4;
            case 5:
                return R.drawable.realdrive_hura_rpm_5;
            case 6:
                return R.drawable.realdrive_hura_rpm_6;
            case 7:
                return R.drawable.realdrive_hura_rpm_7;
            case 8:
                return R.drawable.realdrive_hura_rpm_8;
            case 9:
                return R.drawable.realdrive_hura_rpm_9;
        }
        return R.drawable.realdrive_hura_rpm_0;
    }
}
