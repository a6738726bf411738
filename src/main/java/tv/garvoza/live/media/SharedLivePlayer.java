/*
 * Keeps one process-wide LivePlayer behind a lazily created singleton and forwards playback calls
 * to it. getSharedInstance(Context) creates the wrapper and its player on first use, while the
 * no-argument form only returns what already exists. onDestroy stops playback, destroys the player
 * and clears the singleton.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.view.SurfaceView;

public class SharedLivePlayer {
	
	/**
	 * When true, startPlay stops the current stream before starting the next one.
	 */
	private boolean autoClean=true;
	private LivePlayer livePlayer;
	
	public static synchronized SharedLivePlayer getSharedInstance(Context context)
	{
		if( sharedInstance==null )
		{
			sharedInstance = new SharedLivePlayer();
			sharedInstance.autoClean = true;
			sharedInstance.livePlayer = new LivePlayer(context);
		}
		return sharedInstance;
	};
	
	/**
	 * Returns null until the Context overload has run, and returns null again after onDestroy.
	 */
	public static synchronized SharedLivePlayer getSharedInstance()
	{
		return sharedInstance;
	}
	
	public boolean hasInstantiate()
	{
		// This delegates to LivePlayer's static check, so it reports whether any LivePlayer is
		// live, not only this one.
		return livePlayer.hasInstantiate();
	}
	
	public void setAutoClean(boolean autoClean)
	{
		this.autoClean = autoClean;
	}
	
	public void setUIVIew(SurfaceView surfaceView)
	{
		livePlayer.setUIVIew(surfaceView);
	}

	public void setBufferTime(int bufferTime)
	{
		livePlayer.setBufferTime(bufferTime);
	}
	
	public void setMaxBufferTime(int maxBufferTime)
	{
		livePlayer.setMaxBufferTime(maxBufferTime);
	}
	
	public void updatePlayUrl(String rtmpUrl)
	{
		livePlayer.updatePlayUrl(rtmpUrl);
	}
	
	public void startPlay(String rtmpUrl)
	{
		if( autoClean )
			stopPlay();
		livePlayer.startPlay(rtmpUrl);
	}
	
	public void setLogLevel(int level)
	{
		livePlayer.setLogLevel(level);
	}
	
	public void stopPlay()
	{
		livePlayer.stopPlay();
	}
	
	public void SetEnableAudio(boolean isEnable)
	{
		livePlayer.SetEnableAudio(isEnable);
	}
	
	public void SetEnableVideo(boolean isEnable)
	{
		livePlayer.SetEnableVideo(isEnable);
	}

	public void onDestroy()
	{
		// Playback is stopped before the native player is released.
		livePlayer.stopPlay();
		livePlayer.onDestroy();
		synchronized (SharedLivePlayer.class)
		{
			// The singleton is cleared only while it still points to this wrapper, under the same
			// class lock as the getters. A later getSharedInstance(Context) call then builds a
			// fresh player.
			if( sharedInstance==this )
				sharedInstance = null;
		}
	}
	
	public boolean capturePicture(String savePath)
	{
		return livePlayer.capturePicture(savePath);
	}
	
	public int getBufferLength()
	{
		return livePlayer.getBufferLength();
	}
	
	public boolean isStart()
	{
		return livePlayer.isStart();
	}
	
	public int getCurrentEventId()
	{
		return livePlayer.getCurrentEventId();
	}
	
	public void setDelegate(LivePlayer.LivePlayerDelegate delegate)
	{
		livePlayer.setDelegate(delegate);
	}
	
	static private SharedLivePlayer sharedInstance;
}
