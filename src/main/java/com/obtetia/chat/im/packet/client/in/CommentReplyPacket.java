/*
 * Incoming room comment; getCommentInfo returns the raw data after the response code, and IMClient
 * passes the whole packet to onCommentResponse.
 */
package com.obtetia.chat.im.packet.client.in;

import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.PacketParseException;

import java.nio.ByteBuffer;

/**
 * 房间内的评论（200）
 */
public class CommentReplyPacket extends BasicInPacket {

	public CommentReplyPacket(ByteBuffer buf, int length) throws PacketParseException {
		super(buf, length);
	}

	/**
	 * 评论 JSON
	 */
	public byte[] getCommentInfo() {
		return getData();
	}
}
