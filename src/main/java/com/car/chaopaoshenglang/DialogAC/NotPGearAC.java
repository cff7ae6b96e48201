/*
 * Shows the notpgear_dialog and records in SingleCommon that it is showing, so other code can read
 * notPGearACShowing. The flag is set in bindBtn and cleared in onDestroy, so it stays true until
 * the activity is destroyed, not merely until finish is called.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class NotPGearAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.notpgear_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	MyListener listener = new MyListener();
	ImageButton okBtn = findViewById(R.id.okBtn);
	okBtn.setOnClickListener(listener);
	//正在显示PGear提示
	SingleCommon.getInstance().notPGearACShowing = true;
}

@Override
protected void onDestroy()
{
	//已经不显示PGear提示
	SingleCommon.getInstance().notPGearACShowing = false;
	super.onDestroy();
}

private class MyListener implements View.OnClickListener
{

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.okBtn)
		{
			// OK opens SafeTipsAC before finishing, so that dialog takes this one's place.
			startActivity(new Intent(NotPGearAC.this, SafeTipsAC.class));
			finish();
		}
	}
}
}
