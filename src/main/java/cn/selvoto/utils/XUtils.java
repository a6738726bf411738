package cn.selvoto.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

/**
 * 应用共用的xUtils网络与数据库工具，在MainApplication.onCreate中初始化
 */
public class XUtils {

	private static final String DB_NAME = "selvoto.db";

	private static HttpUtils httpUtils;
	private static DbUtils dbUtils;

	private XUtils() {
	}

	/**
	 * 初始化
	 * @param context 应用上下文
	 */
	public static void init(Context context) {
		// xUtils 3（x.image() 加载相册与发布页的图片）
		org.xutils.x.Ext.init((android.app.Application) context.getApplicationContext());
		httpUtils = new HttpUtils();
		dbUtils = DbUtils.create(context.getApplicationContext(), DB_NAME);
	}

	public static HttpUtils getHttpUtils() {
		return httpUtils;
	}

	public static DbUtils getDbUtils() {
		return dbUtils;
	}
}
