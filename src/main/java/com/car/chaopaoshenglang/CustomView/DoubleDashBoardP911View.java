/*
 * Combines a P911 gear-and-rpm gauge and a P911 speed gauge in one ConstraintLayout, with the
 * portrait or landscape layout chosen once at construction. setRpmAndSpeed hands rpm, gear and
 * gear colour to GearP911View and speed to SpeedP911View, while restGearAndSpeed resets both. Each
 * method locks on this view and ignores any exception, so a null child silently cuts the call
 * short.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class DoubleDashBoardP911View extends ConstraintLayout {

  private GearP911View dashboard_p911;
  private SpeedP911View dashboard_speed_p911;

  public DoubleDashBoardP911View(Context context) {
    this(context, null);
  }

  /**
   * This constructor, which the context-only one also calls, inflates the children. The
   * three-argument constructor leaves both fields null.
   */
  public DoubleDashBoardP911View(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initView(context);
  }

  public DoubleDashBoardP911View(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initView(Context context) {
    // Orientation is sampled only during construction; the inflated layout is not replaced
    // afterwards by this class.
    if (ScreenUtils.isPortrait()) {
      LayoutInflater.from(context).inflate(R.layout.double_dashboard_p911_view_port, this, true);
    } else {
      LayoutInflater.from(context)
          .inflate(R.layout.double_dashboard_p911_view, this, true);
    }
    dashboard_p911 = findViewById(R.id.dashboard_p911);
    dashboard_speed_p911 = findViewById(R.id.dashboard_speed_p911);
  }

  /**
   * 设置转速和速度
   */
  public synchronized void setRpmAndSpeed(int rpm, int gear, int gearColor, float speed) {
    try {
      // The two updates share one try, so a failure in the gear gauge leaves the speed gauge
      // unchanged.
      dashboard_p911.setRpm(rpm, gear, gearColor);
      dashboard_speed_p911.setSpeed(speed);
    } catch (Exception ignored) {

    }
  }

  /**
   * 重置档位和速度
   */
  public synchronized void restGearAndSpeed() {
    try {
      dashboard_p911.restGear();
      dashboard_speed_p911.restSpeed();
    } catch (Exception ignored) {

    }
  }
}
