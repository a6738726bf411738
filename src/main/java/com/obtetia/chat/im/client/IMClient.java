/*
 * Keeps one TCP connection to the chat server: connect opens the socket and starts a daemon reader
 * thread plus a heartbeat timer, the public send methods frame packets and write them, and the
 * reader splits incoming bytes into frames and routes each one to the listener by packet class.
 * The socket, output stream, state and timer are shared by the caller, reader and timer threads,
 * and they change only while the object's lock is held. Call connect, then login and joinLive once
 * the state is 3. A disconnect or a failed read or write ends the session, and connect may then be
 * called again.
 */
package com.obtetia.chat.im.client;

import com.obtetia.chat.im.client.handle.ChatServiceListener;
import com.obtetia.chat.im.packet.BasicFamilyParser;
import com.obtetia.chat.im.packet.BasicInPacket;
import com.obtetia.chat.im.packet.BasicOutPacket;
import com.obtetia.chat.im.packet.IParser;
import com.obtetia.chat.im.packet.InPacket;
import com.obtetia.chat.im.packet.PacketParseException;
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
import com.obtetia.chat.im.packet.out.KeepAlivePacket;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间聊天的长连接客户端：连接、读线程、心跳，以及各种消息的发送
 */
public class IMClient {

	/** 未连接，或已主动断开 */
	public static final int STATE_IDLE = 0;
	/**
	 * Set by connect before the blocking socket connect; a second connect in this state returns at
	 * once.
	 */
	public static final int STATE_CONNECTING = 1;
	/** 已连上，此时应登录 */
	public static final int STATE_CONNECTED = 3;
	/**
	 * Reported when the socket connect or its setup throws.
	 */
	public static final int STATE_CONNECT_FAILED = -1;
	/** 连接中断 */
	public static final int STATE_LOST = -3;

	/**
	 * Milliseconds allowed for the TCP connect itself.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/** 一帧最长 65535 字节，缓冲区总能放下一整帧 */
	private static final int BUFFER_SIZE = 65536;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final SocketConfig config;
	private final ChatServiceListener listener;
	/**
	 * Used only by the reader thread, so any state it keeps between accept and getLength needs no
	 * lock.
	 */
	private final IParser parser = new BasicFamilyParser();
	/**
	 * Volatile so getState and the heartbeat see changes without the lock; transitions that depend
	 * on the current value happen under the lock.
	 */
	private volatile int state = STATE_IDLE;
	private Socket socket;
	private OutputStream out;
	private Timer keepAlive;
	/**
	 * Time of the last successful write; the heartbeat sends only once this is older than the
	 * write interval.
	 */
	private volatile long lastWrite;
	/**
	 * Set just before a heartbeat is sent; the reply's arrival time minus this value gives the
	 * round trip.
	 */
	private volatile long keepAliveSentAt;

	private IMClient(SocketConfig config, ChatServiceListener listener) {
		this.config = config;
		this.listener = listener;
	}

	/**
	 * 创建客户端。每次调用都是一个新的客户端，connect 后才连接。
	 */
	public static IMClient getInstance(SocketConfig config, ChatServiceListener listener) {
		return new IMClient(config, listener);
	}

	public int getState() {
		return state;
	}

	/**
	 * 连接服务器，阻塞到连上或失败。连上后开始读线程和心跳，并报告状态 3。
	 */
	public void connect() {
		// The check and the set happen under the lock so that two concurrent connect calls do not
		// both open sockets.
		synchronized (this) {
			if (state == STATE_CONNECTING || state == STATE_CONNECTED) {
				return;
			}
			state = STATE_CONNECTING;
		}
		listener.onServiceStatusConnectChanged(STATE_CONNECTING);
		final Socket s = new Socket();
		try {
			// Blocks for up to CONNECT_TIMEOUT; a timeout or a refusal lands in the IOException
			// branch.
			s.connect(new InetSocketAddress(config.getHost(), config.getPort()), CONNECT_TIMEOUT);
			// 读超时：这么久什么都没收到（连心跳回复也没有）就认为连接已断
			s.setSoTimeout(Math.max(0, config.getBeatHeartReadTimeOut()) * 1000);
			synchronized (this) {
				// disconnect may have run while connect was blocking and reset the state to 0; in
				// that case this socket is dropped without a report.
				if (state != STATE_CONNECTING) {
					close(s);
					return;
				}
				socket = s;
				out = s.getOutputStream();
				lastWrite = System.currentTimeMillis();
				state = STATE_CONNECTED;
			}
		} catch (IOException e) {
			close(s);
			state = STATE_CONNECT_FAILED;
			listener.onServiceStatusConnectChanged(STATE_CONNECT_FAILED);
			return;
		}
		// The reader gets this socket as its argument, so connectionLost never confuses it with a
		// later connection's socket.
		Thread reader = new Thread("IMClient-read") {
			@Override
			public void run() {
				read(s);
			}
		};
		// Daemon, so the thread does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
		startKeepAlive();
		// Reported last, so a listener that calls login on state 3 finds the socket, reader and
		// timer ready.
		listener.onServiceStatusConnectChanged(STATE_CONNECTED);
	}

	/**
	 * 断开连接
	 *
	 * @param notify 是否向监听者报告状态 0
	 */
	public void disconnect(boolean notify) {
		Socket s;
		// The socket is cleared before it is closed, so the reader's failing read reaches
		// connectionLost with a socket that is no longer current and no report is made.
		synchronized (this) {
			s = socket;
			socket = null;
			out = null;
			state = STATE_IDLE;
			stopKeepAlive();
		}
		// Closed outside the lock; closing unblocks the reader's read, which then throws.
		close(s);
		if (notify) {
			listener.onServiceStatusConnectChanged(STATE_IDLE);
		}
	}

	public void login(String memberId, String secData) {
		send(new LoginPacket(memberId, secData));
	}

	public void logout() {
		send(new LogoutPacket());
	}

	/**
	 * 进入房间；房间号为空时不发
	 */
	public void joinLive(String scid) {
		if (scid != null && scid.length() > 0) {
			send(new LoginLivePacket(scid));
		}
	}

	public void leaveLive() {
		send(new LogoutLivePacket());
	}

	public void serverInfo() {
		send(new ServerInfoPacket());
	}

	public void sendLiveInfo(int status) {
		send(new LiveInfoPacket(status));
	}

	public void comment(String message, long fansLevel) {
		send(new CommentPacket(message, fansLevel));
	}

	public void gift(int giftId, int count) {
		send(new GiftPacket(giftId, count));
	}

	public void praise(int count) {
		send(new PraisePacket(count));
	}

	public void chat(String content, String ackId) {
		send(new ChatPacket(content, ackId));
	}

	/** 回复连麦请求（种类 2） */
	public void liveInteractionResponse(long to, boolean agree) {
		// Kind 2 is the reply; other kinds go through liveInteractionStatusType, which always
		// sends agree as false.
		send(new LiveInteractionPacket(to, 2, agree));
	}

	public void liveInteractionStatusType(long to, int type) {
		send(new LiveInteractionPacket(to, type, false));
	}

	public void switchFlowResponse(long memberId, boolean agree) {
		// Reuses incoming director type code 4 as the kind of the outgoing message.
		send(new DirectorPacket((byte) DirectorReplyPacket.SWITCH_FLOW_RESPONSE, memberId, agree));
	}

	/**
	 * 只在状态 3 时写入连接；结果报告给 onPublishedChatMessage
	 */
	private void send(BasicOutPacket packet) {
		// The sdk code goes into the header's high nibble before the packet is framed.
		packet.setSdkCode(config.getSdkCode());
		// Framed outside the lock; an oversized body throws IllegalArgumentException to the caller
		// here, before any state is touched.
		byte[] frame = packet.toByteArray();
		boolean succ = false;
		Socket broken = null;
		// Writes are serialized on the lock, so frames from caller threads and from the heartbeat
		// timer never interleave.
		synchronized (this) {
			if (state == STATE_CONNECTED && out != null) {
				try {
					out.write(frame);
					out.flush();
					lastWrite = System.currentTimeMillis();
					succ = true;
				} catch (IOException e) {
					// Only the socket is remembered here; connectionLost runs after the lock is
					// released.
					broken = socket;
				}
			}
		}
		if (broken != null) {
			connectionLost(broken);
		}
		// Called for every packet, with false when the client is not connected or the write
		// failed.
		listener.onPublishedChatMessage(packet, succ);
	}

	/**
	 * 读线程：把读到的字节攒在缓冲区里，每凑齐一帧就解析并分发；不完整的帧留到下次读取。
	 */
	private void read(Socket s) {
		// After compact the buffer holds at most one partial frame; 65536 bytes fit the largest
		// frame of 65535, so a read always has room.
		ByteBuffer buf = ByteBuffer.allocate(BUFFER_SIZE);
		try {
			InputStream in = s.getInputStream();
			while (true) {
				// Reads into the backing array after the bytes already held; while filling,
				// buf.position marks the end of valid data.
				int n = in.read(buf.array(), buf.position(), buf.remaining());
				// The peer closed the stream; this is handled like any other read error.
				if (n < 0) {
					throw new EOFException();
				}
				((Buffer) buf).position(buf.position() + n);
				((Buffer) buf).flip();
				// Each parse moves the position past one frame; the loop stops at the first
				// incomplete frame or at the end of the data.
				while (parser.accept(buf)) {
					dispatch(parser.parseIncoming(buf, parser.getLength(buf)));
				}
				// 长度已够却不是一帧：数据流已乱
				if (buf.remaining() >= 2) {
					// getChar reads the 2-byte big-endian length as unsigned, so 0xFFFF means
					// 65535. With 10 bytes left, a length of 40 is just incomplete, but a length
					// of 8 fits, so a frame the parser rejected means the stream is out of sync.
					int length = buf.getChar(buf.position());
					if (length < BasicInPacket.FRAME_OVERHEAD || length <= buf.remaining()) {
						throw new IOException("bad frame");
					}
				}
				// Moves the leftover partial frame to the front and sets the position after it,
				// ready for the next read.
				buf.compact();
			}
		} catch (IOException e) {
			// Covers EOF, read timeouts and a close from disconnect; connectionLost decides
			// whether to report.
			connectionLost(s);
		} catch (PacketParseException e) {
			connectionLost(s);
		}
	}

	/**
	 * Runs on the reader thread: onReceivedChatMessage sees every packet first, then the packet's
	 * class selects at most one typed callback, and other classes get none.
	 */
	private void dispatch(InPacket packet) {
		try {
			listener.onReceivedChatMessage(packet);
			if (packet instanceof KeepAliveReplyPacket) {
				// The round trip is the current time minus the time the latest heartbeat was sent.
				listener.onServiceValidateTime(System.currentTimeMillis() - keepAliveSentAt);
			} else if (packet instanceof ServerInfoReplyPacket) {
				// The server info bytes are decoded as UTF-8 before the callback.
				listener.onServerInfoResponse(new String(((ServerInfoReplyPacket) packet).getServerInfo(), UTF8));
			} else if (packet instanceof LoginReplyPacket) {
				listener.onLoginResponse((LoginReplyPacket) packet);
			} else if (packet instanceof LogoutReplyPacket) {
				listener.onLogoutResponse((LogoutReplyPacket) packet);
			} else if (packet instanceof LoginLiveReplyPacket) {
				listener.onLoginLiveResponse((LoginLiveReplyPacket) packet);
			} else if (packet instanceof LogoutLiveReplyPacket) {
				listener.onLogoutLiveResponse((LogoutLiveReplyPacket) packet);
			} else if (packet instanceof CommentReplyPacket) {
				listener.onCommentResponse((CommentReplyPacket) packet);
			} else if (packet instanceof PraiseReplyPacket) {
				listener.onPraiseResponse((PraiseReplyPacket) packet);
			} else if (packet instanceof GiftReplyPacket) {
				listener.onGiftResponse((GiftReplyPacket) packet);
			} else if (packet instanceof LiveInfoReplyPacket) {
				listener.onLiveInfoResponse((LiveInfoReplyPacket) packet);
			} else if (packet instanceof MessageReplyPacket) {
				listener.onMessageResponse((MessageReplyPacket) packet);
			} else if (packet instanceof ChatReplyPacket) {
				ChatReplyPacket chat = (ChatReplyPacket) packet;
				// A response code other than 0 acknowledges a chat this client sent; 0 is an
				// incoming message.
				if (chat.isAck()) {
					listener.onChatResponse(chat.getAckId(), chat.isSuccess());
				} else {
					listener.onChat(chat.getContent());
				}
			} else if (packet instanceof DirectorReplyPacket) {
				dispatchDirector((DirectorReplyPacket) packet);
			} else if (packet instanceof LiveInteractionReplyPacket) {
				listener.onLiveInteraction(((LiveInteractionReplyPacket) packet).getInfo());
			}
		} catch (RuntimeException e) {
			// 一个回调出错不应中断读线程
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the callback by response code; codes outside 1 to 7 are dropped.
	 */
	private void dispatchDirector(DirectorReplyPacket packet) {
		byte[] info = packet.getInfo();
		switch (packet.getType()) {
		case DirectorReplyPacket.INVITE:
			listener.onDirectorInvite(info);
			break;
		case DirectorReplyPacket.INVITE_RESPONSE:
			listener.onDirectorInviteResponse(info);
			break;
		case DirectorReplyPacket.SWITCH_FLOW:
			listener.onDirectorSwitchFlow(info);
			break;
		case DirectorReplyPacket.SWITCH_FLOW_RESPONSE:
			listener.onDirectorSwitchFlowResponse(info);
			break;
		case DirectorReplyPacket.SWITCH_FLOW_DONE:
			listener.onSwitchFlowDone(info);
			break;
		case DirectorReplyPacket.REMOVE_DIRECTOR_ROOM:
			listener.onRemoveDirectorRoom(info);
			break;
		case DirectorReplyPacket.LIVE_STATUS_CHANGE:
			listener.onDirectorLiveStatusChange(info);
			break;
		default:
			break;
		}
	}

	/**
	 * 心跳：每秒检查一次，超过写间隔没发过包就发一个心跳
	 */
	private void startKeepAlive() {
		// The write interval in milliseconds, at least one second: 30 gives 30000, and a config of
		// 0 gives 1000.
		final long interval = Math.max(1, config.getBeatHeartWriteTimeOut()) * 1000L;
		Timer timer = new Timer("IMClient-keepalive", true);
		// Fires every second after a one-second delay, so a heartbeat leaves at most about a
		// second after the interval passes; any other sent packet updates lastWrite and postpones
		// it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - lastWrite >= interval) {
					keepAliveSentAt = System.currentTimeMillis();
					send(new KeepAlivePacket());
				}
			}
		}, 1000, 1000);
		// The timer is installed only if the client is still connected and has no timer; after a
		// disconnect or loss during connect, or on a second start, this timer is cancelled
		// instead.
		synchronized (this) {
			if (state == STATE_CONNECTED && keepAlive == null) {
				keepAlive = timer;
				return;
			}
		}
		timer.cancel();
	}

	/**
	 * Callers hold the lock.
	 */
	private void stopKeepAlive() {
		if (keepAlive != null) {
			keepAlive.cancel();
			keepAlive = null;
		}
	}

	/**
	 * 连接意外中断：只报告一次，主动断开的不报告
	 */
	private void connectionLost(Socket s) {
		// Closed first and unconditionally, even when the loss is not reported.
		close(s);
		synchronized (this) {
			// A socket that is no longer current, or a state other than 3, means disconnect or an
			// earlier loss already handled it, which limits the report to one per connection.
			if (socket != s || state != STATE_CONNECTED) {
				return;
			}
			socket = null;
			out = null;
			state = STATE_LOST;
			stopKeepAlive();
		}
		listener.onServiceStatusConnectChanged(STATE_LOST);
	}

	/**
	 * Closes a socket that may be null and ignores errors from close.
	 */
	private static void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
