package tv.garvoza.base.network;

import com.google.gson.Gson;

import tv.garvoza.base.bean.ResponseBean;

/**
 * 直播接口请求基类。子类给出 getPath（或整个 getRequestUrl），在 onRequestResult 里把返回的 JSON
 * 解析进 responseBean；请求结束后 onFinish 在创建请求的线程上收到 结果/消息/数据。
 * 默认地址为 BASE_PROTOCOL + BASE_DOMAIN + getPath()。
 * BaseHttp.init(application) 即 BaseHttpRequest.init，在应用启动时调用一次。
 */
public abstract class BaseHttp<T> extends BaseDateRequest {

    protected Gson gson = new Gson();

    /**
     * 由 onRequestResult 赋值；为 null 时按失败处理
     */
    protected ResponseBean<T> responseBean;

    public abstract String getPath();

    public abstract void onRequestResult(String result);

    public abstract void onFinish(boolean isSuccess, String msg, T data);

    @Override
    public String getRequestUrl() {
        return BASE_PROTOCOL + BASE_DOMAIN + getPath();
    }

    @Override
    public void processResult(String result) {
        onRequestResult(result);
    }

    @Override
    protected void onRequestFinish() {
        if (responseBean == null) {
            onFinish(false, "网络飘到了火星，请稍后再试", null);
        } else {
            onFinish(responseBean.isSuccess(), responseBean.getMsg(), responseBean.getData());
        }
    }
}
