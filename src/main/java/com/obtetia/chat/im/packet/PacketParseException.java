/*
 * Checked error for a malformed frame; IMClient's reader treats it as a lost connection.
 */
package com.obtetia.chat.im.packet;

/**
 * 包的内容与其消息类型不符
 */
public class PacketParseException extends Exception {

	public PacketParseException(String message) {
		super(message);
	}
}
