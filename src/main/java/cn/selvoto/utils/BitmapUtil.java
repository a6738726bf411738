/*
 * Converts, decodes, crops, encodes and rounds Android bitmaps through static helpers that share
 * no state. The thumbnail loaders first read only the image bounds, pick an integer inSampleSize
 * from them, then decode a second time at that reduced size. Ratio crops turn fractions of the
 * source size into a pixel rectangle and hand it to clipBitmap. The encoding helpers compress
 * either to a file or to a byte array, and their short overloads pick JPEG at quality 100, or PNG
 * when the file name ends in .png.
 */
package cn.selvoto.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class BitmapUtil {

	// 将Drawable转化为Bitmap
	public static Bitmap drawableToBitamp(Drawable drawable) {
		Bitmap bitmap;
		// A BitmapDrawable already holds a bitmap, so that bitmap is returned as is instead of
		// being drawn again.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			bitmap = bd.getBitmap();
		} else {
			// Drawables without an intrinsic size report -1, and createBitmap rejects a
			// non-positive size, so those are drawn into a 1x1 bitmap.
			int w = Math.max(drawable.getIntrinsicWidth(), 1);
			int h = Math.max(drawable.getIntrinsicHeight(), 1);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// draw() paints into the drawable's bounds, so setting them to the bitmap size makes
			// the drawable fill the whole canvas.
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public static Bitmap getThumbnailFromByteArray(byte[] data,
			int requestedMaxWidth, int requestedMaxHeight) {

		Bitmap bm = null;

		// A null array or a non-positive limit skips decoding and returns null; a failed decode
		// also gives null.
		if (data != null && requestedMaxWidth > 0 && requestedMaxHeight > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 只请求图片边框数据
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
			// memory is allocated.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			int factualWidth = options.outWidth;
			int factualHeight = options.outHeight;

			int inSampleSize = 1 ;
			// The loop runs only while both sides exceed their limits, so it stops once either
			// side fits. Example: 4000x3000 with limits 1000x1000 reaches 3, because 3000/3 = 1000
			// is no longer over the limit. If the bounds pass fails, outWidth is -1, the loop
			// never runs, and the second decode returns null.
			while (factualWidth / inSampleSize > requestedMaxWidth && factualHeight / inSampleSize > requestedMaxHeight)
				inSampleSize++;
			// 得到缩放比例，取最小进行缩放
			options.inSampleSize = inSampleSize;

			// Clearing the flag makes the second decode produce real pixels at the chosen sample
			// size.
			options.inJustDecodeBounds = false;

			bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return bm;
	}

	/**
	 * 从本地文件读取缩略图
	 * 
	 * @param localFilePath 文件路径
	 */
	public static Bitmap getThumbnailFromLocal(String localFilePath,
			int requestedMaxWidth, int requestedMaxHeight) {

		Bitmap bm = null;
		// Uses the same two-pass bounds-then-decode steps as getThumbnailFromByteArray, but reads
		// from a file path.
		if (localFilePath != null && requestedMaxWidth > 0 && requestedMaxHeight > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(localFilePath, options);
			int factualWidth = options.outWidth;
			int factualHeight = options.outHeight;
			int inSampleSize = 1 ;
			while (factualWidth / inSampleSize > requestedMaxWidth && factualHeight / inSampleSize > requestedMaxHeight)
				inSampleSize++;
			// 得到缩放比例，取最小进行缩放
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			bm = BitmapFactory.decodeFile(localFilePath, options);
		}
		return bm;
	}

	/**
	 * 根据区域占比裁剪图片
	 * @param src 原图片
	 * @param ratioRectF 指定区域占比
	 */
	public static Bitmap clipBitmapByAreaRatio(Bitmap src, RectF ratioRectF) {

		// ratioRectF holds fractions of the source size from 0 to 1. Example: a 200x100 bitmap
		// with ratio (0.25, 0, 0.75, 0.5) gives x=50, y=0, width=100, height=50, and the casts
		// truncate toward zero.
		int factualWidth = src.getWidth();
		int factualHeight = src.getHeight();

		int x = (int) (factualWidth * ratioRectF.left);
		int y = (int) (factualHeight * ratioRectF.top);
		int width = (int) (factualWidth * (ratioRectF.right - ratioRectF.left));
		int height = (int) (factualHeight * (ratioRectF.bottom - ratioRectF.top));

		return clipBitmap(src, x, y, width, height);
	}

	/**
	 * 根据参数裁剪图片
	 * @param src 原图片
	 */
	public static Bitmap clipBitmap(Bitmap src, int x, int y, int width,
			int height) {
		// createBitmap throws IllegalArgumentException when the rectangle reaches past the source
		// or has a non-positive width or height.
		return Bitmap.createBitmap(src, x, y, width, height);
	}

	/**
	 * 将bitmap保存至指定路径
	 * 
	 * @param bitmap  原图片
	 * @param localFile 要保存至的路径
	 * @throws IOException 写入文件失败时抛出异常
	 */
	public static void saveBitmap(Bitmap bitmap, File localFile)
			throws IOException {

		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// Locale.US lowercasing makes ".PNG" match as well; any other name, or a null file, keeps
		// JPEG.
		if (localFile != null
				&& localFile.getAbsolutePath().toLowerCase(Locale.US)
						.endsWith(".png"))
			format = Bitmap.CompressFormat.PNG;

		saveBitmap(bitmap, format, 100, localFile);
	}

	/**
	 * @param bitmap 原图片
	 * @param compressFormat 编码
	 * @param quality 质量(0-100)
	 * @param localFile 要保存至的文件
	 */
	public static void saveBitmap(Bitmap bitmap,
			Bitmap.CompressFormat compressFormat, int quality, File localFile)
			throws IOException {

		// A null bitmap or file writes nothing and returns normally; failing to open the file
		// throws IOException.
		if (bitmap != null && localFile != null) {
			FileOutputStream localFileOutputStream = new FileOutputStream(
					localFile);
			try {
				bitmap.compress(compressFormat, quality, localFileOutputStream);
			} finally {
				// Closing in finally releases the file even when compress throws.
				localFileOutputStream.close();
			}
		}
	}

	/**
	 * 转成byte数组
	 * @param bitmap 原图片
	 * @return 文件流byte数组
	 */
	public static byte[] getByteArray(Bitmap bitmap) throws IOException {

		return getByteArray(bitmap, Bitmap.CompressFormat.JPEG, 100);
	}

	/**
	 * @param bitmap 原图片
	 * @param compressFormat 编码
	 * @param quality 质量(0-100)
	 * @return 文件流byte数组
	 */
	public static byte[] getByteArray(Bitmap bitmap,
			Bitmap.CompressFormat compressFormat, int quality)
			throws IOException {

		byte[] data = null;

		if (bitmap != null) {

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			// For PNG the quality argument is ignored because the format is lossless.
			bitmap.compress(compressFormat, quality, byteArrayOutputStream);

			data = byteArrayOutputStream.toByteArray();

			byteArrayOutputStream.close();

		}

		return data;

	}

	/**
	 * 将Bitmap的四角变成圆角
	 * @param bitmap 原图片
	 * @param roundX 圆角x方向半径
	 * @param roundY 圆角y方向半径
	 * @return 失败时返回原图片
	 */
	public static Bitmap getRoundedCorner(Bitmap bitmap, float roundX,
			float roundY) {
		Bitmap roundedCornerBitmap = null;
		// A null bitmap or a non-positive radius returns the input bitmap unchanged.
		if (bitmap != null && !(roundX <= 0) && !(roundY <= 0)) {

			try {

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				//创建背景图并设置大小
				roundedCornerBitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				//在背景图画圆角矩形
				Canvas canvas = new Canvas(roundedCornerBitmap);

				final int color = Color.BLACK;
				final Paint paint = new Paint();
				final Rect rect = new Rect(0, 0, width, height);
				final RectF rectF = new RectF(new Rect(0, 0, width, height));

				paint.setAntiAlias(true);
				// Clears the new bitmap to fully transparent, so only the rounded rectangle
				// carries alpha.
				canvas.drawARGB(0, 0, 0, 0);
				paint.setColor(color);
				// Black matters only for its opaque alpha; the colour itself never shows in the
				// result.
				canvas.drawRoundRect(rectF, roundX, roundY, paint);

				//模式混合
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				final Rect src = new Rect(0, 0, width, height);
				canvas.drawBitmap(bitmap, src, rect, paint);
			} catch (Exception e) {
				// Any exception during allocation or drawing falls back to returning the original
				// bitmap.
				roundedCornerBitmap = bitmap;
			}

		} else {
			roundedCornerBitmap = bitmap;
		}
		return roundedCornerBitmap;
	}
	
}
