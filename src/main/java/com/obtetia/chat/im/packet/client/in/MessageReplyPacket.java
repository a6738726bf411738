/*
 * Server-pushed message; getMessageInfo returns the raw data after the response code, and IMClient
 * passes the whole packet to onMessageResponse.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 服务器推送的消息，如喇叭（400）
 */
public class MessageReplyPacket extends BasicInPacket {

	public MessageReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 消息 JSON
	 */
	public byte[] getMessageInfo() {
		return getData();
	}
}
