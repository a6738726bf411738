package com.obtetia.chat.im.packet;

/**
 * 客户端发给服务器的包
 */
public interface OutPacket {

	/**
	 * 消息类型
	 */
	short getCommand();

	/**
	 * 整个帧：长度、标记、消息类型、包体、结尾的 3
	 */
	byte[] toByteArray();
}
