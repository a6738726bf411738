/*
 * Callbacks through which IMClient reports connection state, the outcome of each write, each
 * received packet, and one typed callback per recognised reply class. Typed callbacks run on the
 * reader thread, so a slow implementation delays reading. Runtime exceptions they throw are
 * printed, and reading continues.
 */
package com.obtetia.chat.im.client.handle;

import com.obtetia.chat.im.packet.InPacket;
import com.obtetia.chat.im.packet.OutPacket;
import com.obtetia.chat.im.packet.client.in.CommentReplyPacket;
import com.obtetia.chat.im.packet.client.in.GiftReplyPacket;
import com.obtetia.chat.im.packet.client.in.LiveInfoReplyPacket;
import com.obtetia.chat.im.packet.client.in.LoginLiveReplyPacket;
import com.obtetia.chat.im.packet.client.in.LoginReplyPacket;
import com.obtetia.chat.im.packet.client.in.LogoutLiveReplyPacket;
import com.obtetia.chat.im.packet.client.in.LogoutReplyPacket;
import com.obtetia.chat.im.packet.client.in.MessageReplyPacket;
import com.obtetia.chat.im.packet.client.in.PraiseReplyPacket;

/**
 * IMClient 的回调。除状态变化外都在读线程中调用。
 */
public interface ChatServiceListener {

	/** 每个发出的包，succ 为是否写入了连接 */
	void onPublishedChatMessage(OutPacket packet, boolean succ);

	/** 每个收到的包，在按类型分发之前 */
	void onReceivedChatMessage(InPacket packet);

	/**
	 * The outcome is in the packet's response code.
	 */
	void onLoginResponse(LoginReplyPacket packet);

	void onLogoutResponse(LogoutReplyPacket packet);

	void onLoginLiveResponse(LoginLiveReplyPacket packet);

	void onLogoutLiveResponse(LogoutLiveReplyPacket packet);

	/** 服务器信息 JSON {serverTime} */
	void onServerInfoResponse(String info);

	void onLiveInfoResponse(LiveInfoReplyPacket packet);

	void onCommentResponse(CommentReplyPacket packet);

	void onPraiseResponse(PraiseReplyPacket packet);

	void onGiftResponse(GiftReplyPacket packet);

	void onMessageResponse(MessageReplyPacket packet);

	/** 连接状态，见 IMClient 的 STATE_* */
	void onServiceStatusConnectChanged(int state);

	/** 心跳往返的毫秒数 */
	void onServiceValidateTime(long time);

	/**
	 * ackId is the reply data decoded as UTF-8; success is true only for response code 1.
	 */
	void onChatResponse(String ackId, boolean success);

	/**
	 * Called for response code 0, with the data decoded as UTF-8.
	 */
	void onChat(String content);

	/**
	 * Director callbacks get the raw data after the response code; that code, from 1 to 7, selects
	 * the callback.
	 */
	void onDirectorInvite(byte[] bytes);

	void onDirectorInviteResponse(byte[] bytes);

	void onDirectorSwitchFlow(byte[] bytes);

	void onDirectorSwitchFlowResponse(byte[] bytes);

	void onSwitchFlowDone(byte[] bytes);

	void onRemoveDirectorRoom(byte[] bytes);

	void onDirectorLiveStatusChange(byte[] bytes);

	/**
	 * The raw data of a live interaction reply, not decoded.
	 */
	void onLiveInteraction(byte[] bytes);
}
