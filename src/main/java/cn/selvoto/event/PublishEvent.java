package cn.selvoto.event;

/***
 * 发布状态
 */

public class PublishEvent {
}
