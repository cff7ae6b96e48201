/*
 * Shows a payment code image passed as a Bitmap in the "bitmap" extra. It registers itself in
 * SingleCommon.payCodeAC so other code can reach the open dialog.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class PayCodeAC extends BaseAC
{

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	//二维码ac
	SingleCommon.getInstance().payCodeAC = PayCodeAC.this;
	setContentView(R.layout.qrcode_alipay_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	Bundle bundle = getIntent().getExtras();
	// Expects the intent to carry extras. A missing "bitmap" only leaves the layout's own image in
	// place.
	Bitmap codeBitmap = bundle.getParcelable("bitmap");
	if (null != codeBitmap)
	{
		ImageView imageView = findViewById(R.id.payCodeImageView);
		imageView.setImageBitmap(codeBitmap);
	}
	ImageButton imageButton = findViewById(R.id.exitBtn);
	imageButton.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			finish();
			// The exit button clears payCodeAC and isShowingCode at once. onDestroy clears them
			// however else the screen closes.
			SingleCommon.getInstance().payCodeAC = null;
			//没有显示二维码
			SingleCommon.getInstance().isShowingCode = false;
		}
	});
}

@Override
protected void onDestroy()
{
	super.onDestroy();
	if (SingleCommon.getInstance().payCodeAC == this)
	{
		SingleCommon.getInstance().payCodeAC = null;
		SingleCommon.getInstance().isShowingCode = false;
	}
}
}
