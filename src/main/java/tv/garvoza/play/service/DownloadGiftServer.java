/*
 * Fetches the gift list for the device's IP address, then downloads each gift's zip archive on a
 * background thread, unpacks it into the "gift" cache folder and records the folder path in
 * GiftDao. Each start request is tracked by its startId. That start is stopped when the list
 * request fails, when the list is null, or when the download loop ends.
 */
package tv.garvoza.play.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.network.DownloadRequest;
import tv.garvoza.base.network.OnProgressChangedListener;
import tv.garvoza.base.util.FileUtil;
import tv.garvoza.base.util.MD5;
import tv.garvoza.base.util.ZipUtil;
import tv.garvoza.gift.request.GetGiftsListRequest;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.GiftResponseBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.util.NetworkUtils;

/**
 * 开启服务下载礼物
 */

public class DownloadGiftServer extends Service {


	/**
	 * Shared GiftDao that maps a gift id to its unpacked folder path; it is set in onCreate,
	 * before any onStartCommand.
	 */
	private GiftDao dao;

	public void onCreate() {
		super.onCreate();
		dao = GiftDao.getInstance(getApplicationContext());

	}

	/**
	 * Returns null, so the service can be started but not bound.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent (a restarted service) leaves isClean at false.
		int ret = super.onStartCommand(intent, flags, startId);
		boolean isClean = false;
		if (null != intent) {
			isClean = intent.getBooleanExtra("isClean", false);
		}
		// startId is passed along so each stopSelf(id) refers to this start; Android stops the
		// service only if id is still the latest start.
		getGifts(startId, isClean);
		return ret;
	}


	/**
	 * 根据服务所在的ip获取礼物
	 */
	private void getGifts(final int id, boolean isClean) {
		GetGiftsListRequest getGiftRequest = new GetGiftsListRequest(getApplicationContext()) {
			@Override
			public void onFinish(boolean success, String errorMsg, GiftResponseBean giftResponseBean) {
				if (success) {
					// Success hands the list to downloadFiles, which stops this start itself.
					downloadFiles(giftResponseBean.getList(), id);
				} else {
					stopSelf(id);
				}
			}
		};
		getGiftRequest.start(NetworkUtils.getIpAddress(this), isClean);
	}

	/**
	 * 下载礼物
	 */
	private void downloadFiles(final List<GiftBean> list, final int id) {
		if (null == list) {
			stopSelf(id);
			return;
		}
		// Downloading and unpacking run off the main thread.
		new Thread() {
			@Override
			public void run() {
				final File downDir = new File(new FileUtil().getCacheDir(DownloadGiftServer.this), "/gift/");
				// If the folder cannot be created, the thread returns before any download.
				if (!downDir.exists() && !downDir.mkdirs()) {
					return;
				}
				for (GiftBean gb : list) {
					if (!TextUtils.isEmpty(gb.getWebpurl())) {
						requestFile(downDir.getPath(), gb);
					}
				}
				// Runs after every gift in the list has gone through requestFile.
				stopSelf(id);
			}
		}.start();
	}

	/**
	 * 清除本地没用文件
	 *
	 * @param lists   服务器返回的相关gift 列表
	 * @param downDir 本地文件路径
	 */
	private void clearCacheFile(List<GiftBean> lists, File downDir) {
		// Builds the set of entries to keep, then deletes every other entry in downDir. A gift
		// counts only when its fileurl is set, and the kept entry is named by the MD5 of its webp
		// URL.
		if (null == lists) {
			return;
		}
		FileUtil fileUtil = new FileUtil();
		File[] files = downDir.listFiles();
		List<File> giftFiles = new ArrayList<File>();
		for (GiftBean g : lists) {
			if (!TextUtils.isEmpty(g.getFileurl())) {
				File downFile = new File(downDir, MD5.MD5Encode(g.getWebpurl()));
				giftFiles.add(downFile);
			}
		}
		// An empty or unreadable folder leaves nothing to delete.
		if (null == files || files.length == 0) {
			return;
		}
		// Compares absolute paths against every kept entry, so the cost is files times gifts.
		for (int i = 0; i < files.length; i++) {
			boolean isNotRemove = false;
			for (int j = 0; j < giftFiles.size(); j++) {
				if (files[i].getAbsolutePath().equals(giftFiles.get(j).getAbsolutePath())) {
					isNotRemove = true;
					break;
				}
			}
			if (!isNotRemove) {
				fileUtil.deleteFile(files[i]);
				files[i].delete();
			}
		}
	}

	/**
	 * Synchronized on the service, so two requestFile calls never run at once. The folder name is
	 * the MD5 of the webp URL, so one URL always maps to the same folder and is fetched only once.
	 */
	private synchronized void requestFile(final String path, final GiftBean gb) {
		try {
			if (null == gb || TextUtils.isEmpty(gb.getWebpurl())) {
				return;
			}
			final File file = new File(path, MD5.MD5Encode(gb.getWebpurl()));
			// An existing folder counts as already unpacked; only its path is recorded.
			if (file.exists()) {
				dao.setWebp(gb.getGiftid(), file.getPath());
			} else {
				// The archive is saved beside the folder, at the folder path plus ".zip".
				final File dFile = new File(file.getPath() + ".zip");
				if (dFile.exists()) {
					dFile.deleteOnExit();
				}
				final ZipUtil zipUtil = new ZipUtil();
				DownloadRequest downloadRequest = new DownloadRequest() {
					@Override
					public String getRequestUrl() {
						return gb.getWebpurl();
					}
				};
				downloadRequest.get(null, dFile, new OnProgressChangedListener() {
					@Override
					public void onTotalSize(long size) {

					}

					@Override
					public void onProgressChanged(long farctionSize) {

					}

					@Override
					public void onFinish(boolean success) {
						if (success) {
							// The path is stored in the dao only after unpacking, so it never
							// points at a gift that was not unpacked. A failed unpacking removes
							// the folder, so the next run downloads the gift again.
							if (file.exists() || file.mkdirs()) {
								boolean unpacked = zipUtil.unpackZip(dFile.getPath(), file);
								// The archive is deleted whether or not unpacking worked.
								if (dFile.delete()) {
									dFile.deleteOnExit();
								}
								if (unpacked) {
									dao.setWebp(gb.getGiftid(), file.getPath());
								} else {
									new FileUtil().deleteFile(file);
								}
							}
						}
					}
				});
			}
		} catch (Exception e) {
			// Any failure is logged, and the loop goes on with the next gift.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
