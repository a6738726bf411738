/*
 * Outbound room-comment packet. writeBody puts the message as a writeUTF string and then fansLevel
 * as an 8-byte long, and readBody takes them back in the same order. The getters return whichever
 * values were set by the constructor or parsed.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 房间内评论（200）
 */
public class CommentPacket extends BasicOutPacket {

	public static final int COMMAND = 200;

	private String message;
	private long fansLevel;

	public CommentPacket(String message, long fansLevel) {
		super(COMMAND);
		this.message = message;
		this.fansLevel = fansLevel;
	}

	public CommentPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// A null message is sent as an empty string, so after parsing getMessage returns "" in its
		// place.
		out.writeUTF(message == null ? "" : message);
		out.writeLong(fansLevel);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		message = in.readUTF();
		fansLevel = in.readLong();
	}

	public String getMessage() {
		return message;
	}

	public long getFansLevel() {
		return fansLevel;
	}
}
