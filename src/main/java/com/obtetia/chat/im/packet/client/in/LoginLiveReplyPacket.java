/*
 * Room entry reply whose data holds a member list, returned raw by getMemberInfo; IMClient passes
 * the whole packet to onLoginLiveResponse.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 进入房间（102）：给自己的是房间内的用户列表，给房间其他人的是只含新用户的列表
 */
public class LoginLiveReplyPacket extends BasicInPacket {

	public LoginLiveReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 用户列表 JSON
	 */
	public byte[] getMemberInfo() {
		return getData();
	}
}
