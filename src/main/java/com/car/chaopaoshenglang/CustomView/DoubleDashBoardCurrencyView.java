/*
 * Groups a gear-and-rpm gauge (GearCurrencyView) and a speed gauge (SpeedCurrencyView) in one
 * ConstraintLayout, inflating a portrait or landscape layout once at construction. setRpmAndSpeed
 * passes rpm, gear and gear colour to the first child and speed to the second, and
 * restGearAndSpeed resets both in the same order. Both methods lock on this view and swallow every
 * exception, so a null child ends the call silently at that child.
 */
package com.car.chaopaoshenglang.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class DoubleDashBoardCurrencyView extends ConstraintLayout {

  private GearCurrencyView dashboard_currency;
  private SpeedCurrencyView dashboard_speed_currency;

  public DoubleDashBoardCurrencyView(Context context) {
    this(context, null);
  }

  /**
   * This constructor, which the context-only one also calls, inflates the children. An instance
   * made with the three-argument constructor keeps both fields null.
   */
  public DoubleDashBoardCurrencyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    initView(context);
  }

  public DoubleDashBoardCurrencyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private void initView(Context context) {
    // Orientation is read only here, and nothing in this class swaps the layout if the orientation
    // changes afterwards.
    if (ScreenUtils.isPortrait()) {
      LayoutInflater.from(context).inflate(R.layout.double_dashboard_currency_view_port, this, true);
    } else {
      LayoutInflater.from(context)
          .inflate(R.layout.double_dashboard_currency_view, this, true);
    }
    dashboard_currency = findViewById(R.id.dashboard_currency);
    dashboard_speed_currency = findViewById(R.id.dashboard_speed_currency);
  }

  /**
   * 设置转速和速度
   */
  public synchronized void setRpmAndSpeed(int rpm, int gear, int gearColor, float speed) {
    try {
      // Both children share one try, so an exception from the gear update skips the speed update
      // for this reading.
      dashboard_currency.setRpm(rpm, gear, gearColor);
      dashboard_speed_currency.setSpeed(speed);
    } catch (Exception ignored) {

    }
  }

  /**
   * 重置档位和速度
   */
  public synchronized void restGearAndSpeed() {
    try {
      dashboard_currency.restGear();
      dashboard_speed_currency.restSpeed();
    } catch (Exception ignored) {

    }
  }
}
