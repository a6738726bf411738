/*
 * Outbound heartbeat, command 10, with no body fields. The buffer constructor lets the same class
 * stand for a parsed heartbeat.
 */
package com.obtetia.chat.im.packet.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 心跳（10）
 */
public class KeepAlivePacket extends BasicOutPacket {

	public static final int COMMAND = 10;

	public KeepAlivePacket() {
		super(COMMAND);
	}

	public KeepAlivePacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
