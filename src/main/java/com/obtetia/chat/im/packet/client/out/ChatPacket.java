/*
 * Outbound private-chat packet holding content and ackId. The value constructor fills them for
 * sending, and the buffer constructor leaves them for readBody. The body carries both as writeUTF
 * strings in that order.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 私聊（500）：消息 JSON 与回执用的 ackId
 */
public class ChatPacket extends BasicOutPacket {

	public static final int COMMAND = 500;

	private String content;
	private String ackId;

	public ChatPacket(String content, String ackId) {
		super(COMMAND);
		this.content = content;
		this.ackId = ackId;
	}

	public ChatPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// writeUTF throws on null, so a missing value goes out as an empty string and is read back
		// as "", not null. A string over 65535 encoded bytes also makes writeUTF throw.
		out.writeUTF(content == null ? "" : content);
		out.writeUTF(ackId == null ? "" : ackId);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		content = in.readUTF();
		ackId = in.readUTF();
	}
}
