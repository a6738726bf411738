/*
 * Room praise reply; getPraiseInfo returns the raw data after the response code, and IMClient
 * passes the whole packet to onPraiseResponse.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 房间内的点赞（202），数据为 JSON {praises}
 */
public class PraiseReplyPacket extends BasicInPacket {

	public PraiseReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 点赞 JSON
	 */
	public byte[] getPraiseInfo() {
		return getData();
	}
}
