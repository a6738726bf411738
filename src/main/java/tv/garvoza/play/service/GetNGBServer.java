/*
 * Takes a list of URLs from the "urls" extra, clears the stored NGB entries on a background
 * thread, and then requests each URL from the main thread. Each successful result array is stored
 * in NGBDao under its URL.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.List;

import tv.garvoza.play.db.NGBDao;
import tv.garvoza.play.net.NewGetNgbRequest;

/**
 * 后台获取NGB资源
 */

public class GetNGBServer extends Service {

	/**
	 * Replaced by every start that carries an intent.
	 */
	private List<String> urls;

	/**
	 * A new NGBDao is created on each background run, before the clear.
	 */
	private NGBDao dao;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(null == intent){
			// Returns 0 (START_STICKY_COMPATIBILITY) and does no work.
			return 0;
		}
		urls = intent.getStringArrayListExtra("urls");
		// A missing or empty list clears nothing and sends no request.
		if(null != urls && urls.size() > 0){
			onBackstageRequest();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void onBackstageRequest(){
		new Thread(){
			@Override
			public void run() {
				dao = new NGBDao(getApplicationContext());
				dao.clear();
				// Requests start on the main thread once the old entries are cleared. Each result
				// is written through the dao this thread creates.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						startRequest();
					}
				});
			}
		}.start();
	}

	private void startRequest() {
		for (String url:urls) {
			getNGB(url);
		}

	}

	/**
	 * 根据url获取相应的Ngb
	 * @param url
	 */
	private void getNGB(final String url) {
		NewGetNgbRequest getNgbRequest = new NewGetNgbRequest(){
			@Override
			public void onFinish(boolean success, String errorMsg, String[] res) {
				// A failed request or a null result stores nothing, so that URL stays absent after
				// the clear.
				if(success && null != res){
					dao.add(url, res);
				}
			}
		};
		getNgbRequest.start(url);
	}
}
