/*
 * Holds static, reassignable recording defaults; 5*60 gives a 300-second limit, and both paths are
 * fixed once when the class initializes.
 */
package cn.selvoto.Video;

public class VideoConstant {

	/**最长录制时间**/
	public static int DEFAULT_DURATION_LIMIT = 5*60;
	/**码率**/
	public static int DEFAULT_BITRATE = 512 * 1000;
	//录制好后匹配的路径
	public static  String VIDEOPATH = FileUtils.newOutgoingFilePath();
	//缩略图的路径
	public static  String THUMBPATH = VIDEOPATH + ".jpg";
	//水印的路径
	public static  String WATER_MARK_PATH = "assets://Qupai/watermark/logo_qupai.png";
}
