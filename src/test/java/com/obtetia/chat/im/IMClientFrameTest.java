/*
 * Checks how IMClient turns bytes from its socket into packets, using a loopback ServerSocket that
 * stands in for the server. Each test connects a client before it runs and disconnects it after.
 * Frames are built by frame and written in pieces through write. The proxy listener queues every
 * chat packet, and the tests read that queue with timed polls: a null after 300 ms shows that no
 * packet was emitted early or twice. The client must stay connected throughout.
 */
package com.obtetia.chat.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obtetia.chat.im.client.IMClient;
import com.obtetia.chat.im.client.SocketConfig;
import com.obtetia.chat.im.client.handle.ChatServiceListener;
import com.obtetia.chat.im.packet.InPacket;
import com.obtetia.chat.im.packet.client.in.CommentReplyPacket;
import com.obtetia.chat.im.packet.in.KeepAliveReplyPacket;
import com.obtetia.chat.im.packet.in.UnknownInPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The frame rules IMClient's read thread rests on, against a raw socket that plays the server. */
public class IMClientFrameTest {

    /**
     * Filled from the client's read thread and drained by the tests, so it needs a thread-safe
     * blocking queue.
     */
    private final BlockingQueue<InPacket> received = new LinkedBlockingQueue<>();
    private ServerSocket server;
    private Socket peer;
    private OutputStream toClient;
    private IMClient client;

    @Before
    public void connect() throws IOException {
        // Port 0 asks the system for a free port, which is then given to the config; the backlog
        // is 1 because only one client connects.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        SocketConfig config = new SocketConfig();
        config.setHost("127.0.0.1");
        config.setPort(server.getLocalPort());
        config.setBeatHeartReadTimeOut(60);
        config.setBeatHeartWriteTimeOut(50);
        // The dynamic proxy implements the listener so that only onReceivedChatMessage is
        // recorded; every other callback is ignored and returns null.
        ChatServiceListener listener = (ChatServiceListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ChatServiceListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onReceivedChatMessage")) {
                        received.add((InPacket) args[0]);
                    }
                    return null;
                });
        client = IMClient.getInstance(config, listener);
        client.connect();
        // accept returns the server side of the client's connection, and writes on it are what the
        // client reads.
        peer = server.accept();
        toClient = peer.getOutputStream();
        assertEquals(IMClient.STATE_CONNECTED, client.getState());
    }

    @After
    public void close() throws IOException {
        client.disconnect(false);
        peer.close();
        server.close();
    }

    @Test
    public void framesSplitAcrossReadsAreParsedOnceWhole() throws Exception {
        byte[] first = frame(200, "{\"content\":\"hello\"}");
        byte[] second = frame(200, "{\"content\":\"again\"}");
        // Only the first four bytes are sent: the two-byte length, the marker and half the
        // command. No packet may come out of a partial frame.
        write(Arrays.copyOfRange(first, 0, 4));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        // the rest of the first frame arrives together with the head of the second
        ByteArrayOutputStream middle = new ByteArrayOutputStream();
        middle.write(first, 4, first.length - 4);
        // The rest of the first frame and the first three bytes of the second arrive in one write.
        // Exactly one packet must come out, and the second frame's head must be kept for the next
        // read.
        middle.write(second, 0, 3);
        write(middle.toByteArray());
        assertComment("{\"content\":\"hello\"}", received.poll(5, TimeUnit.SECONDS));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        write(Arrays.copyOfRange(second, 3, second.length));
        assertComment("{\"content\":\"again\"}", received.poll(5, TimeUnit.SECONDS));
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(IMClient.STATE_CONNECTED, client.getState());
    }

    @Test
    public void anUnknownCommandGivesAnUnknownInPacketAndTheStreamGoesOn() throws Exception {
        // An unknown command still yields a packet carrying that command, and the next frame is
        // then parsed normally.
        write(frame(999, "{}"));
        InPacket unknown = received.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(unknown), unknown instanceof UnknownInPacket);
        assertEquals(999, unknown.getCommand());
        // A frame with an empty body is seven bytes; the test expects it to yield a
        // KeepAliveReplyPacket.
        write(frame(10, ""));
        assertTrue(received.poll(5, TimeUnit.SECONDS) instanceof KeepAliveReplyPacket);
        assertEquals(IMClient.STATE_CONNECTED, client.getState());
    }

    private static void assertComment(String json, InPacket packet) {
        assertTrue(String.valueOf(packet), packet instanceof CommentReplyPacket);
        assertArrayEquals(json.getBytes(StandardCharsets.UTF_8), ((CommentReplyPacket) packet).getCommentInfo());
    }

    private void write(byte[] bytes) throws IOException {
        // Flushing pushes each piece out as its own write, so the split points reach the client as
        // the test intends.
        toClient.write(bytes);
        toClient.flush();
    }

    /** length (whole frame), marker 0x02, command, response code 1, data, 3 */
    private static byte[] frame(int command, String data) throws IOException {
        // The length counts the whole frame: 2 length bytes, the marker, 2 command bytes, the
        // response code and the trailer add 7 to the body. A body of "{}" gives a length of 9.
        byte[] body = data.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(body.length + 7);
        out.writeByte(0x02);
        out.writeShort(command);
        out.writeByte(1);
        out.write(body);
        out.writeByte(3);
        return bytes.toByteArray();
    }
}
