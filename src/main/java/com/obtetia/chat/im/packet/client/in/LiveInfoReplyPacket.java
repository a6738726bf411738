/*
 * Live status reply; getLiveInfo returns the raw data after the response code, and IMClient passes
 * the whole packet to onLiveInfoResponse.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 直播状态（300）
 */
public class LiveInfoReplyPacket extends BasicInPacket {

	public LiveInfoReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 直播信息 JSON
	 */
	public byte[] getLiveInfo() {
		return getData();
	}
}
