package tv.garvoza.play.bean;

/**
 * 课程已观看时长的保存结果（CommitHaveWatchedTimeRequest 的返回）。
 * 目前没有调用方读取其中的字段。
 */
public class UploadTimeBean {
}
