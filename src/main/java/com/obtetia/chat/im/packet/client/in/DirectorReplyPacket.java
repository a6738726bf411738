/*
 * Director message whose response code selects its kind; IMClient's dispatchDirector maps each
 * code from 1 to 7 to its own callback with the raw data.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 导播消息（600）。响应码是消息的种类，数据为 JSON。
 */
public class DirectorReplyPacket extends BasicInPacket {

	/**
	 * getType is compared with these codes; code 4 is also sent back by
	 * IMClient.switchFlowResponse.
	 */
	public static final int INVITE = 1;
	public static final int INVITE_RESPONSE = 2;
	public static final int SWITCH_FLOW = 3;
	public static final int SWITCH_FLOW_RESPONSE = 4;
	public static final int SWITCH_FLOW_DONE = 5;
	public static final int REMOVE_DIRECTOR_ROOM = 6;
	public static final int LIVE_STATUS_CHANGE = 7;

	public DirectorReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	public int getType() {
		return getResponseCode();
	}

	public byte[] getInfo() {
		return getData();
	}
}
