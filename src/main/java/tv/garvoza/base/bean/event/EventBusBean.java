package tv.garvoza.base.bean.event;

/**
 * 直播模块的通用事件：id 区分事件（如 515 关闭播放页、516 直播结束、819 刷新私聊入口），
 * value 为附带内容
 */
public class EventBusBean {
    private int id;
    private String value;

    public EventBusBean(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }
}
