/*
 * Frames and decodes packets of one protocol family from a ByteBuffer. accept checks a frame that
 * starts at the buffer's current position and keeps its start and size in fields. getLength and
 * both parse methods then use that state, so they must follow an accept call. Each parse method
 * reads a command code inside the frame and builds the matching reply type (incoming) or request
 * type (outgoing). It falls back to an unknown packet when the code has no case or the chosen
 * constructor throws PacketParseException.
 */
package com.obtetia.chat.im.packet;

import com.obtetia.chat.im.packet.client.in.ChatReplyPacket;
import com.obtetia.chat.im.packet.client.in.CommentReplyPacket;
import com.obtetia.chat.im.packet.client.in.DirectorReplyPacket;
import com.obtetia.chat.im.packet.client.in.GiftReplyPacket;
import com.obtetia.chat.im.packet.client.in.LiveInfoReplyPacket;
import com.obtetia.chat.im.packet.client.in.LiveInteractionReplyPacket;
import com.obtetia.chat.im.packet.client.in.LoginLiveReplyPacket;
import com.obtetia.chat.im.packet.client.in.LoginReplyPacket;
import com.obtetia.chat.im.packet.client.in.LogoutLiveReplyPacket;
import com.obtetia.chat.im.packet.client.in.LogoutReplyPacket;
import com.obtetia.chat.im.packet.client.in.MessageReplyPacket;
import com.obtetia.chat.im.packet.client.in.PraiseReplyPacket;
import com.obtetia.chat.im.packet.client.in.ServerInfoReplyPacket;
import com.obtetia.chat.im.packet.client.out.ChatPacket;
import com.obtetia.chat.im.packet.client.out.CommentPacket;
import com.obtetia.chat.im.packet.client.out.DirectorPacket;
import com.obtetia.chat.im.packet.client.out.GiftPacket;
import com.obtetia.chat.im.packet.client.out.LiveInfoPacket;
import com.obtetia.chat.im.packet.client.out.LiveInteractionPacket;
import com.obtetia.chat.im.packet.client.out.LoginLivePacket;
import com.obtetia.chat.im.packet.client.out.LoginPacket;
import com.obtetia.chat.im.packet.client.out.LogoutLivePacket;
import com.obtetia.chat.im.packet.client.out.LogoutPacket;
import com.obtetia.chat.im.packet.client.out.PraisePacket;
import com.obtetia.chat.im.packet.client.out.ServerInfoPacket;
import com.obtetia.chat.im.packet.in.KeepAliveReplyPacket;
import com.obtetia.chat.im.packet.in.UnknownInPacket;
import com.obtetia.chat.im.packet.out.KeepAlivePacket;
import com.obtetia.chat.im.packet.out.UnknownOutPacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BasicFamilyParser implements IParser {

	// 当前包类族的起始位置和大小
	private int offset = 0;
	private int length = 0;

	public BasicFamilyParser() {
	}

	@Override
	public boolean accept(ByteBuffer buf) {
		boolean retval = false;
		// All reads below are absolute and relative to this saved start, so accept never moves the
		// buffer position.
		this.offset = buf.position();
		int left = buf.limit() - buf.position();
		if (left >= 2) {
			// The first two bytes give the whole frame length as an unsigned 16-bit value in the
			// buffer's byte order, and this length includes those two bytes.
			this.length = buf.getChar(this.offset);
			// A zero length, or one larger than the bytes still available, rejects the frame.
			if (this.length > 0 && this.length <= left) {
				// The frame passes only if the low four bits of the third byte equal 2 and its
				// last byte equals 3. Example: position 0, limit 20 and first bytes 0x00 0x10 give
				// length 16. A third byte of 0x12 masks to 2, and if byte 15 is 3, accept returns
				// true.
				if ((buf.get(this.offset + 2) & 0x0f) == 2
						&& buf.get(this.offset + this.length - 1) == 3) {
					retval = true;
				}
			}
		}
		return retval;
	}

	@Override
	public int getLength(ByteBuffer buf) {
		// Returns the length cached by the latest accept and ignores the buffer; it is 0 before
		// any accept.
		return length;
	}

	/**
	 * 消息类型
	 */
	private short getCommand(ByteBuffer buf) {
		// Reads the command as a signed short at frame bytes 3 and 4, using the offset set by
		// accept.
		return buf.getShort(this.offset + 3);
	}

	@Override
	public InPacket parseIncoming(ByteBuffer buf, int length)
			throws PacketParseException {
		BasicInPacket packet;
		try {
			switch (getCommand(buf)) {
			case 10:
				packet = new KeepAliveReplyPacket(buf, length);
				break;
			case 20:
				packet = new ServerInfoReplyPacket(buf, length);
				break;
			case 100:
				packet = new LoginReplyPacket(buf, length);
				break;
			case 101:
				packet = new LogoutReplyPacket(buf, length);
				break;
			case 102:
				packet = new LoginLiveReplyPacket(buf, length);
				break;
			case 103:
				packet = new LogoutLiveReplyPacket(buf, length);
				break;
			case 200:
				packet = new CommentReplyPacket(buf, length);
				break;
			case 202:
				packet = new PraiseReplyPacket(buf, length);
				break;
			case 204:
				packet = new GiftReplyPacket(buf, length);
				break;
			case 300:
				packet = new LiveInfoReplyPacket(buf, length);
				break;
			case 400:
				packet = new MessageReplyPacket(buf, length);
				break;
			case 500:
				packet = new ChatReplyPacket(buf, length);
				break;
            case 600:
                packet = new DirectorReplyPacket(buf, length);
                break;
            case 700:
                packet = new LiveInteractionReplyPacket(buf, length);
                break;
			default:
				packet = new UnknownInPacket(buf, length);
				break;
			}
		} catch (PacketParseException parseException) {
			((Buffer) buf).position(this.offset);
			packet = new UnknownInPacket(buf, length);
		}
		return packet;
	}

	@Override
	public OutPacket parseOutcoming(ByteBuffer buf, int length)
			throws PacketParseException {
		BasicOutPacket packet;
		try {
			// Uses the same command codes as parseIncoming but builds outgoing types; any code
			// without a case here becomes UnknownOutPacket.
			switch (getCommand(buf)) {
			case 10:
				packet = new KeepAlivePacket(buf, length);
				break;
			case 20:
				packet = new ServerInfoPacket(buf, length);
				break;
			case 100:
				packet = new LoginPacket(buf, length);
				break;
			case 101:
				packet = new LogoutPacket(buf, length);
				break;
			case 102:
				packet = new LoginLivePacket(buf, length);
				break;
			case 103:
				packet = new LogoutLivePacket(buf, length);
				break;
			case 200:
				packet = new CommentPacket(buf, length);
				break;
			case 202:
				packet = new PraisePacket(buf, length);
				break;
			case 204:
				packet = new GiftPacket(buf, length);
				break;
			case 300:
				packet = new LiveInfoPacket(buf, length);
				break;
			case 500:
				packet = new ChatPacket(buf, length);
				break;
            case 600:
                packet = new DirectorPacket(buf, length);
                break;
            case 700:
                packet = new LiveInteractionPacket(buf, length);
                break;
			default:
				packet = new UnknownOutPacket(buf, length);
				break;
			}
		} catch (PacketParseException parseException) {
			((Buffer) buf).position(this.offset);
			packet = new UnknownOutPacket(buf, length);
		}
		return packet;
	}

}
