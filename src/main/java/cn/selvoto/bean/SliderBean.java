package cn.selvoto.bean;

/**
 * 直播榜单的轮播项；调用者只把它放在列表里。
 */
public class SliderBean {
}
