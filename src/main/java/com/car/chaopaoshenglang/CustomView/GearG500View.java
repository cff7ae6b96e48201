/*
 * Draws a G500-style tachometer: a needle ImageView, four rpm digit images and a gear digit image,
 * with no colour lamp. setRpm first draws the raw rpm, then for readings above 1000 scales the
 * value down and redraws the digits, so both the digits and the needle end up showing the scaled
 * number; restGear returns digits and gear to zero and the needle to min_angle. Digit drawing
 * splits the number into characters, right-aligns them in four slots and maps each through
 * getImageIdByNumber.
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
 * G500档位
 */
public class GearG500View extends ConstraintLayout {
  private ImageView indicator;

  private ImageView realdrive_gear_number;
  private ImageView realdrive_rpm_one;
  private ImageView realdrive_rpm_two;
  private ImageView realdrive_rpm_three;
  private ImageView realdrive_rpm_four;

  /**
   * Needle angle in degrees at 0 rpm; also the offset in getAngleNumber, whose arc is
   * abs(min_angle) + 90 = 208 degrees wide.
   */
  float min_angle = -118;

  public GearG500View(Context context) {
    this(context, null);
  }

  public GearG500View(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    // This constructor, which the context-only one also calls, inflates gear_g500_view. The
    // three-argument constructor leaves every ImageView field null.
    initView(context);
  }

  public GearG500View(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.gear_g500_view, this, true);
    indicator = findViewById(R.id.realdrive_indicator);
    realdrive_gear_number = findViewById(R.id.realdrive_gear_number);
    realdrive_rpm_one = findViewById(R.id.realdrive_rpm_one);
    realdrive_rpm_two = findViewById(R.id.realdrive_rpm_two);
    realdrive_rpm_three = findViewById(R.id.realdrive_rpm_three);
    realdrive_rpm_four = findViewById(R.id.realdrive_rpm_four);
  }

  /**
   * 设置转速
   */
  public synchronized void setRpm(int rpm, int gear, int gearColor) {
    // For rpm above 1000 these digits are overwritten below, so only readings of 1000 or less keep
    // the value drawn here.
    setRpmImageViewNumber(String.valueOf(rpm));
    setGearImageViewNumber(gear);
    // 超过1000转时按比例缩小，最低显示1000
    if (rpm > 1000) {
      // The float product is truncated: 3000 becomes 2310, and 1200 becomes 924, which the floor
      // below raises to 1000; values of 1000 or less are not scaled.
      rpm = (int) (rpm * 0.77f);
      if (rpm < 1000) {
        rpm = 1000;
      }
      setRpmImageViewNumber(String.valueOf(rpm));
    }
    try {
      // A null needle is tolerated here, but the digit and gear drawing above are not guarded.
      indicator.setRotation(getAngleNumber(rpm));
    } catch (Exception ignored) {

    }
    invalidate();
  }

  public synchronized void restGear() {
    setRpmImageViewNumber(String.valueOf(0));
    setGearImageViewNumber(0);
    try {
      indicator.setRotation(min_angle);
    } catch (Exception ignored) {

    }
    invalidate();
  }

  /**
   * 实际角度
   */
  private float getAngleNumber(int rpm) {
    // 7000 / 208 is about 33.65 rpm per degree: 0 gives -118, 2310 gives about -49.4 and 7000
    // gives 90; the result is not clamped.
    return (rpm / (7000 / (StrictMath.abs(min_angle) + 90)) + min_angle);
  }

  //显示转速数字
  private void setRpmImageViewNumber(String rpmString) {
    if (rpmString.equals("0")) {
      realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
      realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
      realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
      realdrive_rpm_four.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
      return;
    }

    /**
     * 数组去掉空字符串
     */
    String[] ss = rpmString.split("");
    // checkStringArray drops empty elements the split may produce, so strings holds one character
    // per index, first digit first.
    ArrayList<String> strings = checkStringArray(ss);
    // A leading minus sign counts toward the length and makes Integer.parseInt throw
    // NumberFormatException when it is parsed.
    int rpmLength = rpmString.length();

    // Example: 2310 fills the slots as 2, 3, 1, 0 and 65 as 0, 0, 6, 5; values of five or more
    // digits match no case and leave the previous digits.
    switch (rpmLength) {
      case 1:
        realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
        realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
        realdrive_rpm_three.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
        realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
        break;
      case 2:
        realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
        realdrive_rpm_two.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
        realdrive_rpm_three.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(0))));
        realdrive_rpm_four.setBackgroundResource(getImageIdByNumber(Integer.parseInt(strings.get(1))));
        break;
      case 3:
        realdrive_rpm_one.setBackgroundResource(R.drawable.realdrive_g500_rpm_0);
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
   * Gears 0 to 9 have their own image; any other value shows the gear 0 image.
   */
  private int getGearImageIdByNumber(int number) {
    switch (number) {
      case 0:
        return R.drawable.realdrive_g500_gear_0;
      case 1:
        return R.drawable.realdrive_g500_gear_1;
      case 2:
        return R.drawable.realdrive_g500_gear_2;
      case 3:
        return R.drawable.realdrive_g500_gear_3;
      case 4:
        return R.drawable.realdrive_g500_gear_4;
      case 5:
        return R.drawable.realdrive_g500_gear_5;
      case 6:
        return R.drawable.realdrive_g500_gear_6;
      case 7:
        return R.drawable.realdrive_g500_gear_7;
      case 8:
        return R.drawable.realdrive_g500_gear_8;
      case 9:
        return R.drawable.realdrive_g500_gear_9;
      default:
        return R.drawable.realdrive_g500_gear_0;
    }
  }

  /**
   * Called with single parsed digits, so the default branch covers only values outside 0 to 9.
   */
  private int getImageIdByNumber(int number) {
    switch (number) {
      case 0:
        return R.drawable.realdrive_g500_rpm_0;
      case 1:
        return R.drawable.realdrive_g500_rpm_1;
      case 2:
        return R.drawable.realdrive_g500_rpm_2;
      case 3:
        return R.drawable.realdrive_g500_rpm_3;
      case 4:
        return R.drawable.realdrive_g500_rpm_4;
      case 5:
        return R.drawable.realdrive_g500_rpm_5;
      case 6:
        return R.drawable.realdrive_g500_rpm_6;
      case 7:
        return R.drawable.realdrive_g500_rpm_7;
      case 8:
        return R.drawable.realdrive_g500_rpm_8;
      case 9:
        return R.drawable.realdrive_g500_rpm_9;
      default:
        return R.drawable.realdrive_g500_rpm_0;
    }
  }
}
