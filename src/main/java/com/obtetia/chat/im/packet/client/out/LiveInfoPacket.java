/*
 * Outbound live-status packet with a 4-byte body holding only status. The value constructor is for
 * sending, the buffer one for parsing, and getStatus returns either.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 直播状态（300）
 */
public class LiveInfoPacket extends BasicOutPacket {

	public static final int COMMAND = 300;

	private int status;

	public LiveInfoPacket(int status) {
		super(COMMAND);
		this.status = status;
	}

	public LiveInfoPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// status is written as a raw int; no set of allowed values is checked here.
		out.writeInt(status);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		status = in.readInt();
	}

	public int getStatus() {
		return status;
	}
}
