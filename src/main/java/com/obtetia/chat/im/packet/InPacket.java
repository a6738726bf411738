package com.obtetia.chat.im.packet;

/**
 * 服务器发给客户端的包
 */
public interface InPacket {

	/**
	 * 消息类型
	 */
	short getCommand();
}
