package cn.selvoto.observer;

/**
 * 被观察者接口
 */
public interface Subject {

    /**
     * 添加观察者
     */
    void attach(Observer observer);

    /**
     * 移除观察者
     */
    void detach(Observer observer);

    /**
     * 通知所有观察者
     */
    void notifyObservers();
}
