/*
 * Shows one of two update notices, chosen by the "showType" extra, with an optional "tipsText"
 * title, and keeps the first back press from reaching the base handler. Type 1 shows countdownRel
 * with a button that only closes the notice. Any other value shows countdownExRel with a button
 * that exits the whole app through Utils.exitApp.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;

public class NeedUpdateAC extends BaseAC
{
boolean isShowingUpdateVersion;

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.exceededtips_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	isShowingUpdateVersion = true;
	Intent intent = getIntent();
	// A missing extra defaults to 1, the closable variant. With showType 2, countdownRel is hidden
	// and the exit button is the only way out.
	int showType = intent.getIntExtra("showType", 1);
	String tipsText = intent.getStringExtra("tipsText");
	RelativeLayout countdownRel = findViewById(R.id.countdownRel);
	RelativeLayout countdownExRel = findViewById(R.id.countdownExRel);
	if (showType == 1)
	{
		countdownRel.setVisibility(View.VISIBLE);
		countdownExRel.setVisibility(View.GONE);
		Button leftButton = findViewById(R.id.timecountDown_dialog_left);
		TextView title = findViewById(R.id.timecountdown_title);
		// A null tipsText keeps the title text from the layout.
		if (tipsText != null)
		{
			title.setText(tipsText);
		}
		leftButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	else
	{
		countdownRel.setVisibility(View.GONE);
		countdownExRel.setVisibility(View.VISIBLE);
		Button button = findViewById(R.id.timecountDownEx_dialog_close);
		TextView ext_title = findViewById(R.id.timecountdownEx_title);
		if (tipsText != null)
		{
			ext_title.setText(tipsText);
		}
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Utils.exitApp();
			}
		});
	}
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	// bindBtn sets isShowingUpdateVersion to true, so a first back press returns false without
	// calling super.onKeyDown, and the base back handling never starts. Repeated key events and
	// other keys go to super.
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	{
		return !isShowingUpdateVersion;
	}
	else
	{
		return super.onKeyDown(keyCode, event);
	}
}

@Override
protected void onUserLeaveHint()
{
	super.onUserLeaveHint();
}
}
