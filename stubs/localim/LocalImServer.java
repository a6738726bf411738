// A small working replacement for the live room's chat server (the IM socket that
// com.obtetia.chat.im.client.IMClient connects to), which cannot be had here. It listens on
// 127.0.0.1, speaks the same frames, keeps rooms in memory, answers login, join, leave, server info
// and keep-alives, and relays comments, praises, gifts and live status to every member of the room.
package localim;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtetia.chat.im.packet.BasicFamilyParser;
import com.obtetia.chat.im.packet.OutPacket;
import com.obtetia.chat.im.packet.PacketParseException;
import com.obtetia.chat.im.packet.client.out.CommentPacket;
import com.obtetia.chat.im.packet.client.out.GiftPacket;
import com.obtetia.chat.im.packet.client.out.LiveInfoPacket;
import com.obtetia.chat.im.packet.client.out.LoginLivePacket;
import com.obtetia.chat.im.packet.client.out.LoginPacket;
import com.obtetia.chat.im.packet.client.out.PraisePacket;
import com.obtetia.chat.im.packet.out.UnknownOutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.LongFunction;

public class LocalImServer {

    private final ServerSocket server;
    private final Map<String, Set<Session>> rooms = new HashMap<>();
    private final Map<String, Long> praises = new HashMap<>();
    /** Profile fields (nickname, avatar, level...) of a member, merged into the user JSON; may answer null. */
    private volatile LongFunction<Map<String, Object>> profiles;

    /** Port 0 picks a free port (see getPort). */
    public LocalImServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public LocalImServer start() {
        Thread t = new Thread("localim-accept") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Session s = new Session(server.accept());
                        Thread r = new Thread(s, "localim-session");
                        r.setDaemon(true);
                        r.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** "host:port", the form GetLiveRoomConfig's host takes. */
    public String getAddress() {
        return "127.0.0.1:" + getPort();
    }

    public void setProfiles(LongFunction<Map<String, Object>> profiles) {
        this.profiles = profiles;
    }

    /** The member ids now in the room. */
    public synchronized Set<Long> members(String scid) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Session s : rooms.containsKey(scid) ? rooms.get(scid) : new LinkedHashSet<Session>()) ids.add(s.memberId);
        return ids;
    }

    /** Sends a server push (e.g. 200 for a comment posted over HTTP, 400 for a horn message) to every member of the room. */
    public synchronized void push(String scid, int command, String json) {
        broadcast(scid, command, json);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // ignore
        }
        synchronized (this) {
            for (Set<Session> members : rooms.values()) {
                for (Session s : members) {
                    s.close();
                }
            }
            rooms.clear();
        }
    }

    private void broadcast(String scid, int command, String json) {
        Set<Session> members = rooms.get(scid);
        if (members != null) {
            for (Session s : members.toArray(new Session[0])) {
                s.send(command, 1, json);
            }
        }
    }

    /** One connection; its member id is set by login, its room by join. */
    private class Session implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private final BasicFamilyParser parser = new BasicFamilyParser();
        private Long memberId;
        private String room;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readUnsignedShort();
                    if (length < 6) {
                        break;
                    }
                    byte[] frame = new byte[length];
                    frame[0] = (byte) (length >> 8);
                    frame[1] = (byte) length;
                    in.readFully(frame, 2, length - 2);
                    ByteBuffer buf = ByteBuffer.wrap(frame);
                    if (!parser.accept(buf)) {
                        break;
                    }
                    OutPacket packet = parser.parseOutcoming(buf, length);
                    synchronized (LocalImServer.this) {
                        handle(packet);
                    }
                }
            } catch (IOException | PacketParseException e) {
                // the client went away or sent a bad frame
            } finally {
                synchronized (LocalImServer.this) {
                    leave();
                }
                close();
            }
        }

        private void handle(OutPacket packet) {
            if (packet instanceof UnknownOutPacket) {
                return;
            }
            switch (packet.getCommand()) {
                case 10:
                    send(10, 1, "");
                    break;
                case 20:
                    send(20, 1, "{\"serverTime\":" + System.currentTimeMillis() + "}");
                    break;
                case 100:
                    try {
                        memberId = Long.valueOf(((LoginPacket) packet).getMemberId());
                        send(100, 1, "");
                    } catch (NumberFormatException e) {
                        send(100, 0, "");
                    }
                    break;
                case 101:
                    leave();
                    memberId = null;
                    send(101, 1, "");
                    break;
                case 102:
                    if (memberId == null) {
                        send(102, 0, "");
                        break;
                    }
                    leave();
                    join(((LoginLivePacket) packet).getScid());
                    break;
                case 103:
                    leave();
                    send(103, 1, "");
                    break;
                case 200:
                    if (room != null) {
                        CommentPacket c = (CommentPacket) packet;
                        JSONObject msg = user();
                        msg.put("content", c.getMessage());
                        msg.put("fansLevel", c.getFansLevel());
                        msg.put("createtime", System.currentTimeMillis() / 1000);
                        broadcast(room, 200, msg.toJSONString());
                    }
                    break;
                case 202:
                    if (room != null) {
                        long total = (praises.containsKey(room) ? praises.get(room) : 0L)
                                + ((PraisePacket) packet).getCount();
                        praises.put(room, total);
                        JSONObject praise = new JSONObject();
                        praise.put("scid", room);
                        praise.put("praises", String.valueOf(total));
                        broadcast(room, 202, praise.toJSONString());
                    }
                    break;
                case 204:
                    if (room != null) {
                        GiftPacket g = (GiftPacket) packet;
                        JSONObject gift = user();
                        gift.put("giftid", g.getGiftId());
                        gift.put("amount", g.getCount());
                        broadcast(room, 204, gift.toJSONString());
                    }
                    break;
                case 300:
                    if (room != null) {
                        JSONObject info = new JSONObject();
                        info.put("scid", room);
                        info.put("memberid", memberId);
                        info.put("status", ((LiveInfoPacket) packet).getStatus());
                        broadcast(room, 300, info.toJSONString());
                    }
                    break;
                default:
                    // private chat, director and mic-link packets have no one to go to here
                    break;
            }
        }

        /** The joiner gets everyone in the room (itself included); the others get the joiner alone. */
        private void join(String scid) {
            Set<Session> members = rooms.get(scid);
            if (members == null) {
                members = new LinkedHashSet<>();
                rooms.put(scid, members);
            }
            room = scid;
            members.add(this);
            JSONArray self = new JSONArray();
            self.add(user());
            for (Session s : members) {
                if (s != this) s.send(102, 1, self.toJSONString());
            }
            JSONArray all = new JSONArray();
            for (Session s : members) {
                all.add(s.user());
            }
            send(102, 1, all.toJSONString());
        }

        /** Leaves the current room, telling the members who stay. */
        private void leave() {
            if (room == null) {
                return;
            }
            Set<Session> members = rooms.get(room);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) {
                    rooms.remove(room);
                }
            }
            String left = user().toJSONString();
            broadcast(room, 103, left);
            room = null;
        }

        private JSONObject user() {
            JSONObject u = new JSONObject();
            LongFunction<Map<String, Object>> p = profiles;
            Map<String, Object> profile = p == null || memberId == null ? null : p.apply(memberId);
            if (profile != null) {
                u.putAll(profile);
            }
            if (!u.containsKey("nickname")) {
                u.put("nickname", String.valueOf(memberId));
            }
            u.put("memberid", memberId);
            u.put("scid", room);
            // how many are in the room now, which the viewer list shows in its header
            u.put("online", room == null || !rooms.containsKey(room) ? 0 : rooms.get(room).size());
            return u;
        }

        /** Frame: length, marker 0x02, command, response code, UTF-8 data, 3. */
        void send(int command, int code, String data) {
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(frame);
                d.writeShort(bytes.length + 7);
                d.writeByte(0x02);
                d.writeShort(command);
                d.writeByte(code);
                d.write(bytes);
                d.writeByte(3);
                synchronized (out) {
                    out.write(frame.toByteArray());
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
