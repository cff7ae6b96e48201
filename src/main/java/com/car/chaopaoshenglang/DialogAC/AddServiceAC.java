/*
 * Shows a small dialog from the code_dialog layout whose only behavior is its exit button, which
 * finishes the screen. The layout must be set before bindBtn looks that button up.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class AddServiceAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.code_dialog);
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
}
}
