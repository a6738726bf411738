/*
 * Outbound enter-room packet carrying one writeUTF string, scid, which readBody reads back and
 * getScid returns.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 进入房间（102）
 */
public class LoginLivePacket extends BasicOutPacket {

	public static final int COMMAND = 102;

	private String scid;

	public LoginLivePacket(String scid) {
		super(COMMAND);
		this.scid = scid;
	}

	public LoginLivePacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// writeUTF throws on null, so a null scid is sent as an empty string and parsed back as
		// "".
		out.writeUTF(scid == null ? "" : scid);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		scid = in.readUTF();
	}

	public String getScid() {
		return scid;
	}
}
