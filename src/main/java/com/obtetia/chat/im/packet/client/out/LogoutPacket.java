/*
 * Outbound logout packet with no body fields. Its constructors only pass COMMAND, or a buffer to
 * parse, on to BasicOutPacket.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 登出（101）
 */
public class LogoutPacket extends BasicOutPacket {

	public static final int COMMAND = 101;

	public LogoutPacket() {
		super(COMMAND);
	}

	public LogoutPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
