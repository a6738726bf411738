package tv.garvoza.base.bean;

/**
 * 导播直播状态变化（IM 600 号命令的 JSON），收到后原样经 EventBus 转发
 */
public class DirectorLiveStatusBean {
}
