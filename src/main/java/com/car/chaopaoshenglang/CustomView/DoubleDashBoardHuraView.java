/*
 * Places a Hura gear-and-rpm gauge and a Hura speed gauge in one ConstraintLayout, inflating the
 * portrait or landscape variant once at construction. setRpmAndSpeed sends rpm, gear and gear
 * colour to GearHuraView and speed to SpeedHuraView, and restGearAndSpeed resets both. Both
 * methods lock on this view and swallow every exception, so a failing child quietly ends the call.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class DoubleDashBoardHuraView extends ConstraintLayout {

  private GearHuraView dashboard_hura;
  private SpeedHuraView dashboard_speed_hura;

  public DoubleDashBoardHuraView(Context context) {
    this(context, null);
  }

  /**
   * This constructor, which the context-only one also calls, inflates the children. The
   * three-argument constructor leaves both fields null.
   */
  public DoubleDashBoardHuraView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initView(context);
  }

  public DoubleDashBoardHuraView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initView(Context context) {
    if (ScreenUtils.isPortrait()) {
      LayoutInflater.from(context).inflate(R.layout.double_dashboard_hura_view_port, this, true);
    } else {
      LayoutInflater.from(context)
          .inflate(R.layout.double_dashboard_hura_view, this, true);
    }
    // Each layout variant needs both ids; a missing one leaves its field null, and later updates
    // then end in the empty catch.
    dashboard_hura = findViewById(R.id.dashboard_hura);
    dashboard_speed_hura = findViewById(R.id.dashboard_speed_hura);
  }

  /**
   * 设置转速和速度
   */
  public synchronized void setRpmAndSpeed(int rpm, int gear, int gearColor, float speed) {
    try {
      dashboard_hura.setRpm(rpm, gear, gearColor);
      dashboard_speed_hura.setSpeed(speed);
    } catch (Exception ignored) {

    }
  }

  /**
   * 重置档位和速度
   */
  public synchronized void restGearAndSpeed() {
    try {
      // The gear reset runs first; an exception there skips the speed reset.
      dashboard_hura.restGear();
      dashboard_speed_hura.restSpeed();
    } catch (Exception ignored) {

    }
  }
}
