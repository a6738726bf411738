/*
 * Outbound catch-all with no COMMAND and no value constructor, so instances come only from parsing
 * a buffer through BasicOutPacket.
 */
package com.obtetia.chat.im.packet.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 无法识别的出包：未知的消息类型，或包体与消息类型不符
 */
public class UnknownOutPacket extends BasicOutPacket {

	public UnknownOutPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
