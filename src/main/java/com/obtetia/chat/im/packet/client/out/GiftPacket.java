/*
 * Outbound gift packet whose body is two 4-byte big-endian ints, giftId then count, 8 bytes in
 * all. readBody uses the same order, and the getters return the values set or parsed.
 */
package com.obtetia.chat.im.packet.client.out;

import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 房间内送礼（204）
 */
public class GiftPacket extends BasicOutPacket {

	public static final int COMMAND = 204;

	private int giftId;
	private int count;

	public GiftPacket(int giftId, int count) {
		super(COMMAND);
		this.giftId = giftId;
		this.count = count;
	}

	public GiftPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// No range check is made here: a zero or negative count is written as given.
		out.writeInt(giftId);
		out.writeInt(count);
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		giftId = in.readInt();
		count = in.readInt();
	}

	public int getGiftId() {
		return giftId;
	}

	public int getCount() {
		return count;
	}
}
