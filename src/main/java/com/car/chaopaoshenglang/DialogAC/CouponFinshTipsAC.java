/*
 * Shows a confirmation dialog, fills its text from code and sends the dialog_ok button to the main
 * screen through BaseAC's gotoMainActivity. The lifecycle overrides only call their super methods.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class CouponFinshTipsAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.couponfinsh_tips_ac);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	ImageButton exitBtn = findViewById(R.id.exitBtn);
	exitBtn.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
		}
	});
	TextView tips_text = findViewById(R.id.dialog_text);
	// Setting the text here overrides whatever dialog_text holds in the layout.
	tips_text.setText("您已兑换成功！立即开始您的超跑体验吧！");
	Button backBtn = findViewById(R.id.dialog_ok);
	backBtn.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The dialog's own activity is passed in, so gotoMainActivity starts from this screen.
			gotoMainActivity(CouponFinshTipsAC.this);
		}
	});
}

@Override
protected void onStart()
{
	super.onStart();
}

@Override
protected void onDestroy()
{
	super.onDestroy();
}

@Override
protected void onPause()
{
	super.onPause();
}

@Override
protected void onRestart()
{
	super.onRestart();
}

@Override
protected void onResume()
{
	super.onResume();
}
}
