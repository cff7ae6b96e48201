/*
 * Shows a screen with a back button and two buttons that open other screens, wiring all three to
 * click listeners. setUpViewAndData must set the content view before bindBtn runs, because bindBtn
 * looks the buttons up by id.
 */
package com.car.chaopaoshenglang.DevAC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.RePlayModelAC.RePlayModelAC;
import com.car.chaopaoshenglang.ReplayListAC.ReplayListAC;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class DevAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.dev_ac);
	ScreenUtils.checkShowDilog(this);
	bindBtn();
}

private void bindBtn()
{
	findViewById(R.id.backBtn).setOnClickListener(new MyListener());
	findViewById(R.id.mydev1).setOnClickListener(new MyListener());
	findViewById(R.id.mydev2).setOnClickListener(new MyListener());
}

/**
 * Dispatches on the clicked view's id. Back finishes this screen, mydev1 starts RePlayModelAC and
 * mydev2 starts ReplayListAC. The last two do not finish this screen, so it stays underneath.
 */
private class MyListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.backBtn)
		{
			finish();
		}
		else if (v.getId() == R.id.mydev1)
		{
			startActivity(new Intent(DevAC.this, RePlayModelAC.class));
		}
		else if (v.getId() == R.id.mydev2)
		{
			startActivity(new Intent(DevAC.this, ReplayListAC.class));
		}
	}
}
}
