/*
 * Inbound heartbeat reply with no fields or accessors. Its constructor only hands the buffer and
 * length to BasicInPacket.
 */
package com.obtetia.chat.im.packet.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 心跳回复（10）
 */
public class KeepAliveReplyPacket extends BasicInPacket {

	public KeepAliveReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
