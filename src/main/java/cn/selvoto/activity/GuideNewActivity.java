/*
 * Plays a video from this app's package in a VideoView sized to the window. It seeks back to the
 * start and plays again each time the video ends.
 */
package cn.selvoto.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import cn.selvoto.R;
import cn.selvoto.base.BaseActivity;
import cn.selvoto.base.MainApplication;

public class GuideNewActivity extends BaseActivity
{

	private VideoView mTv;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_new);

		mTv = (VideoView) this.findViewById(R.id.vv_video);
		// Sets the view's bounds to the window size from MainApplication before playback.
		mTv.layout(0, 0, MainApplication.getWindowWidth(), MainApplication.getWindowHeight());
		mTv.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131165184"));
		mTv.start();

		// 循环播放
		mTv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion (MediaPlayer mp)
			{
				// Rewinding before start makes playback begin again at zero rather than at the
				// end.
				mTv.seekTo(0);
				mTv.start();
			}
		});
	}

	@Override
	public void setTag()
	{
	}

}
