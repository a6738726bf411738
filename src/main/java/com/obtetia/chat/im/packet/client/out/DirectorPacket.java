/*
 * Outbound director packet with a fixed 10-byte body: a type byte, an 8-byte memberId and a
 * one-byte agree flag, written and read in that order. It has no getters, so parsed values are
 * reachable only within the class.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 导播消息（600）：种类（见 DirectorReplyPacket）、对方 memberid、是否同意
 */
public class DirectorPacket extends BasicOutPacket {

	public static final int COMMAND = 600;

	private byte type;
	private long memberId;
	private boolean agree;

	public DirectorPacket(byte type, long memberId, boolean agree) {
		super(COMMAND);
		this.type = type;
		this.memberId = memberId;
		this.agree = agree;
	}

	public DirectorPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeByte(type);
		out.writeLong(memberId);
		out.writeBoolean(agree);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// Reads mirror writeBody's order. A body shorter than 10 bytes makes these DataInputStream
		// reads throw EOFException.
		type = in.readByte();
		memberId = in.readLong();
		agree = in.readBoolean();
	}
}
