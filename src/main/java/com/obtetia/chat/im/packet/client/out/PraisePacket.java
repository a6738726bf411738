/*
 * Outbound like packet whose 4-byte body holds count. writeBody writes it, readBody reads it back,
 * and getCount returns the value set or parsed.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 房间内点赞（202）
 */
public class PraisePacket extends BasicOutPacket {

	public static final int COMMAND = 202;

	private int count;

	public PraisePacket(int count) {
		super(COMMAND);
		this.count = count;
	}

	public PraisePacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// count is sent as given; zero or negative values are not rejected here.
		out.writeInt(count);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		count = in.readInt();
	}

	public int getCount() {
		return count;
	}
}
