package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtetia.chat.im.client.IMClient;
import com.obtetia.chat.im.client.SocketConfig;
import com.obtetia.chat.im.packet.client.in.CommentReplyPacket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tv.garvoza.play.service.ReceiveListener;

/** The frame rules of the live room's IM client that chat, gifts and the room's status rest on. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    private ServerSocket server;
    private IMClient client;
    private final List<String> comments = new CopyOnWriteArrayList<>();

    @After
    public void close() throws IOException {
        if (client != null) client.disconnect(false);
        if (server != null) server.close();
    }

    /** A server frame: its length, 0x02, the command, the answer code, the body and 3. */
    private static byte[] frame(int command, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeShort(b.length + 7);
        d.writeByte(0x02);
        d.writeShort(command);
        d.writeByte(1);
        d.write(b);
        d.writeByte(3);
        return out.toByteArray();
    }

    /** Connects the client to a server of the test's own and hands back the server's end. */
    private Socket connect() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        SocketConfig config = new SocketConfig();
        config.setHost("127.0.0.1");
        config.setPort(server.getLocalPort());
        config.setBeatHeartReadTimeOut(60);
        config.setBeatHeartWriteTimeOut(50);
        client = IMClient.getInstance(config, new ReceiveListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onCommentResponse(CommentReplyPacket packet) {
                comments.add(new String(packet.getCommentInfo(), StandardCharsets.UTF_8));
            }
        });
        client.connect();
        return server.accept();
    }

    private void waitForComments(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (comments.size() < n && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(n, comments.size());
    }

    @Test
    public void aFrameSplitAcrossTwoReads_isDeliveredWhole() throws Exception {
        OutputStream out = connect().getOutputStream();
        byte[] f = frame(200, "{\"content\":\"分两次到的评论\"}");
        out.write(f, 0, 9);
        out.flush();
        Thread.sleep(300);
        assertTrue("half a frame is not a comment", comments.isEmpty());
        out.write(f, 9, f.length - 9);
        out.flush();
        waitForComments(1);
        assertEquals("{\"content\":\"分两次到的评论\"}", comments.get(0));
    }

    @Test
    public void aFrameOfAnUnknownCommand_isSkipped_andTheNextOneStillArrives() throws Exception {
        OutputStream out = connect().getOutputStream();
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(frame(999, "{\"what\":\"新命令\"}"));
        both.write(frame(200, "{\"content\":\"后面的评论\"}"));
        out.write(both.toByteArray());
        out.flush();
        waitForComments(1);
        assertEquals("{\"content\":\"后面的评论\"}", comments.get(0));
        assertEquals(IMClient.STATE_CONNECTED, client.getState());
    }
}
