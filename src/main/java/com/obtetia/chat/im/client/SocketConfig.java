/*
 * Holds the server address, the sdk code stamped into each outgoing header, and the two heartbeat
 * periods in seconds; IMClient reads these when it connects.
 */
package com.obtetia.chat.im.client;

/**
 * 聊天服务器的连接配置，来自 GetLiveRoomConfig
 */
public class SocketConfig {

	private String host;
	private int port;
	/**
	 * Only the low 4 bits survive in the header: 3 gives header 0x32.
	 */
	private byte sdkCode;
	/** 心跳读超时（秒）：这么久没有收到任何包就认为连接已断 */
	private int beatHeartReadTimeOut;
	/** 心跳写间隔（秒）：这么久没有发过包就发一个心跳 */
	private int beatHeartWriteTimeOut;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public byte getSdkCode() {
		return sdkCode;
	}

	public void setSdkCode(byte sdkCode) {
		this.sdkCode = sdkCode;
	}

	public int getBeatHeartReadTimeOut() {
		return beatHeartReadTimeOut;
	}

	public void setBeatHeartReadTimeOut(int beatHeartReadTimeOut) {
		this.beatHeartReadTimeOut = beatHeartReadTimeOut;
	}

	public int getBeatHeartWriteTimeOut() {
		return beatHeartWriteTimeOut;
	}

	public void setBeatHeartWriteTimeOut(int beatHeartWriteTimeOut) {
		this.beatHeartWriteTimeOut = beatHeartWriteTimeOut;
	}
}
