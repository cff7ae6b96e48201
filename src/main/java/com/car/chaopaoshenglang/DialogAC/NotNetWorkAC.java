/*
 * Shows a no-network dialog with two buttons handled by one MyListener. The right button finishes
 * and ends the process with System.exit(0); the left one asks for a retry and closes the dialog.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class NotNetWorkAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.notnetwork_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	MyListener listener = new MyListener();
	Button leftButton = findViewById(R.id.timecountDown_dialog_left);
	leftButton.setOnClickListener(listener);
	Button rightButton = findViewById(R.id.timecountDown_dialog_right);
	rightButton.setOnClickListener(listener);
}

private class MyListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.timecountDown_dialog_right:
			finish();
			System.exit(0);
			break;
		case R.id.timecountDown_dialog_left:
			// Posted as sticky, so a subscriber that registers after this screen closes still
			// receives the String. EventBus keeps one sticky event per type, so a later sticky
			// String replaces this one.
			EventBus.getDefault().postSticky("NetworkReTryClick");
			finish();
			break;
		}
	}
}
}
