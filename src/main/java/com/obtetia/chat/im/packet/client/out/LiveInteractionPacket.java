/*
 * Outbound co-hosting packet with a 13-byte body: an 8-byte target id, a 4-byte type and a
 * one-byte agree flag, in that order for both writeBody and readBody. No getters are defined, so
 * parsed fields are reachable only within the class.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 连麦（700）：对方 memberid、种类、是否同意
 */
public class LiveInteractionPacket extends BasicOutPacket {

	public static final int COMMAND = 700;

	private long to;
	private int type;
	private boolean agree;

	public LiveInteractionPacket(long to, int type, boolean agree) {
		super(COMMAND);
		this.to = to;
		this.type = type;
		this.agree = agree;
	}

	public LiveInteractionPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeLong(to);
		out.writeInt(type);
		out.writeBoolean(agree);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// The order must stay long, int, boolean to match writeBody.
		to = in.readLong();
		type = in.readInt();
		agree = in.readBoolean();
	}
}
