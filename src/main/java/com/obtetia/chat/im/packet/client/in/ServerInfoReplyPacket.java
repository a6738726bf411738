/*
 * Inbound reply with no fields of its own. The constructor only hands buf and length to
 * BasicInPacket, and getServerInfo returns the base class's data bytes as they are, without
 * decoding the JSON.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 服务器信息回复（20），数据为 JSON {serverTime}
 */
public class ServerInfoReplyPacket extends BasicInPacket {

	public ServerInfoReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 服务器信息 JSON
	 */
	public byte[] getServerInfo() {
		return getData();
	}
}
