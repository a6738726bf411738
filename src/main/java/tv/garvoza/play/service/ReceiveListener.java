/*
 * Receives chat-service callbacks and decodes the JSON in each packet: room entry and exit, room
 * info, comments, likes, gifts and broadcast messages. Results are filtered to the room set
 * through setRoomID and passed to the IReceiveMsgAidl set through setReceiveMsg. setRoomID also
 * loads the gift table once, and gift packets use it to attach gift details. Parse errors are
 * logged and the packet is dropped; many callbacks do nothing.
 */
package tv.garvoza.play.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obtetia.chat.im.client.handle.ChatServiceListener;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.gson.DoubleTypeAdapter;
import tv.garvoza.base.gson.FloatTypeAdapter;
import tv.garvoza.base.gson.IntTypeAdapter;
import tv.garvoza.base.gson.LongTypeAdapter;
import tv.garvoza.play.IReceiveMsgAidl;
import tv.garvoza.play.bean.GiftBean;
import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.db.GiftDao;

public class ReceiveListener implements ChatServiceListener {

	/**
	 * Registers the same adapters for both primitive and boxed long, int, float and double, so
	 * fields of either kind go through them.
	 */
	private static final Gson gson = new GsonBuilder()
			.registerTypeAdapter(long.class, new LongTypeAdapter())
			.registerTypeAdapter(Long.class, new LongTypeAdapter())
			.registerTypeAdapter(int.class, new IntTypeAdapter())
			.registerTypeAdapter(Integer.class, new IntTypeAdapter())
			.registerTypeAdapter(float.class, new FloatTypeAdapter())
			.registerTypeAdapter(Float.class, new FloatTypeAdapter())
			.registerTypeAdapter(double.class, new DoubleTypeAdapter())
			.registerTypeAdapter(Double.class, new DoubleTypeAdapter())
			.create();
	/**
	 * Stays null until setReceiveMsg is called; each forwarding path checks for null and drops the
	 * data.
	 */
	private IReceiveMsgAidl receiveMsg;
	/**
	 * Starts empty; comments, room info and gifts are passed on only when their scid equals this
	 * value.
	 */
	private String roomID = "";
	private Context context;
	/**
	 * Maps gift id to GiftBean.
	 */
	private Map<Integer, GiftBean> giftMap = new HashMap<>();
	/**
	 * Read once when the listener is built, then used to drop the user's own comments and gifts.
	 */
	private long memberId = MemberBean.getInstance().getMemberid();

	public ReceiveListener(Context context) {
		this.context = context;
	}

	public void setReceiveMsg(IReceiveMsgAidl receiveMsg) {
		this.receiveMsg = receiveMsg;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;

		// Loads only while the map is empty, so later room changes reuse it. Free gifts are added
		// last and replace a paid gift with the same id.
		if(giftMap.size() == 0){
			giftMap.putAll(GiftDao.getInstance(context).getGifts());
			giftMap.putAll(GiftDao.getInstance(context).getFreeGifts());
		}
	}

	@Override
	public void onPublishedChatMessage(OutPacket outPacket, boolean result) {

	}

	@Override
	public void onReceivedChatMessage(InPacket inPacket) {

	}

	@Override
	public void onLoginResponse(LoginReplyPacket inPacket) {

	}

	@Override
	public void onLogoutResponse(LogoutReplyPacket inPacket) {

	}

	@Override
	public void onLoginLiveResponse(LoginLiveReplyPacket inPacket) {
		// Decodes the bytes with the platform default charset.
		String memberinfo = new String(inPacket.getMemberInfo());
		if (TextUtils.isEmpty(memberinfo)) {
			return;
		}
		try {
			Type type = new TypeToken<List<UserBean>>() {
			}.getType();
			List<UserBean> userList = gson.fromJson(memberinfo, type);

			if (userList != null) {
				// already is true only for a one-user list and is passed on to onUserInRoom.
				boolean already = userList.size() == 1;
				for (int i = userList.size() - 1; i >= 0; i--) {
					UserBean userMsg = userList.get(i);

					if (TextUtils.isEmpty(userMsg.getScid())) {
						// An entry with an empty scid ends the whole method, so entries before it
						// in the list are skipped.
						return;
					}
					if (receiveMsg != null && userMsg.getScid().equals(roomID)) {
						enterOrOutRoom(userMsg, 1, already);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLogoutLiveResponse(LogoutLiveReplyPacket inPacket) {
		// Only response code 1 is handled; other codes are ignored.
		if (inPacket.getResponseCode() == 1) {
			String memberinfo = new String(inPacket.getMemberInfo());
			if (TextUtils.isEmpty(memberinfo)) {
				return;
			}
			try {
				UserBean outMsg = gson.fromJson(memberinfo, UserBean.class);
				if (outMsg != null) {
					enterOrOutRoom(outMsg, 0, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onServerInfoResponse(String s) {

	}

	@Override
	public void onLiveInfoResponse(LiveInfoReplyPacket inPacket) {
		String memberinfo = new String(inPacket.getLiveInfo());
		if (TextUtils.isEmpty(memberinfo)) {
			return;
		}
		try {
			LiveRoomInfoBean livemsg = gson.fromJson(memberinfo, LiveRoomInfoBean.class);
			// Calling equals on roomID also rejects a null scid.
			if (receiveMsg != null && livemsg != null && roomID.equals(livemsg.getScid())) {
				receiveMsg.onReceiveRoomInfo(livemsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCommentResponse(CommentReplyPacket inPacket) {
		String text = new String(inPacket.getCommentInfo());
		if (TextUtils.isEmpty(text)) {
			return;
		}
		sendMsgToUI(text, 1);// 1:普通文字消息
	}

	@Override
	public void onPraiseResponse(PraiseReplyPacket inPacket) {
		String priase = new String(inPacket.getPraiseInfo());
		// No empty check here; a bad payload throws inside analyticalLike and is caught there.
		analyticalLike(priase);
	}

	@Override
	public void onGiftResponse(GiftReplyPacket inPacket) {
		try {
			String strGift = new String(inPacket.getGiftInfo());
			JSONObject jsonObject = new JSONObject(strGift);
			// Holds the sender's member id; optInt returns 0 when it is missing.
			int giftScid = jsonObject.optInt("memberid");
			// A missing scid becomes "", which matches only while roomID is still empty.
			String roomId = jsonObject.optString("scid", "");
			if (!roomID.equals(roomId)) {
				return;
			}
			int type = jsonObject.optInt("type");
			// 7：红包礼物
			if (type == 7) {
				if (receiveMsg != null) {
					RedGiftBean redGiftBean = gson.fromJson(strGift, RedGiftBean.class);
					receiveMsg.onReceiveRedGift(redGiftBean);
				}
			} else {
				if (giftScid == memberId) {
					return; // IM回来与页面重复显示,不需要再做显示
				}
				IMGiftBean gb = gson.fromJson(strGift, IMGiftBean.class);
				if (null != gb) {
					// A gift id not in the map attaches null.
					GiftBean giftBean = giftMap.get(gb.getGiftid());
					gb.setGiftBean(giftBean);
					if (receiveMsg != null) {
						receiveMsg.onReceiveGifts(gb);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMessageResponse(MessageReplyPacket inPacket) {
		String horn = new String(inPacket.getMessageInfo());
		if (TextUtils.isEmpty(horn)) {
			return;
		}
		try {
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			// Every value comes as a string, and the numeric fields are parsed one by one below.
			Map<String, String> hornlist = gson.fromJson(horn, type);
			if (hornlist != null && receiveMsg != null) {
				MsgBean hmb = new MsgBean(); // 喇叭
				// Type 3 marks a broadcast message; comments use 1.
				hmb.setMsgType(3);
				hmb.setContent(hornlist.get("message"));
				String level = hornlist.get("level");
				if (!TextUtils.isEmpty(level)) {
					hmb.setLevel(Integer.valueOf(level));
				}
				// type has no empty check: when it is missing, Integer.valueOf(null) throws
				// NumberFormatException and the catch drops the message.
				hmb.setMtype(Integer.valueOf(hornlist.get("type")));
				hmb.setNickname(hornlist.get("nickname"));
				hmb.setScid(hornlist.get("scid"));
				hmb.setBg_color(hornlist.get("bg_color"));
				if (!TextUtils.isEmpty(hornlist.get("bg_alpha"))) {
					hmb.setBg_alpha(Float.valueOf(hornlist.get("bg_alpha")));
				}
				hmb.setPreffix(hornlist.get("preffix"));
				hmb.setSuffix(hornlist.get("suffix"));
				hmb.setPreffix_color(hornlist.get("preffix_color"));
				hmb.setSuffix_color(hornlist.get("suffix_color"));
				hmb.setMessage_color(hornlist.get("message_color"));

				hmb.setButton(hornlist.get("button"));
				hmb.setCount(hornlist.get("count"));
				hmb.setColor1(hornlist.get("color1"));
				hmb.setColor2(hornlist.get("color2"));
				hmb.setColor3(hornlist.get("color3"));
				hmb.setText1(hornlist.get("text1"));
				hmb.setText2(hornlist.get("text2"));
				hmb.setText3(hornlist.get("text3"));
				hmb.setImg(hornlist.get("img"));
				hmb.setUrl(hornlist.get("url"));
				hmb.setOffset_y(hornlist.get("offset_y"));
				if (!TextUtils.isEmpty(hornlist.get("sec"))) {
					hmb.setSec(Integer.valueOf(hornlist.get("sec")));
				}
				if (!TextUtils.isEmpty(hornlist.get("giftid"))) {
					hmb.setGiftid(Integer.parseInt(hornlist.get("giftid")));
				}

				receiveMsg.onReceiveText(hmb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceStatusConnectChanged(int statusCode) {

	}

	@Override
	public void onServiceValidateTime(long costTime) {

	}

	/**
	 * Not part of the interface overrides; it does nothing.
	 */
	public void onReceivePing() {

	}

	/**
	 * Type 0 reports a user leaving and any other value a user entering. It returns the listener's
	 * answer, or false when there is no listener or the call throws.
	 */
	private synchronized boolean enterOrOutRoom(UserBean userBean, int type, boolean already) {
		boolean ans = false;
		try {
			if (receiveMsg == null) {
				ans = false;
			} else if (type == 0) {
				ans = receiveMsg.onUserOutRoom(userBean);
			} else {
				ans = receiveMsg.onUserInRoom(userBean, already);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ans;
	}

	/**
	 * 发送消息到界面
	 *
	 * @param text
	 * @param type
	 */
	private synchronized void sendMsgToUI(String text, int type) {
		try {
			MsgBean msgBean = gson.fromJson(text, MsgBean.class);
			// A null parse result throws here and is caught, so nothing is shown.
			if (memberId == msgBean.getMemberid()) {
				return; // 此处屏蔽自己发的消息
			}
			if (!roomID.equals(msgBean.getScid())) {
				return;
			}

			String nickname = msgBean.getNickname();
			// A nickname longer than 9 characters keeps its first 8 plus "...". For example,
			// "abcdefghij" (10) becomes "abcdefgh...". A null nickname throws and the message is
			// dropped.
			if (nickname.length() > 9) {
				nickname = nickname.substring(0, 8) + "...";
				msgBean.setNickname(nickname);
			}
			msgBean.setMsgType(type);
			if (receiveMsg != null) {
				receiveMsg.onReceiveText(msgBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 解析点赞
	 *
	 * @param priase
	 */
	private void analyticalLike(String priase) {
		try {
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			Map<String, String> likeMap = gson.fromJson(priase, type);
			if (likeMap != null) {
				// A missing or non-numeric "praises" value throws, and the catch drops the like.
				int num = Integer.valueOf(likeMap.get("praises"));
				if (receiveMsg != null) {
					receiveMsg.onReceivePraise(num);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The director, chat and interaction callbacks from here to the end do nothing.
	 */
	@Override
	public void onDirectorInvite(byte[] bytes) {
	}

	@Override
	public void onDirectorInviteResponse(byte[] bytes) {
	}

	@Override
	public void onDirectorSwitchFlow(byte[] bytes) {
	}

	@Override
	public void onDirectorSwitchFlowResponse(byte[] bytes) {
	}

	@Override
	public void onSwitchFlowDone(byte[] bytes) {
	}

	@Override
	public void onChatResponse(String ackId, boolean success) {

	}

	@Override
	public void onChat(String jsonString) {

	}

	@Override
	public void onRemoveDirectorRoom(byte[] bytes) {
	}

	@Override
	public void onDirectorLiveStatusChange(byte[] info) {

	}

	@Override
	public void onLiveInteraction(byte[] bytes) {

	}
}
