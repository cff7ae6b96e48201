/*
 * Plays a bundled video in a small dialog and closes itself when the video ends, when the exit
 * button is pressed or when the screen is paused. bindBtn hides the seek bar and calls
 * initVideoView, which sets the path, starts playback and registers listeners. startVideo hides
 * the play button and clears the view background 300 ms later. MyAsync polls the playback position
 * and pushes a percentage into videoProgress.
 */
package com.car.chaopaoshenglang.DialogAC;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;

public class PlayVideoAC extends BaseAC
{
private MyAsync task;
VideoView videoView;
SeekBar videoProgress;
ImageButton playBtn;

@Override
protected void setUpViewAndData(Bundle savedInstanceState)
{
	setContentView(R.layout.playvideo_dialog);
	ScreenUtils.showMiniDilog(this);
	bindBtn();
}

private void bindBtn()
{
	// 播放
	playBtn = findViewById(R.id.playBtn);
	playBtn.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			startVideo();
		}
	});
	ImageButton exitBtn = findViewById(R.id.exitBtn);
	exitBtn.setOnClickListener(new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			destroyVideo();
			finish();
		}
	});
	//拖动条
	videoProgress = findViewById(R.id.videoprogress);
	videoProgress.setVisibility(View.GONE);
	initVideoView();
}

private void initVideoView()
{
	videoView = findViewById(R.id.videoView);
	// The path is an android.resource URI built from this app's package name, so the video is read
	// from the app's own resources.
	String uriStr = "android.resource://" + Utils.getPackageName(this) + "/" + R.raw.intro_video;
	videoView.setVideoPath(uriStr);
	videoView.setZOrderOnTop(true);
	//播放视频文件
	startVideo();
	videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
	{

		@Override
		public void onPrepared(MediaPlayer mediaPlayer)
		{
		}
	});
	videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
	{

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			destroyVideo();
			finish();
		}
	});
	videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
	{

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			return false;
		}
	});
	videoView.setOnInfoListener(new MediaPlayer.OnInfoListener()
	{

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra)
		{
			return false;
		}
	});
}

public void startVideo()
{
	videoView.start();
	playBtn.setVisibility(View.INVISIBLE);
	//在UI线程类似pendingPost效果
	Handler handler = new Handler();
	handler.postDelayed(new Runnable()
	{
		@Override
		public void run()
		{
			//取消背景
			videoView.setBackgroundResource(0);
		}
	}, 300);
}

public void destroyVideo()
{
	if (videoView == null)
	{
		return;
	}
	videoView.stopPlayback();
	videoView.suspend();
}

@Override
protected void onDestroy()
{
	super.onDestroy();
}

@Override
protected void onPause()
{
	// Pausing stops playback, releases it with suspend and finishes, so the video never resumes
	// once the screen leaves the foreground.
	super.onPause();
	destroyVideo();
	finish();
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

// 多线程修改主UI
public class MyAsync extends AsyncTask<Void, Integer, Void>
{

	int duration = 0;
	int current = 0;

	@Override
	protected Void doInBackground(Void... params)
	{
		// Replaces the prepared listener set in initVideoView and records the duration in
		// milliseconds for the percentage below.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{

			@Override
			public void onPrepared(MediaPlayer mediaPlayer)
			{
				duration = getPlayVideoAC().videoView.getDuration();
			}
		});
		while (true)
		{
			if (videoProgress.getProgress() > 100 || isCancelled()) break;
			current = videoView.getCurrentPosition();
			try
			{
				// Progress is current * 100 / duration, so 4500 ms into a 9000 ms video gives 50.
				// While duration is still 0, the division throws ArithmeticException and the catch
				// starts the loop again.
				publishProgress(((current * 100) / duration));
				if (videoProgress.getProgress() >= 100) break;
			}
			catch (Exception e)
			{
				continue;
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
		System.out.println(values[0]);
		videoProgress.setProgress(values[0]);
	}

	final PlayVideoAC getPlayVideoAC()
	{
		return PlayVideoAC.this;
	}

}
}
