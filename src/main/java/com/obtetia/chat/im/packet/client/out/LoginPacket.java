/*
 * Outbound login packet with two writeUTF strings, memberId then secData, read back by readBody in
 * the same order. Only memberId has a getter.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 登录（100）
 */
public class LoginPacket extends BasicOutPacket {

	public static final int COMMAND = 100;

	private String memberId;
	private String secData;

	public LoginPacket(String memberId, String secData) {
		super(COMMAND);
		this.memberId = memberId;
		this.secData = secData;
	}

	public LoginPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// Null fields are sent as empty strings because writeUTF throws on null. writeUTF's 2-byte
		// length prefix limits each string to 65535 encoded bytes.
		out.writeUTF(memberId == null ? "" : memberId);
		out.writeUTF(secData == null ? "" : secData);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		memberId = in.readUTF();
		secData = in.readUTF();
	}

	public String getMemberId() {
		return memberId;
	}
}
