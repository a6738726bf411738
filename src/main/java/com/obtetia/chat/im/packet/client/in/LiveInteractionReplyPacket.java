/*
 * Live interaction reply; IMClient passes only getInfo, the raw data after the response code, to
 * onLiveInteraction and does not read the response code.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 连麦消息（700）
 */
public class LiveInteractionReplyPacket extends BasicInPacket {

	public LiveInteractionReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 连麦 JSON
	 */
	public byte[] getInfo() {
		return getData();
	}
}
