package tv.garvoza.play.util.js;

/**
 * 网页通过 YXLiveObject.close() 请求关闭所在的窗口
 */
public interface WebListener {
    void close();
}
