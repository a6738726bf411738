/*
 * Room exit reply; getMemberInfo returns the raw data, which may be empty, and IMClient passes the
 * whole packet to onLogoutLiveResponse.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 离开房间（103）：给房间其他人的数据是离开的用户 JSON，给自己的数据为空
 */
public class LogoutLiveReplyPacket extends BasicInPacket {

	public LogoutLiveReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 用户 JSON
	 */
	public byte[] getMemberInfo() {
		return getData();
	}
}
