/*
 * Inbound catch-all type with no fields. Its constructor only passes the buffer and length on to
 * BasicInPacket.
 */
package com.obtetia.chat.im.packet.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 无法识别的包：未知的消息类型，或包体与消息类型不符
 */
public class UnknownInPacket extends BasicInPacket {

	public UnknownInPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
