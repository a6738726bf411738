/*
 * Wraps a native stream player, reached through a long handle returned by jniInit, and connects it
 * to Android audio focus and a SurfaceView. The constructor requests music-stream focus, creates
 * the native player and records itself in a static field. setUIVIew registers for SurfaceHolder
 * callbacks, whose create, change and destroy events pass the current Surface or null to the
 * native side. startPlay binds an already available surface before starting, capturePicture copies
 * a native frame into a JPEG file, and onEvent dispatches native callbacks to the delegate.
 * onDestroy releases focus and the native player.
 */
package tv.garvoza.live.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class LivePlayer implements SurfaceHolder.Callback
{
	/**
	 * The field is static so hasInstantiate can report whether any player is live. It is set at
	 * the end of the constructor and cleared by onDestroy only while it still points to that
	 * instance.
	 */
	private static LivePlayer sharedInstance;
	
	public boolean hasInstantiate()
	{
		if( sharedInstance==null )
			return false;
		return true;
	}

	public LivePlayer(Context context) 
	{
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The listener is kept in mFocusListener so onDestroy can abandon the same focus request.
		// A transient loss pauses playback and a regained focus resumes it; other changes, such as
		// a permanent loss, are only logged.
		audioManager.requestAudioFocus(mFocusListener = new AudioManager.OnAudioFocusChangeListener(){

			@Override
			public void onAudioFocusChange(int focusChange) {
				Log.i("YiLiveMedia.LivePlayer","onAudioFocusChange:"+focusChange);
				if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ) 
				{
					// Pause playback
					jniPause(m_playerHandle);
				}
				else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) 
				{
					// Resume playback
					jniResume(m_playerHandle);
				}
			
			}}, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
				  
		// This is the native handle that every other method passes back. It stays 0 until this
		// call returns.
		m_playerHandle = jniInit(context);
		sharedInstance = this;
		Log.d("dbg", "jniInit-------------------");
	}

	private AudioManager audioManager =null;
	private AudioManager.OnAudioFocusChangeListener mFocusListener;
	private Surface mSurface = null;
	private SurfaceView mSurfaceView = null;
	private int currentEventId=0;
	private boolean isStart=false;
	private long m_playerHandle;
	
	public void setUIVIew(SurfaceView UIView)
	{
		// The old surface is detached from the native side before the view changes; a new one
		// arrives later through surfaceCreated or startPlay.
		if( mSurface!=null )
		{
			mSurface = null;
			jniSetUIVIew(null,m_playerHandle);
		}
		// Removing the callback from the previous view stops that view's surface events from
		// reaching this player.
		if( mSurfaceView!=null )
			mSurfaceView.getHolder().removeCallback(this);
		mSurfaceView = UIView;
		if( mSurfaceView==null )
			jniSetUIVIew(null,m_playerHandle);
		else
		{
			// The screen stays on while this view is shown. Its surface is handed over only when
			// surfaceCreated fires or when startPlay finds it.
			UIView.getHolder().setKeepScreenOn(true);
			UIView.getHolder().addCallback(this);
		}
	}

	public void setBufferTime(int bufferTime)
	{
		jniSetBufferTime(bufferTime,m_playerHandle);
	}
	
	public void setMaxBufferTime(int maxBufferTime)
	{
		jniSetMaxBufferTime(maxBufferTime,m_playerHandle);
	}
	
	public void updatePlayUrl(String rtmpUrl)
	{
		jniUpdatePlayUrl(rtmpUrl,m_playerHandle);
	}
	
	public void startPlay(String rtmpUrl)
	{
		// A surface that already existed before addCallback produces no surfaceCreated call, so
		// the holder's current surface is fetched and passed here.
		if( mSurface==null )
		{
			if( mSurfaceView!=null ){
				mSurface = mSurfaceView.getHolder().getSurface();
				jniSetUIVIew(mSurface,m_playerHandle);
			}
		}
		isStart = true;
		jniStartPlay(rtmpUrl,m_playerHandle);
	}
	
	public void stopPlay()
	{
		isStart = false;
		jniStopPlay(m_playerHandle);
	}
	
	public void SetEnableAudio(boolean isEnable)
	{
		jniSetEnableAudio(m_playerHandle,isEnable);
	}
	
	public void SetEnableVideo(boolean isEnable)
	{
		jniSetEnableVideo(m_playerHandle,isEnable);
	}
	
	public boolean capturePicture(String savePath)
	{
		// A width or height of 0 means no decoded frame is available yet, so no file is created.
		if( jniGetVideoWidth(m_playerHandle)==0 || jniGetVideoHeight(m_playerHandle)==0 )
			return false;
		FileOutputStream out = null;
		boolean saved = false;
		try {
			File SavePath = new File(savePath);
			out = new FileOutputStream(SavePath);

			// RGB_565 uses 2 bytes per pixel, so copyPixelsFromBuffer needs the native buffer to
			// hold at least width × height × 2 bytes. For 1280 × 720 that is 1 843 200 bytes.
			Bitmap bitmap = Bitmap.createBitmap(jniGetVideoWidth(m_playerHandle), 
					jniGetVideoHeight(m_playerHandle),Bitmap.Config.RGB_565);

			byte[] imageBuffer = jniCapturePicture(m_playerHandle);
			ByteBuffer bytebuffer = ByteBuffer.wrap(imageBuffer);
			bitmap.copyPixelsFromBuffer(bytebuffer);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.flush();
			out.close();
			saved = true;

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// saved becomes true only after the stream has closed cleanly, so this cleanup is
			// skipped after the return true above. On any exception thrown before that point, the
			// partial file is closed and deleted.
			if( out!=null && !saved )
			{
				try { out.close(); } catch (IOException e) {}
				new File(savePath).delete();
			}
		}
		return false;
	}
	
	public int getBufferLength()
	{
		return jniGetBufferLength(m_playerHandle);
	}
	
	public boolean isStart()
	{
		return isStart;
	}
	
	public int getCurrentEventId()
	{
		return this.currentEventId;
	}
	
	public void setLogLevel(int level)
	{
		jniSetLogLevle(m_playerHandle,level);
	}
	
	static {
		// The libraries load once, when the class is first initialized, before any native method
		// can be called. If one fails to load, the class cannot be initialized.
		System.loadLibrary("yuv");
		System.loadLibrary("ijkffmpeg");
		System.loadLibrary("YXLiveMediaClientPlayer");
	}

	public interface LivePlayerDelegate
	{
		public void onEventCallback(int event, String msg);
		public void onNetStatisticsCallback(int event, String msg);
		public void onLogCallback(int event, String msg);;
	};

	public void setDelegate(LivePlayerDelegate delegate) 
	{
		// This locks the class object, the same lock onEvent holds, so the delegate cannot be
		// swapped in the middle of a dispatch.
		synchronized (LivePlayer.class)
		{
			mLivePlayerDelegate = delegate;
		}
	};
	
	/**
	 * jni回调函数
	 * 
	 * @param what：100  日志信息
	 * 			   <br/>：101  事件通知
	 * 			   <br/>：102  链接状态信息
	 */
	private void onEvent(int what, int event, String msg) {
		// The delegate runs inside the class-wide lock, so a slow delegate delays setDelegate and
		// the events of every player. A what value other than 100, 101 or 102 is ignored.
		synchronized (LivePlayer.class) 
		{
			if (mLivePlayerDelegate == null)
				return;
			if( what == 100 )
			{
				mLivePlayerDelegate.onLogCallback(event, msg);;
			}
			else if(what == 101)
			{
				// currentEventId changes only for event notifications, and only while a delegate
				// is set, because the null check above returns first.
				currentEventId = event;
				mLivePlayerDelegate.onEventCallback(event, msg);
			}
			else if( what == 102 )
			{
				mLivePlayerDelegate.onNetStatisticsCallback(event, msg);
			}
		}
	}

	public void onDestroy()
	{
		audioManager.abandonAudioFocus(mFocusListener);
		jniUnInit(m_playerHandle);
		// The field is cleared only if it still records this instance, so destroying an older
		// player does not hide a newer one from hasInstantiate.
		if( sharedInstance==this )
			sharedInstance = null;
		Log.d("dbg", "jniUnInit-------------------");
	}
	
	private LivePlayerDelegate mLivePlayerDelegate = null;

	private native long jniInit(Object context);
	private native long jniUnInit(long player);
	private native int jniUpdatePlayUrl(String rtmpUrl,long player);
	private native int jniStartPlay(String rtmpUrl,long player);
	private native int jniStopPlay(long player);
	private native int jniSetUIVIew(Object surface,long player);
	private native int jniSetBufferTime(int bufferTime,long player);
	private native int jniSetMaxBufferTime(int maxBufferTime,long player);
	private native void jniSetLogLevle(long player,int level);
	private native void jniSetEnableVideo(long player,boolean isEnable);
	private native void jniSetEnableAudio(long player,boolean isEnable);
	private native byte[] jniCapturePicture(long player);
	private native int jniGetBufferLength(long player);
	private native int jniGetVideoWidth(long player);
	private native int jniGetVideoHeight(long player);
	private native void jniPause(long player);
	private native void jniResume(long player);
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		mSurface = holder.getSurface();
		jniSetUIVIew(mSurface,m_playerHandle);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) 
	{
		// The same surface is re-sent on every format or size change so the native side always
		// holds the current one.
		mSurface = holder.getSurface();
		jniSetUIVIew(mSurface,m_playerHandle);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Clearing mSurface lets a later startPlay fetch a new surface from the holder.
		mSurface = null;
		jniSetUIVIew(null,m_playerHandle);
	}
}
