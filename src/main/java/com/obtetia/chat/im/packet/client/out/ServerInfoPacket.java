/*
 * Outbound server-info request with no body fields. It uses the same command number, 20, as the
 * inbound ServerInfoReplyPacket.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 请求服务器信息（20）
 */
public class ServerInfoPacket extends BasicOutPacket {

	public static final int COMMAND = 20;

	public ServerInfoPacket() {
		super(COMMAND);
	}

	public ServerInfoPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}
}
