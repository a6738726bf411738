package cn.selvoto.observer;

/**
 * 观察者接口
 */
public interface Observer {

    /**
     * 通知更新事件
     *
     * @param subject 状态通知
     */
    void update(Subject subject);
}
