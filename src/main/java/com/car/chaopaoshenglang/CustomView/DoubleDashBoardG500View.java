/*
 * Holds a G500 gear-and-rpm gauge and a G500 speed gauge in one ConstraintLayout, picking the
 * portrait or landscape layout once during construction. setRpmAndSpeed forwards rpm, gear and
 * gear colour to GearG500View and speed to SpeedG500View, and restGearAndSpeed resets both. Each
 * method locks on this view and discards any exception, so a null child stops the call quietly at
 * that point.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class DoubleDashBoardG500View extends ConstraintLayout {

  private GearG500View dashboard_g500;
  private SpeedG500View dashboard_speed_g500;

  public DoubleDashBoardG500View(Context context) {
    this(context, null);
  }

  /**
   * This constructor, which the context-only one also calls, inflates the children. The
   * three-argument constructor leaves both fields null.
   */
  public DoubleDashBoardG500View(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initView(context);
  }

  public DoubleDashBoardG500View(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initView(Context context) {
    // The orientation is checked only here, so the layout chosen at construction stays for the
    // life of this view.
    if (ScreenUtils.isPortrait()) {
      LayoutInflater.from(context).inflate(R.layout.double_dashboard_g500_view_port, this, true);
    } else {
      LayoutInflater.from(context)
          .inflate(R.layout.double_dashboard_g500_view, this, true);
    }
    dashboard_g500 = findViewById(R.id.dashboard_g500);
    dashboard_speed_g500 = findViewById(R.id.dashboard_speed_g500);
  }

  /**
   * 设置转速和速度
   */
  public synchronized void setRpmAndSpeed(int rpm, int gear, int gearColor, float speed) {
    try {

      // If the gear call throws, the speed gauge keeps its old value for this reading, since both
      // calls share one try.
      dashboard_g500.setRpm(rpm, gear, gearColor);
      dashboard_speed_g500.setSpeed(speed);
    } catch (Exception ignored) {

    }
  }

  /**
   * 重置档位和速度
   */
  public synchronized void restGearAndSpeed() {
    try {
      dashboard_g500.restGear();
      dashboard_speed_g500.restSpeed();
    } catch (Exception ignored) {

    }
  }
}
