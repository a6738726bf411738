/*
 * Private chat reply. The response code tells an incoming message apart from a send
 * acknowledgment, and the data is read as UTF-8 text in both cases.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * 私聊（500）。响应码 0：收到的消息，数据为 JSON；1：发送成功的回执，2：发送失败的回执，数据为 ackId。
 */
public class ChatReplyPacket extends BasicInPacket {

	public static final int MESSAGE = 0;
	public static final int ACK_SUCCESS = 1;
	public static final int ACK_FAIL = 2;

	public ChatReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * Any code other than 0 counts as an acknowledgment and only code 1 as success, so an unknown
	 * code such as 5 reads as a failed acknowledgment.
	 */
	public boolean isAck() {
		return getResponseCode() != MESSAGE;
	}

	public boolean isSuccess() {
		return getResponseCode() == ACK_SUCCESS;
	}

	public String getAckId() {
		return new String(getData(), Charset.forName("UTF-8"));
	}

	public String getContent() {
		return new String(getData(), Charset.forName("UTF-8"));
	}
}
