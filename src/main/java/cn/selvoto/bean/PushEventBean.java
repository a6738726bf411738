/*
 * Wraps the single notification carried by a push pass-through message; it is null when the
 * message omits it.
 */
package cn.selvoto.bean;

/**
 * 个推透传消息。
 */
public class PushEventBean {
    private NotificationBean notification;

    public NotificationBean getNotification() {
        return notification;
    }

    public void setNotification(NotificationBean notification) {
        this.notification = notification;
    }
}
