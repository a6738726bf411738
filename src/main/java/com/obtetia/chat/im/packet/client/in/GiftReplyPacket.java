/*
 * Incoming room gift; getGiftInfo returns the raw data after the response code, and IMClient
 * passes the whole packet to onGiftResponse.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 房间内的礼物（204）
 */
public class GiftReplyPacket extends BasicInPacket {

	public GiftReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 礼物 JSON
	 */
	public byte[] getGiftInfo() {
		return getData();
	}
}
