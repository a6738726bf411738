/*
 * Base class for client packets. toByteArray wraps the body a subclass writes in writeBody with
 * the length, header, command and end byte 3. The ByteBuffer constructor does the reverse for a
 * frame read from a buffer and hands the body to readBody. Unlike incoming frames, the body has no
 * response code byte.
 */
package com.obtetia.chat.im.packet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 客户端发出的包。包体按字段顺序写入（大端整数，字符串为 2 字节长度加 UTF-8）。
 * 子类在 writeBody 写字段、在 readBody 读字段；readBody 在父类构造中调用，所以子类字段不设初值。
 */
public abstract class BasicOutPacket implements OutPacket {

	private short command;
	/**
	 * Low nibble 2 marks the frame; setSdkCode fills the high nibble.
	 */
	private byte header = 0x02;

	protected BasicOutPacket(int command) {
		this.command = (short) command;
	}

	/**
	 * 从 buf 的当前位置读取长度为 length 的整帧（服务器一侧用），读完后位置前移 length
	 */
	protected BasicOutPacket(ByteBuffer buf, int length) throws PacketParseException {
		int start = buf.position();
		if (length < BasicInPacket.FRAME_OVERHEAD || buf.get(start + length - 1) != 3) {
			throw new PacketParseException("bad frame, length " + length);
		}
		// The parsed header keeps whatever sdk code the sender put in it.
		header = buf.get(start + 2);
		command = buf.getShort(start + 3);
		// The body is everything between the command and the end byte, for example 6 bytes in a
		// 12-byte frame.
		byte[] body = new byte[length - BasicInPacket.FRAME_OVERHEAD];
		((Buffer) buf).position(start + 5);
		buf.get(body);
		try {
			// A body shorter than readBody expects ends in EOFException, which is reported as a
			// parse error.
			readBody(new DataInputStream(new ByteArrayInputStream(body)));
		} catch (IOException e) {
			throw new PacketParseException("bad body of command " + command);
		}
		((Buffer) buf).position(start + length);
	}

	protected void writeBody(DataOutputStream out) throws IOException {
	}

	protected void readBody(DataInputStream in) throws IOException {
	}

	/**
	 * 标记字节的高 4 位放 sdkcode，低 4 位固定为 2
	 */
	public void setSdkCode(byte sdkCode) {
		// An sdk code of 3 gives 0x32; only the low 4 bits of sdkCode fit.
		header = (byte) ((sdkCode << 4) | 0x02);
	}

	@Override
	public short getCommand() {
		return command;
	}

	@Override
	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			writeBody(new DataOutputStream(body));
			// The length counts the whole frame, so a 10-byte body gives 16.
			int length = body.size() + BasicInPacket.FRAME_OVERHEAD;
			// The length field is 2 bytes, so 65535 is the largest frame allowed.
			if (length > 0xffff) {
				throw new IllegalArgumentException("packet too long: " + length);
			}
			ByteArrayOutputStream frame = new ByteArrayOutputStream(length);
			DataOutputStream out = new DataOutputStream(frame);
			// Big-endian fields in wire order; body.writeTo copies the body bytes between the
			// command and the end marker.
			out.writeShort(length);
			out.writeByte(header);
			out.writeShort(command);
			body.writeTo(out);
			out.writeByte(3);
			return frame.toByteArray();
		} catch (IOException e) {
			// Turns the checked exception from writeBody into an unchecked one, so toByteArray
			// needs no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
