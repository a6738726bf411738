/*
 * Generic envelope that Gson fills from each response; T fixes the type that data is parsed into.
 */
package tv.garvoza.base.bean;

/**
 * 直播接口返回的外层结构 {"result":int,"msg":String,"data":T}，result 为 1 表示成功
 */
public class ResponseBean<T> {
    public static final int RESULT_SUCCESS = 1;

    private int result;
    private String msg;
    private T data;

    /**
     * Only exactly 1 succeeds: 0 from a missing key, 2 and -1 all count as failure.
     */
    public boolean isSuccess() {
        return result == RESULT_SUCCESS;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
