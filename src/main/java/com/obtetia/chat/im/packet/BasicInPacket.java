/*
 * Parses one complete server frame from a ByteBuffer into its command, a one-byte response code
 * and the remaining data, leaving the buffer's position just past the frame.
 */
package com.obtetia.chat.im.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 服务器发来的包。包体是一个字节的响应码，后面是数据（多为 UTF-8 的 JSON）。
 */
public class BasicInPacket implements InPacket {

	/** 长度 2 字节、标记 1 字节、消息类型 2 字节、结尾 1 字节 */
	public static final int FRAME_OVERHEAD = 6;

	private short command;
	private int responseCode;
	private byte[] data;

	/**
	 * 从 buf 的当前位置读取长度为 length 的整帧，读完后位置前移 length
	 */
	public BasicInPacket(ByteBuffer buf, int length) throws PacketParseException {
		int start = buf.position();
		// The last byte of every frame must be 3.
		if (length < FRAME_OVERHEAD || buf.get(start + length - 1) != 3) {
			throw new PacketParseException("bad frame, length " + length);
		}
		// The command follows the 2-byte length and the 1-byte header, at offsets 3 and 4.
		command = buf.getShort(start + 3);
		int bodyLength = length - FRAME_OVERHEAD;
		if (bodyLength > 0) {
			responseCode = buf.get(start + 5);
			// One body byte is the response code: a length of 10 gives a 4-byte body, the code at
			// offset 5 and 3 data bytes at offsets 6 to 8.
			data = new byte[bodyLength - 1];
			((Buffer) buf).position(start + 6);
			buf.get(data);
		} else {
			// A bare 6-byte frame leaves the response code at 0 and the data empty.
			data = new byte[0];
		}
		((Buffer) buf).position(start + length);
	}

	@Override
	public short getCommand() {
		return command;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * 响应码之后的数据
	 */
	public byte[] getData() {
		return data;
	}
}
