/*
 * Draws a tachometer: a needle ImageView rotated by rpm, four digit images showing the rpm, a gear
 * digit image and a coloured gear lamp. Callers use setRpm to update everything and restGear to
 * return to zero rpm, gear 0, a hidden lamp and the start angle; both lock on this view and end
 * with invalidate. Digits are drawn by turning the rpm into a string, splitting it into single
 * characters and mapping each through getImageIdByNumber, while getAngleNumber maps rpm linearly
 * onto the needle's arc.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;

import java.util.ArrayList;

/**
 * 通用档位
 */
public class GearCurrencyView extends ConstraintLayout {
  /**
   * Needle image; only its rotation changes, set from getAngleNumber in setRpm and to min_angle in
   * restGear.
   */
  private ImageView indicator;

  private ImageView realdrive_gear_number;
  private ImageView realdrive_gearcolor;
  /**
   * The four rpm digit slots run from most to least significant; numbers shorter than four digits
   * are right-aligned with zero images filling the leading slots.
   */
  private ImageView realdrive_rpm_one;
  private ImageView realdrive_rpm_two;
  private ImageView realdrive_rpm_three;
  private ImageView realdrive_rpm_four;

  /**
   * Needle angle in degrees at 0 rpm; restGear rotates to it, and getAngleNumber uses it as the
   * offset and, with 94, as the width of the arc.
   */
  float min_angle = -117;

  public GearCurrencyView(Context context) {
    this(context, null);
  }

  public GearCurrencyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    // This constructor, which the context-only one also calls, inflates gear_currency_view. The
    // three-argument constructor leaves every ImageView field null.
    initView(context);
  }

  public GearCurrencyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.gear_currency_view, this, true);
    indicator = findViewById(R.id.realdrive_indicator);
    realdrive_gear_number = findViewById(R.id.realdrive_gear_number);
    realdrive_gearcolor = findViewById(R.id.realdrive_gearcolor);
    realdrive_rpm_one = findViewById(R.id.realdrive_rpm_one);
    realdrive_rpm_two = findViewById(R.id.realdrive_rpm_two);
    realdrive_rpm_three = findViewById(R.id.realdrive_rpm_three);
    realdrive_rpm_four = findViewById(R.id.realdrive_rpm_four);
  }

  /**
   * 设置转速
   */
  public synchronized void setRpm(int rpm, int gear, int gearColor) {
    // Only the rotation below is guarded, so an exception from drawing digits, gear or lamp (for
    // example a null view or a parse failure) reaches the caller and leaves the needle unmoved.
    setRpmImageViewNumber(String.valueOf(rpm));
    setGearImageViewNumber(gear);
    setColorImage(gearColor);
    try {
      indicator.setRotation(getAngleNumber(rpm));
    } catch (Exception ignored) {

    }
    invalidate();
  }

  /**
   * 转速对应的指针角度
   */
  private float getAngleNumber(int rpm) {
    // min_angle is a float, so 9000 / 211 is about 42.65 rpm per degree: 0 rpm gives -117, 4500
    // gives -11.5 and 9000 gives 94; nothing clamps the result, so rpm above 9000 or below 0 turns
    // the needle past either end.
    return (rpm / (9000 / (StrictMath.abs(min_angle) + 94)) + min_angle);
  }

  public synchronized void restGear() {
    setRpmImageViewNumber(String.valueOf(0));
    setGearImageViewNumber(0);
    // Hiding the lamp here matches what setColorImage does for any code other than 1, 2 or 3.
    realdrive_gearcolor.setVisibility(INVISIBLE);
    try {
      indicator.setRotation(min_angle);
    } catch (Exception ignored) {

    }
    invalidate();
  }

  private void setColorImage(int gearColor) {
    // Codes 1, 2 and 3 show the green, yellow and red lamp backgrounds; every other value hides
    // the lamp.
    if (gearColor == 1) {
      realdrive_gearcolor.setVisibility(VISIBLE);
      realdrive_gearcolor.setBackgroundResource(R.drawable.realdrive_currency_gearcolor_green);
    } else if (gearColor == 2) {
      realdrive_gearcolor.setVisibility(VISIBLE);
      realdrive_gearcolor.setBackgroundResource(R.drawable.realdrive_currency_gearcolor_yellow);
    } else if (gearColor == 3) {
      realdrive_gearcolor.setVisibility(VISIBLE);
      realdrive_gearcolor.setBackgroundResource(R.drawable.realdrive_currency_gearcolor_red);
    } else {
      realdrive_gearcolor.setVisibility(INVISIBLE);
    }
  }

  //显示转速数字
  private void setRpmImageViewNumber(String rpmString) {
    if (rpmString.equals("0")) {
      realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
      realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
      realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
      realdrive_rpm_four.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
      return;
    }

    /**
     * 数组去掉空字符串
     */
    String[] ss = rpmString.split("");
    // checkStringArray drops any empty elements the split may produce, so index 0 is always the
    // first character of rpmString.
    ArrayList<String> strings = checkStringArray(ss);
    // Length counts every character, so a negative rpm such as -5 has length 2 and
    // Integer.parseInt("-") throws NumberFormatException.
    int rpmLength = rpmString.length();

    // Example: 850 has length 3, so the slots show 0, 8, 5, 0; lengths above 4 (rpm of 10000 or
    // more) match no case and leave the previous digits on screen.
    switch (rpmLength) {
      case 1:
        realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
        realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
        realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
        realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
        break;
      case 2:
        realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
        realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
        realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
        realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(1))));
        break;
      case 3:
        realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_currency_rpm_0);
        realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
        realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(1))));
        realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(2))));
        break;
      case 4:
        realdrive_rpm_one.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
        realdrive_rpm_two.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(1))));
        realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(2))));
        realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(3))));
        break;
    }
  }

  /**
   * 数组去掉空字符串
   */
  private ArrayList<String> checkStringArray(String[] s) {
    ArrayList<String> arrayList = new ArrayList<>();
    for (String value : s) {
      if (!value.equals("")) {
        arrayList.add(value);
      }
    }
    return arrayList;
  }

  private void setGearImageViewNumber(int number) {
    realdrive_gear_number.setBackgroundResource(getGearImageIdByNumber(number));
  }

  /**
   * Gears 0 to 9 map to their own image; any other value, including negatives, shows the gear 0
   * image.
   */
  private int getGearImageIdByNumber(int number) {
    switch (number) {
      case 0:
        return R.drawable.realdrive_currency_gear_0;
      case 1:
        return R.drawable.realdrive_currency_gear_1;
      case 2:
        return R.drawable.realdrive_currency_gear_2;
      case 3:
        return R.drawable.realdrive_currency_gear_3;
      case 4:
        return R.drawable.realdrive_currency_gear_4;
      case 5:
        return R.drawable.realdrive_currency_gear_5;
      case 6:
        return R.drawable.realdrive_currency_gear_6;
      case 7:
        return R.drawable.realdrive_currency_gear_7;
      case 8:
        return R.drawable.realdrive_currency_gear_8;
      case 9:
        return R.drawable.realdrive_currency_gear_9;
      default:
        return R.drawable.realdrive_currency_gear_0;
    }
  }

  /**
   * Each caller passes one parsed digit, so the default branch is reached only by a value outside
   * 0 to 9.
   */
  private int getImageIdByNumber(int number) {
    switch (number) {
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
      default:
        return R.drawable.realdrive_currency_rpm_0;
    }
  }
}
