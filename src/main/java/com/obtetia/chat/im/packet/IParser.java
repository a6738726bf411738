package com.obtetia.chat.im.packet;

import java.nio.ByteBuffer;

/**
 * 包解析器：判断缓冲区当前位置是否有一个完整的包，并把它解析成进包或出包
 */
public interface IParser {

	/**
	 * 缓冲区当前位置起是否有一个完整的包
	 */
	boolean accept(ByteBuffer buf);

	/**
	 * 上一次 accept 找到的包长度
	 */
	int getLength(ByteBuffer buf);

	/**
	 * 解析服务器发来的包，缓冲区位置前移 length
	 */
	InPacket parseIncoming(ByteBuffer buf, int length) throws PacketParseException;

	/**
	 * 解析客户端发出的包，缓冲区位置前移 length
	 */
	OutPacket parseOutcoming(ByteBuffer buf, int length) throws PacketParseException;
}
