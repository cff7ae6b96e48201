/*
 * Shows a small tips dialog from backgroundmode_tips_ac whose exit button finishes the screen,
 * through a MyListener that dispatches on the view id.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class BackgroundModeTipsAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.backgroundmode_tips_ac);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	MyListener listener = new MyListener();
	ImageButton okBtn = findViewById(R.id.exitBtn);
	okBtn.setOnClickListener(listener);
}

/**
 * Checks the id so that one listener could serve several buttons; a click on any view other than
 * exitBtn is ignored.
 */
private class MyListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.exitBtn)
		{
			finish();
		}
	}
}

@Override
protected void onDestroy()
{
	super.onDestroy();
}
}
