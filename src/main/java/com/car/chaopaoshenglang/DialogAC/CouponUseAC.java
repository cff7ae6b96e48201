/*
 * Shows the coupon passed in the "couponConfig" extra. Confirm returns RESULT_OK with the same extra;
 * close returns RESULT_CANCELED.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Coupon_config;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

/**
 * Shown as a small dialog window through ScreenUtils.showMiniDilog; the caller gets the outcome
 * through setResult.
 */
public class CouponUseAC extends BaseAC
{

Coupon_config couponConfig;

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.couponuse_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	// The extra must be present: a missing couponConfig leaves this null, and the next line
	// throws.
	couponConfig = getIntent().getParcelableExtra("couponConfig");
	// An is_common of 1 shows the full-deduction text whatever the amount. Otherwise a non-null
	// amount such as "5" fills the format string, and a null amount gives an empty label.
	String rmb = couponConfig.getDiscount_rmb();
	((TextView) findViewById(R.id.couponName)).setText(couponConfig.getName());
	((TextView) findViewById(R.id.couponDiscount)).setText(couponConfig.getIs_common() == 1 ? "全额抵扣" : rmb != null ? String.format("抵扣%s元", rmb) : "");
	((TextView) findViewById(R.id.couponExpire)).setText(String.format("有效期至: %s", couponConfig.getExpiredate()));
	((TextView) findViewById(R.id.couponText)).setText(couponConfig.getDialog_text());
	MyListener listener = new MyListener();
	Button okBtn = findViewById(R.id.couponOkBtn);
	okBtn.setOnClickListener(listener);
	Button closeBtn = findViewById(R.id.couponCloseBtn);
	closeBtn.setOnClickListener(listener);
}

private class MyListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.couponOkBtn:
			// Returns the same coupon that was shown, under the same extra key the caller used.
			setResult(RESULT_OK, new Intent().putExtra("couponConfig", couponConfig));
			finish();
			break;
		case R.id.couponCloseBtn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
}
