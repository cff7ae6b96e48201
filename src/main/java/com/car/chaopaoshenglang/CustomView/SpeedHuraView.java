/*
 * Draws a speed gauge from the speed_hura_view layout, with a needle image turned to match the
 * speed and three digit images that spell out the whole-number part. setSpeed sets the digit
 * drawables through setRpmImageViewNumber, which relies on checkStringArray and
 * getImageIdByNumber, and then rotates the needle by the angle from getAngleNumber. restSpeed
 * returns both to the zero state. The child views are bound only by the one- and two-argument
 * constructors, so one of those must create the view before either public method is called.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;

import java.util.ArrayList;

public class SpeedHuraView extends ConstraintLayout {

    /**
     * Needle image; only its rotation is ever changed.
     */
    private ImageView indicator;
    /**
     * Digit slots from left to right: hundreds, tens and units. Slots the current number doesn't
     * need are set to GONE.
     */
    private ImageView realdrive_rpm_one;
    private ImageView realdrive_rpm_two;
    private ImageView realdrive_rpm_three;

    /**
     * Needle rotation in degrees at speed 0; getAngleNumber offsets from it and restSpeed applies
     * it directly.
     */
    float min_angle = -119;


    public SpeedHuraView(Context context) {
        this(context, null);
    }

    /**
     * This constructor, which the context-only one also calls, inflates speed_hura_view and binds
     * the indicator and digit views. The three-argument constructor leaves those fields null.
     */
    public SpeedHuraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Runs after the chained constructor has finished building the ConstraintLayout, so the
        // layout is inflated into a ready parent.
        initView(context);
    }

    public SpeedHuraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children join this view, and the lookups below
        // must follow this call.
        LayoutInflater.from(context).inflate(R.layout.speed_hura_view, this, true);
        indicator = findViewById(R.id.realdrive_indicator);
        realdrive_rpm_one = findViewById(R.id.realdrive_rpm_one);
        realdrive_rpm_two = findViewById(R.id.realdrive_rpm_two);
        realdrive_rpm_three = findViewById(R.id.realdrive_rpm_three);
    }


    /**
     * The digits use the speed cut toward zero (87.9 shows 87), while the needle uses the exact
     * float.
     */
    public synchronized void setSpeed(float speed) {
        setRpmImageViewNumber(String.valueOf((int)speed));
        // Any exception from rotating the needle is discarded, so invalidate() still runs.
        try {
            this.indicator.setRotation(getAngleNumber(speed));
        }catch (Exception e){
        }
        invalidate();
    }

    /**
     * Same result as setSpeed(0), because getAngleNumber(0) returns exactly min_angle.
     */
    public synchronized void restSpeed() {
        setRpmImageViewNumber(String.valueOf(0));
        try {
            this.indicator.setRotation(min_angle);
        }catch (Exception e){
        }
        invalidate();
    }

    // Maps the speed onto the needle's rotation, starting from min_angle
    private float getAngleNumber(float speed) {
        // The fixed 118 plus |−119| gives 237 degrees of sweep over 200 units, a divisor of about
        // 0.844, so the angle is speed × 1.185 − 119: 0 gives −119, 100 gives −0.5 and 200 gives
        // 118. Nothing clamps the result, so speeds above 200 turn the needle further.
        return (speed / (200 / (118 + StrictMath.abs(min_angle)))) + min_angle;
    }

    /**
     * Expects the decimal string of a non-negative int. It sets each slot's background first and
     * then hides the unused leading slots.
     */
    private void setRpmImageViewNumber(String num) {
        // Zero shows the zero image in all three slots, with only the units slot visible.
        if (num.equals("0")) {
            realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
            realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
            realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
            setNumberBitImageVisibility(1);
            return;
        }
        // checkStringArray drops any empty strings the split produces, so the list holds one entry
        // per character.
        ArrayList<String> strings = checkStringArray(num.split(""));
        // Only lengths 1 to 3 match; 1000 or more leaves the slots unchanged. Example: "5" takes
        // case 1, so slot three shows 5 and the other two are reset to zero and hidden.
        switch (num.length()) {
            case 3:
                realdrive_rpm_one.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
                realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(1))));
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(2))));
                setNumberBitImageVisibility(3);
                break;
            case 2:
                // The hidden hundreds slot is still reset to zero, so it holds no earlier digit.
                realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(1))));
                setNumberBitImageVisibility(2);
                break;
            case 1:
                realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_hura_rpm_0);
                realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
                setNumberBitImageVisibility(1);
                break;
        }
    }

    /**
     * The argument counts the visible slots from the right; any value other than 1, 2 or 3 changes
     * nothing.
     */
    private void setNumberBitImageVisibility(int num) {
        if (num == 1) {
            realdrive_rpm_one.setVisibility(View.GONE);
            realdrive_rpm_two.setVisibility(View.GONE);
            realdrive_rpm_three.setVisibility(View.VISIBLE);
        } else if (num == 2) {
            realdrive_rpm_one.setVisibility(View.GONE);
            realdrive_rpm_two.setVisibility(View.VISIBLE);
            realdrive_rpm_three.setVisibility(View.VISIBLE);
        } else if (num == 3) {
            realdrive_rpm_one.setVisibility(View.VISIBLE);
            realdrive_rpm_two.setVisibility(View.VISIBLE);
            realdrive_rpm_three.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the non-empty strings in their original order; an empty array gives an empty list.
     */
    private ArrayList<String> checkStringArray(String[] arrayString) {
        ArrayList<String> arrayList = new ArrayList<String>();

        for (String string : arrayString) {
            if (!string.equals(""))
                arrayList.add(string);
        }
        return arrayList;
    }

    /**
     * Maps one digit to this gauge's drawable; values outside 0 to 9 fall back to the zero image.
     */
    private int getImageIdByNumber(int num) {
        int imageId;
        switch (num) {
            case 9:
                imageId = R.drawable.realdrive_hura_rpm_9;
                break;
            case 8:
                imageId = R.drawable.realdrive_hura_rpm_8;
                break;
            case 7:
                imageId = R.drawable.realdrive_hura_rpm_7;
                break;
            case 6:
                imageId = R.drawable.realdrive_hura_rpm_6;
                break;
            case 5:
                imageId = R.drawable.realdrive_hura_rpm_5;
                break;
            case 4:
                imageId = R.drawable.realdrive_hura_rpm_4;
                break;
            case 3:
                imageId = R.drawable.realdrive_hura_rpm_3;
                break;
            case 2:
                imageId = R.drawable.realdrive_hura_rpm_2;
                break;
            case 1:
                imageId = R.drawable.realdrive_hura_rpm_1;
                break;
            case 0:
                imageId = R.drawable.realdrive_hura_rpm_0;
                break;
            default:
                imageId = R.drawable.realdrive_hura_rpm_0;
                break;
        }
        return imageId;
    }
}
