// The live part's hosts for the local replacement server: the live API (*api.liveapp.example), the
// playback, pay and stats hosts, the open API (api.open.garvoza.tv) and the live list of the
// app's API (/valvivio/getList). State is kept in memory; seed_live.json holds what an operator would
// set up: anchors, rooms, gifts, tickets, products, the app config and share texts.
// Protocol (tv.garvoza.base.network): POST forms carry _secdata (Base64 of "k=v&..." with _memberid
// and, when logged in, _accesstoken); gift and pay calls also carry payparams (Base64 of their sorted
// non-empty parameters). Answers are zlib-compressed JSON {result, msg, data}; result 1 is success.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.Deflater;

import localim.LocalImServer;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

public class LiveApi implements LocalServer.Handler {

    static final String OPEN_HOST = "api.open.garvoza.tv";
    static final String[] PAY_HOSTS = {"pay.giftshop.example", "pay.service.example", "pay.gift-shop.example"};
    static final int CMD_COMMENT = 200, CMD_GIFT = 204, CMD_LIVE_INFO = 300;
    private static final int NOT_LOGGED_IN = 4001, BAD_SIGN = 4112;
    private static LiveApi instance;

    private final AppApi app;
    public final JSONObject seed;
    private final Random random = new Random();
    private volatile LocalImServer im;

    public final Map<Long, JSONObject> members = new LinkedHashMap<>();
    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<Long, Long> wallets = new HashMap<>();
    /** Follows "from>to" and the time each was made (ms). */
    private final Map<String, Long> follows = new LinkedHashMap<>();
    /** Managers and blacklisted members of each anchor. */
    private final Map<Long, Set<Long>> controls = new HashMap<>(), blacks = new HashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    /** Every gift bought: from, to, scid, giftid, amount, goldcoin, time. */
    public final List<JSONObject> giftLog = new ArrayList<>();
    private final Map<Long, JSONArray> tickets = new HashMap<>();
    public final List<JSONObject> orders = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final List<JSONObject> stats = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /** A room: its LiveBean fields, who is watching, who watched, its comments and red packets. */
    public static class Room {
        public final JSONObject live;
        public final Set<Long> viewers = new LinkedHashSet<>(), watched = new LinkedHashSet<>();
        public final List<JSONObject> comments = new ArrayList<>();
        final List<Red> reds = new ArrayList<>();
        int maxOnline;

        Room(JSONObject live) {
            this.live = live;
        }

        String scid() {
            return live.getString("scid");
        }

        long anchor() {
            return live.getLongValue("memberid");
        }

        boolean onAir() {
            return live.getIntValue("status") <= 10;
        }
    }

    /** A red packet: the shares not yet taken (coins, or tickets of ticketType), and who won what. */
    static class Red {
        long sender, timestamp;
        int giftid, gifttype, ticketType;
        final List<Long> shares = new ArrayList<>();
        final Map<Long, Long> won = new LinkedHashMap<>();
    }

    public LiveApi(AppApi app) {
        this.app = app;
        try (InputStream in = LiveApi.class.getResourceAsStream("seed_live.json")) {
            seed = JSON.parseObject(new String(LocalServer.readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("localserver/seed_live.json", e);
        }
        for (Object o : seed.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            members.put(m.getLong("memberid"), m);
        }
        long now = System.currentTimeMillis() / 1000;
        for (Object o : seed.getJSONArray("rooms")) {
            JSONObject live = new JSONObject(true);
            live.putAll((JSONObject) o);
            live.put("createtime", now - 60 * live.getLongValue("startedMinutesAgo"));
            live.remove("startedMinutesAgo");
            rooms.put(live.getString("scid"), new Room(live));
        }
        instance = this;
    }

    /** The instance the local server runs (null before LocalServer.start). */
    public static LiveApi get() {
        return instance;
    }

    /** The chat server that GetLiveRoomConfig points at, and that comments, gifts and red packets go to. */
    public void setIm(LocalImServer im) {
        this.im = im;
        if (im != null) {
            im.setProfiles(this::profile);
        }
    }

    /** The fields the chat server shows for a member. */
    public synchronized Map<String, Object> profile(long memberid) {
        JSONObject m = member(memberid);
        if (m == null) {
            return null;
        }
        return new LinkedHashMap<>(m);
    }

    /** A member (a seeded anchor or an app user) goes on air in portrait: the new room's scid. */
    public synchronized String startLive(long memberid, String title) {
        if (member(memberid) == null) {
            throw new IllegalArgumentException("no member " + memberid);
        }
        String scid = "live_" + memberid + "_" + (rooms.size() + 1);
        JSONObject live = new JSONObject(true).fluentPut("scid", scid).fluentPut("memberid", memberid)
                .fluentPut("title", title).fluentPut("cover", "live/" + memberid + ".jpg")
                .fluentPut("covers", new JSONObject().fluentPut("b", "http://alcdn.img.garvoza.tv/live/" + memberid + ".jpg"))
                .fluentPut("status", 10).fluentPut("type", 0).fluentPut("livetype", 0).fluentPut("play_type", 0)
                .fluentPut("width", 720).fluentPut("height", 1280).fluentPut("can_linkmic", 1)
                .fluentPut("m3u8url", "http://live.liveapp.example/live/" + scid + ".m3u8")
                .fluentPut("playurl", "rtmp://live.liveapp.example/live/" + scid)
                .fluentPut("createtime", System.currentTimeMillis() / 1000);
        rooms.put(scid, new Room(live));
        return scid;
    }

    /** The anchor stops: the room becomes a replay and its viewers are told (live status 1). */
    public void endLive(String scid) {
        JSONObject info;
        synchronized (this) {
            Room room = rooms.get(scid);
            if (room == null || !room.onAir()) {
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            room.live.put("status", 11);
            room.live.put("duration", now - room.live.getLongValue("createtime"));
            info = new JSONObject(true).fluentPut("scid", scid).fluentPut("memberid", room.anchor())
                    .fluentPut("status", 1).fluentPut("starttime", room.live.getLongValue("createtime"))
                    .fluentPut("hits", room.watched.size()).fluentPut("onlines", room.watched.size())
                    .fluentPut("online", room.viewers.size()).fluentPut("goldcoins", received(room.anchor()));
            room.viewers.clear();
        }
        push(scid, CMD_LIVE_INFO, info);
    }

    /** A member follows another, as the member's own client would. */
    public synchronized void addFollow(long from, long to) {
        if (!follows.containsKey(from + ">" + to)) follows.put(from + ">" + to, System.currentTimeMillis());
    }

    public synchronized boolean isFollowing(long from, long to) {
        return follows.containsKey(from + ">" + to);
    }

    /** The anchor makes a member a manager of its rooms, as the anchor's own client would. */
    public synchronized void addManager(long anchor, long member) {
        set(controls, anchor).add(member);
    }

    public synchronized boolean isManager(long anchor, long member) {
        return set(controls, anchor).contains(member);
    }

    /** Whether the anchor (or one of its managers) has blacklisted (muted) the member. */
    public synchronized boolean isBlack(long anchor, long member) {
        return set(blacks, anchor).contains(member);
    }

    /** The tickets of the type that a member has left to send. */
    public synchronized int ticketsLeft(long member, int giftid, int type) {
        JSONObject t = ticket(member, giftid, type);
        return t == null ? 0 : t.getIntValue("sendmax");
    }

    /** What each member won from the red packets sent into the room. */
    public synchronized Map<Long, Long> redWinnings(String scid) {
        Map<Long, Long> won = new LinkedHashMap<>();
        for (Red red : rooms.get(scid).reds) won.putAll(red.won);
        return won;
    }

    /** A member's gold coins (the seeded balance until the first purchase). */
    public synchronized long goldcoin(long memberid) {
        Long g = wallets.get(memberid);
        return g != null ? g : seed.getJSONObject("wallet").getLongValue("goldcoin");
    }

    // ---- dispatch ----

    @Override
    public Res handle(Req r) throws Exception {
        String h = r.host;
        if (h.equals(AppApi.API_HOST)) {
            return r.path.equals("/valvivio/getList") ? liveList(r) : null;
        }
        if (h.equals(OPEN_HOST)) {
            return openApi(r);
        }
        String kind = h.endsWith("api.liveapp.example") ? "api" : h.endsWith("playback.liveapp.example") ? "pb"
                : h.endsWith("lq.live-stats.example") ? "stat" : null;
        for (String p : PAY_HOSTS) {
            if (h.endsWith(p)) kind = "pay";
        }
        // AliPayFragment names a pay host of its own for this path
        if (r.path.equals("/inpour/api/create_inpour_order_by_third")) kind = "pay";
        if (kind == null) {
            return null;
        }
        if (r.method.equals("GET")) {
            byte[] b;
            synchronized (this) {
                b = images.get(r.path);
            }
            return b == null ? null : Res.bytes("image/jpeg", b);
        }
        List<Object[]> pushes = new ArrayList<>();
        Res res;
        synchronized (this) {
            res = live(kind, r, pushes);
        }
        // outside the lock: the chat server asks profile() while it holds its own
        for (Object[] p : pushes) {
            push((String) p[0], (Integer) p[1], (JSONObject) p[2]);
        }
        return res;
    }

    private void push(String scid, int command, JSONObject json) {
        LocalImServer s = im;
        if (s != null) {
            s.push(scid, command, json.toJSONString());
        }
    }

    private Res live(String kind, Req r, List<Object[]> pushes) throws Exception {
        Map<String, byte[]> parts = null;
        Map<String, String> f;
        String type = r.header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parts = multipart(r.body, type);
            f = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> e : parts.entrySet()) {
                f.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
            }
        } else {
            f = r.form();
        }
        Map<String, String> sec = secdata(f.get("_secdata"));
        if (sec == null) {
            return fail(4110, "未授权应用");
        }
        long me = 0;
        long id = parseLong(sec.get("_memberid"), 0);
        if (id != 0 && tokens.containsKey(id) && tokens.get(id).equals(sec.get("_accesstoken"))) {
            me = id;
        }
        if (kind.equals("pay") && !payparamsMatch(f)) {
            return fail(BAD_SIGN, "参数校验失败");
        }
        switch (kind + r.path) {
            // -- members --
            case "api/member/api/login":
                return login(f);
            case "api/member/api/get_member_info": {
                JSONObject m = member(parseLong(f.get("memberid"), 0));
                return m == null ? fail(0, "用户不存在") : ok(m);
            }
            case "api/member/api/update_member_info":
                return me == 0 ? needLogin() : updateMember(me, f);
            case "api/member/api/get_member_info_for_live":
                return roomMember(me, parseLong(f.get("memberid"), 0), parseLong(f.get("anchormemberid"), 0));
            case "api/member/api/follow":
                return follow(me, parseLong(f.get("friendid"), 0));
            case "api/member/api/cancle_follow":
                if (me == 0) return needLogin();
                follows.remove(me + ">" + parseLong(f.get("friendid"), 0));
                return ok(0);
            case "api/member/api/control_members":
            case "api/member/api/cancle_control":
                return control(me, f, r.path.endsWith("control_members"));
            case "api/member/api/black":
            case "api/member/api/cancle_black":
                return black(me, f, r.path.endsWith("/black"));
            case "api/member/api/get_watch_members":
                return ranking(me, f);
            case "api/widget/api/feedback":
                feedback.add(new JSONObject(new LinkedHashMap<String, Object>(f)).fluentPut("memberid", me));
                return ok(null);
            // -- rooms --
            case "api/common/api/config":
                return ok(seed.getJSONObject("config"));
            case "api/live/api/get_room_config": {
                LocalImServer s = im;
                if (s == null) return fail(0, "聊天服务未启动");
                return ok(new JSONObject(true).fluentPut("host", s.getAddress()).fluentPutAll(seed.getJSONObject("imConfig")));
            }
            case "api/live/api/get_live_info":
                return liveInfo(me, rooms.get(f.get("scid")));
            case "api/live/api/get_member_new_live": {
                Room room = liveOf(parseLong(f.get("memberid"), 0));
                return room == null ? fail(0, "主播没有在直播") : ok(liveBean(room, me));
            }
            case "api/live/api/get_online_members":
                return online(me, rooms.get(f.get("scid")));
            case "api/live/api/get_shareinfo":
                return shareInfo(rooms.get(f.get("scid")));
            case "api/live/api_event/send_comment":
                return comment(me, rooms.get(f.get("scid")), f.get("comment"), pushes);
            case "api/live/api/finish_live_video":
                return finish(rooms.get(f.get("scid")));
            case "api/live/api/sent_red_packet_money":
                return rooms.containsKey(f.get("scid")) ? ok(null) : fail(0, "直播不存在");
            case "api/live/api/get_ngb":
                return ok(new JSONArray()); // no edge nodes: streams are served from their own host
            case "api/common/api/upload_image":
                return upload(me, r, parts);
            case "api/gift/api/get_ticket_list":
                return me == 0 ? needLogin() : ok(ticketsOf(me, (int) parseLong(f.get("giftid"), 0)));
            case "pb/live/api/get_live_playback_members":
                return playbackMembers(rooms.get(f.get("scid")), (int) parseLong(f.get("page"), 1), (int) parseLong(f.get("limit"), 50));
            case "pb/live/api/get_live_playback_events":
                return playbackEvents(rooms.get(f.get("scid")), parseLong(f.get("time"), 0));
            // -- gifts and wallet --
            case "pay/gift/api/get_gift_all":
                return ok(seed.getJSONObject("gifts"));
            case "pay/gift/api/get_gift_custom": {
                JSONArray ids = new JSONArray();
                for (Object g : seed.getJSONObject("gifts").getJSONArray("list")) ids.add(((JSONObject) g).getString("giftid"));
                return ok(ids);
            }
            case "pay/gift/api/buy_gift":
                return buyGift(me, f, pushes);
            case "pay/wallet/api/get_simple_wallet":
            case "pay/wallet/api/get_wallet":
                if (me == 0 || me != parseLong(f.get("memberid"), 0)) return needLogin();
                return ok(wallet(me));
            case "pay/wallet/api/get_wallet_inner":
                return zip(new JSONObject(true).fluentPut("result", 1).fluentPut("msg", "")
                        .fluentPut("giftgetgoldcoin", received(parseLong(f.get("memberid"), 0))));
            case "pay/gift/api/send_red_packet":
                return sendRed(me, f, pushes);
            case "pay/gift/api/open_red_packet":
                return openRed(me, f);
            case "pay/inpour/api/get_product_list":
            case "pay/inpour/api/get_product_list_by_third":
                if (me == 0) return needLogin();
                return ok(new JSONObject(true).fluentPut("goldcoin", goldcoin(me)).fluentPut("list", seed.getJSONArray("products")));
            case "pay/inpour/api/create_inpour_order":
            case "pay/inpour/api/create_inpour_order_by_third":
                return order(me, f);
            case "stat/stats/api/play":
            case "stat/stats/api/flow":
                stats.add(new JSONObject(true).fluentPut("path", r.path).fluentPut("log", f.get("log")));
                return ok(null);
            default:
                return null;
        }
    }

    // ---- members ----

    /** A member: a seeded anchor, or one of the app's users (same id), made a member on first use. */
    JSONObject member(long id) {
        JSONObject m = members.get(id);
        if (m != null || id <= 0 || id > Integer.MAX_VALUE) {
            return m;
        }
        JSONObject u;
        synchronized (app) {
            u = app.users.get((int) id);
        }
        if (u == null) {
            return null;
        }
        m = new JSONObject(true);
        m.put("memberid", id);
        m.put("nickname", u.getString("nick"));
        Object avatar = u.get("avatar");
        String path = avatar instanceof JSONObject ? ((JSONObject) avatar).getString("path") : (String) avatar;
        m.put("avatar", path == null || path.isEmpty() ? "" : path.startsWith("http") ? path : "http://media.example" + path);
        m.put("sex", u.getIntValue("gender"));
        m.put("level", 1);
        m.put("ytypevt", u.getIntValue("v"));
        m.put("ytypename", u.getString("v_label") == null ? "" : u.getString("v_label"));
        m.put("desc", u.getString("description") == null ? "" : u.getString("description"));
        members.put(id, m);
        return m;
    }

    /** Phone and password are checked by the app's own account service; the member id is the user id. */
    private Res login(Map<String, String> f) throws Exception {
        Req check = new Req();
        check.host = AppApi.API_HOST;
        check.method = "POST";
        check.path = "/tokens";
        check.headers = new HashMap<>();
        check.body = new JSONObject().fluentPut("grantType", "password").fluentPut("username", f.get("loginname"))
                .fluentPut("password", f.get("password")).toJSONString().getBytes(StandardCharsets.UTF_8);
        Res res = app.handle(check);
        if (res == null || res.status >= 300) {
            return fail(0, "手机号或密码错误");
        }
        long id = JSON.parseObject(new String(res.body, StandardCharsets.UTF_8)).getLongValue("id");
        JSONObject m = member(id);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(id, token);
        return ok(new JSONObject(true).fluentPutAll(m).fluentPut("accesstoken", token));
    }

    private Res updateMember(long me, Map<String, String> f) {
        JSONObject m = member(me);
        for (String k : new String[]{"nickname", "desc", "avatar"}) {
            if (f.get(k) != null && !f.get(k).isEmpty()) m.put(k, f.get(k));
        }
        if (f.get("sex") != null && !f.get("sex").isEmpty()) m.put("sex", parseLong(f.get("sex"), 0));
        return ok(new JSONObject(true).fluentPutAll(m).fluentPut("accesstoken", tokens.get(me)));
    }

    /** 0 none, 1 me follows, 2 both, 3 only they follow me. */
    private int isfocus(long me, long other) {
        boolean a = follows.containsKey(me + ">" + other), b = follows.containsKey(other + ">" + me);
        return a && b ? 2 : a ? 1 : b ? 3 : 0;
    }

    private int count(String prefix, String suffix) {
        int n = 0;
        for (String k : follows.keySet()) if (k.startsWith(prefix) && k.endsWith(suffix)) n++;
        return n;
    }

    private Res follow(long me, long friend) {
        if (me == 0) return needLogin();
        if (member(friend) == null) return fail(0, "用户不存在");
        if (friend == me) return fail(0, "不能关注自己");
        if (!follows.containsKey(me + ">" + friend)) follows.put(me + ">" + friend, System.currentTimeMillis());
        return ok(new JSONObject().fluentPut(String.valueOf(friend), isfocus(me, friend)));
    }

    private Res roomMember(long me, long id, long anchor) {
        JSONObject m = member(id);
        if (m == null) return fail(0, "用户不存在");
        long sent = 0;
        for (JSONObject g : giftLog) if (g.getLongValue("from") == id) sent += g.getLongValue("goldcoin");
        Room live = liveOf(id);
        return ok(new JSONObject(true).fluentPutAll(m).fluentPut("sent_goldcoin", sent)
                .fluentPut("receive_goldcoin", received(id)).fluentPut("fanstotal", count("", ">" + id))
                .fluentPut("focustotal", count(id + ">", "")).fluentPut("isfocus", isfocus(me, id))
                .fluentPut("iscontrol", set(controls, anchor).contains(id) ? 1 : 0)
                .fluentPut("isblack", set(blacks, anchor).contains(id) ? 1 : 0).fluentPut("enumber", 0)
                .fluentPut("isenumber", 0).fluentPut("scid", live == null ? "" : live.scid()));
    }

    /** Only the room's anchor sets and cancels managers. */
    private Res control(long me, Map<String, String> f, boolean add) {
        Room room = rooms.get(f.get("scid"));
        if (me == 0) return needLogin();
        if (room == null || room.anchor() != me) return fail(0, "只有主播可以设置管理员");
        JSONObject data = new JSONObject();
        for (String s : String.valueOf(add ? f.get("controlids") : f.get("controlid")).split(",")) {
            long id = parseLong(s.trim(), 0);
            if (id == 0) continue;
            if (add) set(controls, me).add(id); else set(controls, me).remove(id);
            data.put(String.valueOf(id), add ? 1 : 0);
        }
        return ok(add ? data : "");
    }

    /** The anchor, or one of the anchor's managers, blacklists (mutes) a member or lifts it. */
    private Res black(long me, Map<String, String> f, boolean add) {
        if (me == 0) return needLogin();
        long anchor = parseLong(f.get("anchorid"), 0);
        if (anchor == 0 && rooms.containsKey(f.get("scid"))) anchor = rooms.get(f.get("scid")).anchor();
        if (anchor == 0 || (anchor != me && !set(controls, anchor).contains(me))) return fail(0, "没有权限");
        long id = parseLong(f.get("blackid"), 0);
        if (id == anchor) return fail(0, "不能拉黑主播");
        if (add) set(blacks, anchor).add(id); else set(blacks, anchor).remove(id);
        return ok(new JSONObject().fluentPut(String.valueOf(id), add ? 1 : 0));
    }

    /** Contribution ranking of an anchor from the gifts it got: type 1 all, 2 the last 7 days, 3 one room. */
    private Res ranking(long me, Map<String, String> f) {
        long anchor = parseLong(f.get("memberid"), 0);
        int type = (int) parseLong(f.get("type"), 1), page = Math.max(1, (int) parseLong(f.get("page"), 1));
        int limit = Math.max(1, (int) parseLong(f.get("limit"), 50));
        long since = type == 2 ? System.currentTimeMillis() - 7L * 24 * 3600 * 1000 : 0;
        final Map<Long, Long> sums = new LinkedHashMap<>();
        for (JSONObject g : giftLog) {
            if (g.getLongValue("to") != anchor || g.getLongValue("time") < since
                    || (type == 3 && !g.getString("scid").equals(f.get("scid")))) continue;
            Long s = sums.get(g.getLong("from"));
            sums.put(g.getLong("from"), (s == null ? 0 : s) + g.getLongValue("goldcoin"));
        }
        List<Long> ids = new ArrayList<>(sums.keySet());
        ids.sort((a, b) -> Long.compare(sums.get(b), sums.get(a)));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(ids.size(), page * limit); i++) {
            long id = ids.get(i);
            list.add(new JSONObject(true).fluentPutAll(member(id)).fluentPut("goldcoin", sums.get(id))
                    .fluentPut("isfocus", isfocus(me, id)));
        }
        return ok(page(list, ids.size(), limit));
    }

    // ---- rooms ----

    private Room liveOf(long anchor) {
        for (Room room : rooms.values()) if (room.anchor() == anchor && room.onAir()) return room;
        return null;
    }

    /** The room as a viewer sees it: the anchor's profile and the viewer's follow, manager and black flags. */
    private JSONObject liveBean(Room room, long me) {
        long anchor = room.anchor();
        JSONObject m = member(anchor);
        JSONObject o = new JSONObject(true);
        o.put("source", ""); // the pushing client's id; none here
        o.putAll(room.live);
        o.put("nickname", m.getString("nickname"));
        o.put("avatar", m.getString("avatar"));
        o.put("ytypevt", m.getIntValue("ytypevt"));
        o.put("ytypename", m.getString("ytypename"));
        o.put("views", room.watched.size());
        o.put("online", room.viewers.size());
        o.put("isfocus", isfocus(me, anchor));
        o.put("iscontrol", set(controls, anchor).contains(me) ? 1 : 0);
        o.put("isblack", set(blacks, anchor).contains(me) ? 1 : 0);
        return o;
    }

    /** Entering a room (its info or its online list): the viewer is counted while it is on air. */
    private void enter(long me, Room room) {
        if (me != 0 && room.onAir() && room.anchor() != me) {
            room.viewers.add(me);
            room.watched.add(me);
            room.maxOnline = Math.max(room.maxOnline, room.viewers.size());
        }
    }

    private Res liveInfo(long me, Room room) {
        if (room == null) return fail(0, "直播不存在");
        enter(me, room);
        return ok(liveBean(room, me));
    }

    private JSONObject userBean(long id, Room room) {
        return new JSONObject(true).fluentPutAll(member(id)).fluentPut("scid", room.scid())
                .fluentPut("online", room.viewers.size());
    }

    private Res online(long me, Room room) {
        if (room == null) return fail(0, "直播不存在");
        enter(me, room);
        JSONArray list = new JSONArray();
        for (long id : room.viewers) list.add(userBean(id, room));
        return ok(page(list, list.size(), Math.max(1, list.size())));
    }

    private Res shareInfo(Room room) {
        if (room == null) return fail(0, "直播不存在");
        String id = Base64.getUrlEncoder().withoutPadding().encodeToString(String.valueOf(room.anchor()).getBytes(StandardCharsets.UTF_8));
        return ok(new JSONObject(true).fluentPutAll(seed.getJSONObject("share")).fluentPut("memberid_encrypted", id));
    }

    private Res comment(long me, Room room, String text, List<Object[]> pushes) {
        if (me == 0) return needLogin();
        if (room == null || !room.onAir()) return fail(0, "直播已结束");
        if (set(blacks, room.anchor()).contains(me)) return fail(0, "你已被主播禁言");
        if (text == null || text.trim().isEmpty()) return fail(0, "评论内容不能为空");
        long now = System.currentTimeMillis();
        JSONObject msg = new JSONObject(true).fluentPutAll(member(me)).fluentPut("content", text)
                .fluentPut("scid", room.scid()).fluentPut("createtime", now / 1000);
        room.comments.add(new JSONObject(true).fluentPutAll(msg)
                .fluentPut("progress", now - room.live.getLongValue("createtime") * 1000));
        pushes.add(new Object[]{room.scid(), CMD_COMMENT, msg});
        return ok(null);
    }

    /** The room's totals: gold coins it got, new fans of the anchor since it began, comments, viewers. */
    private Res finish(Room room) {
        if (room == null) return fail(0, "直播不存在");
        long start = room.live.getLongValue("createtime") * 1000, coins = 0, fans = 0;
        for (JSONObject g : giftLog) if (g.getString("scid").equals(room.scid())) coins += g.getLongValue("goldcoin");
        for (Map.Entry<String, Long> e : follows.entrySet()) {
            if (e.getKey().endsWith(">" + room.anchor()) && e.getValue() >= start) fans++;
        }
        return ok(new JSONObject(true).fluentPut("goldcoins", coins).fluentPut("incr_fans", fans)
                .fluentPut("comments", room.comments.size()).fluentPut("hits", room.watched.size())
                .fluentPut("max_online", room.maxOnline));
    }

    private Res playbackMembers(Room room, int page, int limit) {
        if (room == null) return fail(0, "直播不存在");
        List<Long> ids = new ArrayList<>(room.watched);
        JSONArray list = new JSONArray();
        for (int i = (Math.max(1, page) - 1) * limit; i < Math.min(ids.size(), Math.max(1, page) * limit); i++) {
            list.add(userBean(ids.get(i), room));
        }
        return ok(page(list, ids.size(), Math.max(1, limit)));
    }

    /** The comments made from time to time + 5 s into the broadcast, as playback events of type 0. */
    private Res playbackEvents(Room room, long time) {
        if (room == null) return fail(0, "直播不存在");
        JSONArray list = new JSONArray();
        for (JSONObject c : room.comments) {
            long p = c.getLongValue("progress");
            if (p >= time && p < time + 5000) {
                list.add(new JSONObject(true).fluentPut("type", 0).fluentPut("content", c.get("content"))
                        .fluentPut("memberid", c.get("memberid")).fluentPut("nickname", c.get("nickname"))
                        .fluentPut("avatar", c.get("avatar")).fluentPut("level", c.get("level"))
                        .fluentPut("did", room.scid()).fluentPut("progress", p));
            }
        }
        return ok(page(list, list.size(), Math.max(1, list.size())));
    }

    private Res upload(long me, Req r, Map<String, byte[]> parts) {
        if (me == 0) return needLogin();
        if (parts == null || parts.get("file") == null || parts.get("file").length == 0) return fail(0, "图片为空");
        String path = "/upload/" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".jpg";
        images.put(path, parts.get("file"));
        return ok("http://" + r.host + path);
    }

    /** The live list of the app's API (plain JSON): rooms on air first, then replays. */
    private synchronized Res liveList(Req r) {
        int page = Math.max(1, r.qi("page", 1)), limit = Math.max(1, r.qi("limit", 20));
        List<Room> all = new ArrayList<>();
        for (Room room : rooms.values()) if (room.onAir()) all.add(room);
        for (Room room : rooms.values()) if (!room.onAir()) all.add(room);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) list.add(liveBean(all.get(i), 0));
        return Res.ok(page(list, all.size(), limit).fluentPut("sliders", new JSONArray()));
    }

    // ---- gifts, wallet, red packets, tickets, orders ----

    private JSONObject gift(int giftid) {
        for (String k : new String[]{"list", "nodisplay"}) {
            for (Object o : seed.getJSONObject("gifts").getJSONArray(k)) {
                if (((JSONObject) o).getIntValue("giftid") == giftid) return (JSONObject) o;
            }
        }
        return null;
    }

    private long received(long memberid) {
        long n = 0;
        for (JSONObject g : giftLog) if (g.getLongValue("to") == memberid) n += g.getLongValue("goldcoin");
        return n;
    }

    private JSONObject wallet(long me) {
        long in = received(me);
        return new JSONObject(true).fluentPut("goldcoin", goldcoin(me)).fluentPut("diamond", in)
                .fluentPut("totaldiamond", in).fluentPut("totalcash", 0.0).fluentPut("overallcash", 0.0)
                .fluentPut("diamondmonth", 0).fluentPut("giftincomesum", in).fluentPut("isopen", 0)
                .fluentPut("questions", "").fluentPut("subsidyrules", "").fluentPut("mobile", "");
    }

    /** Buying a gift for the anchor: the buyer pays gift price × amount, or the purchase fails. */
    private Res buyGift(long me, Map<String, String> f, List<Object[]> pushes) {
        if (me == 0 || me != parseLong(f.get("fromid"), 0)) return needLogin();
        JSONObject gift = gift((int) parseLong(f.get("giftid"), 0));
        long to = parseLong(f.get("toid"), 0), amount = parseLong(f.get("amount"), 1);
        if (gift == null) return fail(0, "礼物不存在");
        if (member(to) == null) return fail(0, "用户不存在");
        if (amount < 1) return fail(0, "数量不正确");
        long cost = gift.getLongValue("goldcoin") * amount;
        if (goldcoin(me) < cost) return fail(0, "金币不足，请充值");
        wallets.put(me, goldcoin(me) - cost);
        String scid = f.get("scid") == null ? "" : f.get("scid");
        giftLog.add(new JSONObject(true).fluentPut("from", me).fluentPut("to", to).fluentPut("scid", scid)
                .fluentPut("giftid", gift.getIntValue("giftid")).fluentPut("amount", amount)
                .fluentPut("goldcoin", cost).fluentPut("time", System.currentTimeMillis()));
        Room room = rooms.get(scid);
        if (room != null && room.onAir()) {
            JSONObject msg = new JSONObject(true).fluentPutAll(member(me)).fluentPut("scid", scid)
                    .fluentPut("goldcoins", received(to));
            String message = f.get("message");
            if (message != null && !message.isEmpty()) {
                // a paid danmaku goes to the room as a comment marked danmaku
                pushes.add(new Object[]{scid, CMD_COMMENT, msg.fluentPut("content", message).fluentPut("danmaku", true)
                        .fluentPut("createtime", System.currentTimeMillis() / 1000)});
            } else {
                pushes.add(new Object[]{scid, CMD_GIFT, msg.fluentPut("giftid", gift.getIntValue("giftid")).fluentPut("amount", amount)});
            }
        }
        return ok(wallet(me));
    }

    /** A member's tickets (sendmax left of each type), from the seeded allotment. */
    private JSONArray ticketsOf(long me, int giftid) {
        JSONArray all = tickets.get(me);
        if (all == null) {
            all = JSON.parseArray(seed.getJSONArray("tickets").toJSONString());
            tickets.put(me, all);
        }
        if (giftid == 0) return all;
        JSONArray list = new JSONArray();
        for (Object t : all) if (((JSONObject) t).getIntValue("giftid") == giftid) list.add(t);
        return list;
    }

    private JSONObject ticket(long me, int giftid, int type) {
        for (Object t : ticketsOf(me, giftid)) if (((JSONObject) t).getIntValue("type") == type) return (JSONObject) t;
        return null;
    }

    /**
     * Sends a red packet into the room: type 0 costs the gift's price, split at random into its
     * redcount shares; type 1 hands out num tickets of tickettype, one a share.
     */
    private Res sendRed(long me, Map<String, String> f, List<Object[]> pushes) {
        if (me == 0 || me != parseLong(f.get("memberid"), 0)) return needLogin();
        Room room = rooms.get(f.get("scid"));
        JSONObject gift = gift((int) parseLong(f.get("giftid"), 0));
        if (room == null || !room.onAir()) return fail(0, "直播已结束");
        if (gift == null) return fail(0, "礼物不存在");
        Red red = new Red();
        red.sender = me;
        red.giftid = gift.getIntValue("giftid");
        red.timestamp = System.currentTimeMillis();
        long total = 0;
        if ("1".equals(f.get("type"))) {
            int type = (int) parseLong(f.get("tickettype"), 0), num = (int) parseLong(f.get("num"), 0);
            JSONObject t = ticket(me, red.giftid, type);
            if (num < 1) return fail(0, "数量不正确");
            if (t == null || t.getIntValue("sendmax") < num) return fail(0, "礼券不足");
            t.put("sendmax", t.getIntValue("sendmax") - num);
            red.gifttype = 3;
            red.ticketType = type;
            for (int i = 0; i < num; i++) red.shares.add(1L);
        } else {
            if (gift.getIntValue("animationtype") != 6) return fail(0, "该礼物不是红包");
            total = gift.getLongValue("goldcoin");
            if (goldcoin(me) < total) return fail(0, "金币不足，请充值");
            wallets.put(me, goldcoin(me) - total);
            int count = (int) Math.max(1, Math.min(total, gift.getIntValue("redcount")));
            long left = total - count;
            for (int i = 0; i < count; i++) {
                long extra = i == count - 1 ? left : left == 0 ? 0 : (long) (random.nextDouble() * left);
                left -= extra;
                red.shares.add(1 + extra);
            }
            Collections.shuffle(red.shares, random);
        }
        room.reds.add(red);
        JSONObject s = member(me);
        pushes.add(new Object[]{room.scid(), CMD_GIFT, new JSONObject(true).fluentPut("type", 7)
                .fluentPut("gifttype", red.gifttype).fluentPut("giftid", red.giftid).fluentPut("memberid", me)
                .fluentPut("nickname", s.get("nickname")).fluentPut("avatar", s.get("avatar"))
                .fluentPut("scid", room.scid()).fluentPut("packetGoldCoin", total).fluentPut("count", red.shares.size())
                .fluentPut("timestamp", red.timestamp).fluentPut("iscom", 0).fluentPut("sharedoc", "").fluentPut("pic1", "")});
        return ok(gift);
    }

    /** Opening a red packet: one share each while shares last; a winner follows the anchor. */
    private Res openRed(long me, Map<String, String> f) {
        if (me == 0 || me != parseLong(f.get("memberid"), 0)) return needLogin();
        Room room = rooms.get(f.get("scid"));
        Red red = null;
        for (Red r : room == null ? Collections.<Red>emptyList() : room.reds) {
            if (r.sender == parseLong(f.get("sendmemberid"), -1) && r.timestamp == parseLong(f.get("timestamp"), -1)) red = r;
        }
        if (red == null) return fail(0, "红包不存在");
        Long balance = red.won.get(me);
        if (balance == null && !red.shares.isEmpty()) {
            balance = red.shares.remove(0);
            red.won.put(me, balance);
            if (red.gifttype == 3) {
                JSONObject t = ticket(me, red.giftid, red.ticketType);
                if (t != null) t.put("sendmax", t.getIntValue("sendmax") + balance);
            } else {
                wallets.put(me, goldcoin(me) + balance);
            }
            long anchor = parseLong(f.get("anchorid"), room.anchor());
            if (anchor != me && member(anchor) != null && !follows.containsKey(me + ">" + anchor)) {
                follows.put(me + ">" + anchor, System.currentTimeMillis());
            }
        }
        JSONArray lucky = new JSONArray();
        for (Map.Entry<Long, Long> e : red.won.entrySet()) {
            JSONObject m = member(e.getKey());
            lucky.add(new JSONObject(true).fluentPut("memberid", e.getKey()).fluentPut("nickname", m.get("nickname"))
                    .fluentPut("avatar", m.get("avatar")).fluentPut("goldcoin", e.getValue()));
        }
        return ok(new JSONObject(true).fluentPut("balance", balance == null ? 0 : balance).fluentPut("luckylist", lucky)
                .fluentPut("walletinfo", new JSONObject(true).fluentPut("diamond", received(me)).fluentPut("goldcoin", goldcoin(me))));
    }

    /** A recharge order for a product; it stays unpaid (the billing stand-in never pays). */
    private Res order(long me, Map<String, String> f) throws Exception {
        if (me == 0 || me != parseLong(f.get("memberid"), 0)) return needLogin();
        JSONObject product = null;
        for (Object p : seed.getJSONArray("products")) {
            if (((JSONObject) p).getString("productid").equals(f.get("productid"))) product = (JSONObject) p;
        }
        if (product == null) return fail(0, "商品不存在");
        String no = "L" + System.currentTimeMillis() + orders.size();
        String info = "partner=\"local\"&out_trade_no=\"" + no + "\"&subject=\"" + product.getLongValue("goldcoin")
                + "金币\"&total_fee=\"" + product.getIntValue("price") + "\"&paytype=\"" + f.get("paytype") + "\"";
        orders.add(new JSONObject(true).fluentPut("no", no).fluentPut("memberid", me).fluentPut("product", product)
                .fluentPut("paytype", f.get("paytype")).fluentPut("status", "unpaid"));
        return ok(new JSONObject(true).fluentPut("orderInfo", info).fluentPut("sign", md5(info + seed.getString("orderSecret")))
                .fluentPut("goldcoin", goldcoin(me)).fluentPut("diamond", received(me)).fluentPut("totalcash", 0.0));
    }

    // ---- the open API (plain JSON; signed with the app's salt) ----

    private synchronized Res openApi(Req r) throws Exception {
        Map<String, String> f = r.form();
        JSONObject cfg = seed.getJSONObject("openApi");
        String time = String.valueOf(f.get("time")), sign = String.valueOf(f.get("sign"));
        String signed = r.path.endsWith("get_follows") ? "page=" + f.get("page") + "&uid=" + f.get("uid") + "&"
                : r.path.endsWith("get_members_latest_video") ? "memberids=" + f.get("memberids") + "&sdkid=" + f.get("sdkid") + "&" : "";
        boolean ok = false;
        for (Object salt : cfg.getJSONArray("salts")) ok |= md5(signed + salt + time).equalsIgnoreCase(sign);
        if (!ok || !cfg.getString("sdkid").equals(f.get("sdkid"))) {
            return Res.ok(new JSONObject(true).fluentPut("result", 0).fluentPut("msg", "签名错误"));
        }
        JSONObject res = new JSONObject(true).fluentPut("result", 1).fluentPut("msg", "");
        switch (r.path) {
            case "/openapi/member/get_follows": {
                String prefix = parseLong(f.get("uid"), 0) + ">";
                int page = Math.max(1, (int) parseLong(f.get("page"), 1)), limit = Math.max(1, (int) parseLong(f.get("limit"), 10));
                List<Long> ids = new ArrayList<>();
                for (String k : follows.keySet()) if (k.startsWith(prefix)) ids.add(Long.parseLong(k.substring(prefix.length())));
                JSONArray list = new JSONArray();
                for (int i = (page - 1) * limit; i < Math.min(ids.size(), page * limit); i++) list.add(member(ids.get(i)));
                return Res.ok(res.fluentPut("data", page(list, ids.size(), limit)));
            }
            case "/openapi/live/get_member_live": {
                Room room = latest(parseLong(f.get("memberid"), 0));
                return Res.ok(room == null ? res.fluentPut("result", 0).fluentPut("msg", "没有直播") : res.fluentPut("data", liveBean(room, 0)));
            }
            case "/openapi/live/get_members_latest_video": {
                JSONArray list = new JSONArray();
                for (String id : String.valueOf(f.get("memberids")).split(",")) {
                    Room room = latest(parseLong(id.trim(), 0));
                    if (room != null) list.add(liveBean(room, 0));
                }
                return Res.ok(res.fluentPut("data", new JSONObject().fluentPut("list", list)));
            }
            default:
                return null;
        }
    }

    /** The anchor's room on air, else its latest one. */
    private Room latest(long anchor) {
        Room last = liveOf(anchor);
        if (last == null) {
            for (Room room : rooms.values()) if (room.anchor() == anchor) last = room;
        }
        return last;
    }

    // ---- protocol ----

    private static Res zip(JSONObject o) {
        byte[] data = o.toJSONString().getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return Res.bytes("application/octet-stream", out.toByteArray());
    }

    private static Res ok(Object data) {
        return zip(new JSONObject(true).fluentPut("result", 1).fluentPut("msg", "").fluentPut("data", data));
    }

    private static Res fail(int result, String msg) {
        return zip(new JSONObject(true).fluentPut("result", result).fluentPut("msg", msg));
    }

    private static Res needLogin() {
        return fail(NOT_LOGGED_IN, "请先登录");
    }

    private static JSONObject page(JSONArray list, int total, int limit) {
        return new JSONObject(true).fluentPut("list", list).fluentPut("total", total)
                .fluentPut("totalPage", (total + limit - 1) / limit);
    }

    private static <T> Set<T> set(Map<Long, Set<T>> m, long key) {
        Set<T> s = m.get(key);
        if (s == null) {
            s = new LinkedHashSet<>();
            m.put(key, s);
        }
        return s;
    }

    /** "k=v&k=v" (as Encrypt.get375 encodes it), or null when missing or not Base64. */
    static Map<String, String> secdata(String b64) {
        if (b64 == null || b64.isEmpty()) {
            return null;
        }
        try {
            Map<String, String> m = new LinkedHashMap<>();
            for (String kv : new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(kv.substring(0, i), kv.substring(i + 1));
            }
            return m;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** payparams must be the sorted non-empty parameters (as sent before _secdata was added). */
    static boolean payparamsMatch(Map<String, String> f) {
        String pp = f.get("payparams");
        if (pp == null) {
            return false;
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            String k = e.getKey();
            if (k.equals("payparams") || k.equals("_secdata") || k.equals("_readmessage") || e.getValue().isEmpty()) continue;
            b.append(b.length() == 0 ? "" : "&").append(k).append('=').append(e.getValue());
        }
        try {
            return new String(Base64.getDecoder().decode(pp), StandardCharsets.UTF_8).equals(b.toString());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int i = contentType.indexOf("boundary=");
        if (i < 0) return parts;
        String boundary = "--" + contentType.substring(i + 9).replace("\"", "").split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : s.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02x", x & 0xff));
        }
        return b.toString();
    }
}
