/*
 * Outbound leave-room packet with no body fields. Its constructors only pass COMMAND, or a buffer
 * to parse, on to BasicOutPacket.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 离开当前房间（103）
 */
public class LogoutLivePacket extends BasicOutPacket {

	public static final int COMMAND = 103;

	public LogoutLivePacket() {
		super(COMMAND);
	}

	public LogoutLivePacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
