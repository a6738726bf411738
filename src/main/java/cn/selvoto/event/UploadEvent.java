package cn.selvoto.event;

/***
 * 上传状态
 */

public class UploadEvent {
}
