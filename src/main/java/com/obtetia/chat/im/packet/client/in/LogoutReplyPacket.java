/*
 * Logout reply with no accessors of its own; callers read the outcome through getResponseCode.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 登出回复（101），响应码 1 为成功
 */
public class LogoutReplyPacket extends BasicInPacket {

	public LogoutReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
