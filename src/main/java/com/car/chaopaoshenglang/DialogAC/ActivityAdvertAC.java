/*
 * Shows a pop-up image from the Mail_Info.MailInfoBean passed in the "mailInfo" extra and closes
 * it after fifteen one-second ticks or on a button press. bindBtn loads the image with Picasso,
 * binds three buttons to closeAD and starts the countdown. The countdown runs on a
 * ScheduledThreadPoolExecutor but updates the label through runOnUiThread. Each instance keeps
 * its own handle, closeT.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Mail_Info;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ActivityAdvertAC extends BaseAC
{
ScheduledThreadPoolExecutor adScheduled;
/**
 * This instance's countdown. closeAD and onDestroy reset it to null.
 */
ScheduledFuture<?> closeT;
private int adShowTime;

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.active_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	Mail_Info.MailInfoBean mailInfoBean = getIntent().getParcelableExtra("mailInfo");
	// Without a bean, or with a null or empty picture URL, the method returns early, so no button
	// gets a listener and no countdown starts.
	if (mailInfoBean == null)
	{
		return;
	}
	else
	{
		if (mailInfoBean.getShow_pic_url() == null || mailInfoBean.getShow_pic_url().length() == 0)
		{
			return;
		}
	}
	ImageButton exitBtn = findViewById(R.id.exitBtn);
	Button activityBtn = findViewById(R.id.activityBtn);
	ImageButton activityImageButton = findViewById(R.id.activityImageButton);
	try
	{
		Picasso.get().load(mailInfoBean.getShow_pic_url()).error(R.drawable.zhanwei_image).into(activityImageButton);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	exitBtn.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			closeAD();
		}
	});
	activityBtn.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Only the action button and the image report RESULT_OK. Closing with exitBtn leaves
			// the activity's default result, RESULT_CANCELED.
			setResult(RESULT_OK);
			closeAD();
		}
	});
	activityImageButton.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			setResult(RESULT_OK);
			closeAD();
		}
	});
	if (closeT == null) autoCountDownAD();
}

private void autoCountDownAD()
{
	if (adScheduled == null)
	{
		adScheduled = new ScheduledThreadPoolExecutor(2);
	}
	closeT = adScheduled.scheduleAtFixedRate(new Runnable()
	{

		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					// adShowTime counts ticks from 0. The first tick, at delay 0, makes it 1 and
					// shows 14. The fifteenth makes it 15 and shows 0. The sixteenth, about 15
					// seconds after start, closes the pop-up.
					if (adShowTime == 15)
					{
						closeAD();
					}
					else
					{
						adShowTime = adShowTime + 1;
						setCountDownTime(15 - adShowTime);
					}
				}
			});
		}
	}, 0, 1000, TimeUnit.MILLISECONDS);
}

private void closeAD()
{
	adShowTime = 0;
	if (closeT != null)
	{
		closeT.cancel(false);
		closeT = null;
	}
	finish();
}

public void setCountDownTime(int timeRemaining)
{
	((TextView) findViewById(R.id.countDownTime)).setText(MessageFormat.format("（{0}秒后窗口将自动关闭）", timeRemaining));
}

@Override
protected void onDestroy()
{
	super.onDestroy();
	if (closeT != null)
	{
		closeT.cancel(false);
		closeT = null;
	}
	// closeAD() already clears closeT, so the executor is shut down independently
	if (adScheduled != null)
	{
		adScheduled.shutdown();
		adScheduled = null;
	}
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
