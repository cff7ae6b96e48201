/*
 * Shows a safety notice with OK and cancel buttons and records the outcome in SingleCommon.
 * safeTipsShowing is true from bindBtn until onDestroy, and alreadySafeTips records which button
 * was pressed.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class SafeTipsAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.safetips_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	MyListener listener = new MyListener();
	ImageButton okBtn = findViewById(R.id.okBtn);
	okBtn.setOnClickListener(listener);
	ImageButton cancelBtn = findViewById(R.id.cancelBtn);
	cancelBtn.setOnClickListener(listener);
	//正在显示安全提示
	SingleCommon.getInstance().safeTipsShowing = true;
}

@Override
protected void onDestroy()
{
	//已经不显示安全提示
	SingleCommon.getInstance().safeTipsShowing = false;
	Log.d("SafeTipsAC", "SafeTipsAC, onDestroy");
	super.onDestroy();
}

private class MyListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// OK marks the notice as accepted. Cancel clears that flag and posts a sticky
		// "SafeTipsCancelClick" String, so a subscriber registered later still gets it. That post
		// replaces any earlier sticky String, such as the one NotNetWorkAC posts.
		case R.id.okBtn:
			SingleCommon.getInstance().alreadySafeTips = true;
			finish();
			break;
		case R.id.cancelBtn:
			EventBus.getDefault().postSticky("SafeTipsCancelClick");
			SingleCommon.getInstance().alreadySafeTips = false;
			finish();
			break;
		}
	}
}
}
