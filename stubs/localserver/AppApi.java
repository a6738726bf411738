// The app's own API (api.app.example), the upload host (v0.api.upyun.com) and the media hosts, for
// the local replacement server. State is kept in memory; the seed (seed.json) holds the data that
// an operator would set up: sections, dance types, menus, banners, areas, version, ads.
// Stand-in part: without a video decoder, an uploaded video is answered with size and duration 0
// and its own path as the thumbnail; a picture's size is read from its bytes.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import localserver.LocalServer.Req;
import localserver.LocalServer.Res;

public class AppApi implements LocalServer.Handler {

    static final String API_HOST = "api.app.example";
    static final String UPLOAD_HOST = "v0.api.upyun.com";
    static final String IMAGES_HOST = "api.example";
    /** The chat server's REST host (Easemob), asked for a user's groups */
    static final String CHAT_HOST = "a1.easemob.com";
    static final String UPLOAD_SECRET = "local-upload-secret";

    public final JSONObject seed;
    private final Random random = new Random();
    private int nextId = 1000;

    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** The last code sent to each phone (the SMS the user would read). */
    public final Map<String, String> sentCodes = new HashMap<>();
    public final Set<String> follows = new LinkedHashSet<>();
    public final Map<Integer, Set<String>> userTags = new HashMap<>();
    private final Map<String, JSONObject> tags = new LinkedHashMap<>();
    public final Map<Integer, JSONObject> moments = new LinkedHashMap<>();
    public final Map<Integer, Set<Integer>> praises = new HashMap<>();
    public final Map<Integer, Set<Integer>> collections = new HashMap<>();
    public final Map<Integer, JSONObject> comments = new LinkedHashMap<>();
    public final Map<Integer, Set<Integer>> commentPraises = new HashMap<>();
    public final Map<Integer, JSONObject> notifications = new LinkedHashMap<>();
    public final Map<Integer, JSONObject> events = new LinkedHashMap<>();
    public final List<JSONObject> groups = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    /** The ad clicks the app reported: {user, type, object, date}. */
    public final List<JSONObject> adClicks = new ArrayList<>();
    public final Map<Integer, String> clientIds = new HashMap<>();
    /** Each user's subscribed dance-type ids. */
    public final Map<Integer, JSONArray> danceSelect = new HashMap<>();
    /** The dance-type header ("type") of each user's last request. */
    public final Map<Integer, String> typeHeaders = new HashMap<>();
    /** Uploaded and seeded files by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Uploaded files by id, as the upload host answered them; a moment names its files by id. */
    public final Map<Integer, JSONObject> uploads = new HashMap<>();
    /** Set by an operator when the upload host is out of service: every upload is refused. */
    public volatile boolean uploadHostDown;

    public AppApi() {
        try (InputStream in = AppApi.class.getResourceAsStream("seed.json")) {
            seed = JSON.parseObject(new String(LocalServer.readAll(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("localserver/seed.json", e);
        }
        for (Object t : seed.getJSONArray("tags")) {
            JSONObject tag = (JSONObject) t;
            tags.put(tag.getString("name"), tag);
        }
        for (Object f : seed.getJSONArray("files")) {
            JSONObject file = (JSONObject) f;
            // Each seeded file is held as zero bytes of the seeded size, so a client that fetches
            // it gets no readable picture or video, only a body of the right length.
            files.put(file.getString("path"), new byte[file.getIntValue("size")]);
        }
    }

    private synchronized int id() {
        return ++nextId;
    }

    @Override
    public synchronized Res handle(Req r) throws Exception {
        if (r.host.equals(API_HOST)) {
            Integer me = tokens.get(bearer(r));
            if (me != null && r.header("type") != null) {
                typeHeaders.put(me, r.header("type"));
            }
            return api(r, me);
        }
        if (r.host.equals(UPLOAD_HOST)) {
            // Every request to the upload host is treated as a form upload, whatever its method or
            // path; Upyun takes form uploads as a POST to a path that names the bucket, and the
            // bucket named in the policy is not compared with anything here either.
            return upload(r);
        }
        if (r.host.equals(CHAT_HOST)) {
            // Requests to the chat host are answered without any check of their Authorization
            // header, unlike Easemob's REST API, which requires an app token; only the
            // joined-groups path is served, and any other path falls through to a null answer.
            return chatGroups(r);
        }
        if (r.host.equals(IMAGES_HOST) && r.path.equals("/images")) {
            return Res.ok(seed.getJSONObject("recommendImages"));
        }
        if (r.method.equals("GET")) {
            // Everything from a "!" onward is dropped and the stored bytes are served as they are.
            // Upyun uses "!" to separate a path from a thumbnail version and answers such a
            // request with the processed image, so here a thumbnail request gets the full original
            // file.
            String path = r.path.replaceAll("!.*$", "");
            byte[] b = files.get(path);
            if (b != null) {
                // Only paths containing "VIDEO" get a media type; pictures are sent as
                // application/octet-stream rather than an image type such as image/jpeg, which the
                // real media host would give.
                return Res.bytes(path.contains("VIDEO") ? "video/mp4" : "application/octet-stream", b);
            }
        }
        return null;
    }

    private static String bearer(Req r) {
        String a = r.header("Authorization");
        return a != null && a.startsWith("Bearer ") ? a.substring(7) : null;
    }

    private static final Res NO_LOGIN = Res.fail(401, "请先登录");

    /**
     * A call to the API made by another user's client (tests use it for what other people do:
     * publish, comment, follow). pathAndQuery is e.g. "/moments" or "/users/12"; the answer's body.
     */
    public synchronized JSONObject as(Integer user, String method, String pathAndQuery, Object body) {
        Req r = new Req();
        r.host = API_HOST;
        r.method = method;
        int q = pathAndQuery.indexOf('?');
        r.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
        if (q >= 0) LocalServer.parseQuery(pathAndQuery.substring(q + 1), r.query);
        r.headers = new HashMap<>();
        r.body = (body == null ? "" : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8);
        Res res;
        try {
            res = api(r, user);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        String text = new String(res.body, StandardCharsets.UTF_8);
        if (res.status >= 300) throw new IllegalStateException(res.status + " " + text);
        Object o = text.startsWith("{") ? JSON.parse(text) : null;
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    private Res api(Req r, Integer me) throws Exception {
        String[] p = r.path.replaceAll("^/|/$", "").split("/");
        String m = r.method;
        String top = p[0];
        switch (top) {
            case "tokens":
                return m.equals("POST") ? login(r, r.json()) : Res.ok("{}");
            case "index.php": // the PHP-style login (BasePhpDao): a form body
                return "Login".equals(r.q("goto")) ? login(r, new JSONObject(new LinkedHashMap<String, Object>(r.form()))) : null;
            case "codes":
                return codes(r);
            case "users":
                return users(r, p, me);
            case "user_attentions":
                return attentions(r, me);
            case "user_tags":
                return userTags(r, me);
            case "tags":
                return tags(r);
            case "moments":
                return moments(r, p, me);
            case "moment_comments":
                return comments(r, p, me);
            case "moment_praises":
                return praises(r, me);
            case "moment_comment_praises": {
                if (me == null) return NO_LOGIN;
                int c = r.json().getIntValue("moment_comment");
                if (!comments.containsKey(c)) return Res.fail(404, "评论不存在");
                Set<Integer> s = set(commentPraises, c);
                if (m.equals("POST")) s.add(me); else s.remove(me);
                return Res.ok("{}");
            }
            case "moment_collections":
                return collections(r, me);
            case "sections": {
                JSONObject s = findSection(seed.getJSONArray("sections"), Integer.parseInt(p[1]));
                return s == null ? Res.fail(404, "分类不存在") : Res.ok(s);
            }
            case "dance":
                return dance(r, p, me);
            case "menus":
                return Res.ok(seed.getJSONObject("menus"));
            case "focuses":
                return focuses(r);
            case "areas":
                return Res.ok(new JSONObject().fluentPut("entities", seed.getJSONArray("areas")));
            case "activities":
                return events(r, p, me);
            case "chat_groups":
                return groups(r, p, me);
            case "notifications":
                return notifications(r, me);
            case "reports": {
                if (me == null) return NO_LOGIN;
                JSONObject b = r.json();
                if (b.getString("content") == null || b.getString("content").isEmpty()) {
                    return Res.fail(400, "请选择举报原因");
                }
                reports.add(b.fluentPut("reporter", me));
                return Res.ok("{}");
            }
            case "feedback": {
                JSONObject b = r.json();
                if (b.getString("content") == null || b.getString("content").trim().isEmpty()) {
                    return Res.fail(400, "反馈内容不能为空");
                }
                feedback.add(b);
                return Res.ok("{}");
            }
            case "getui":
                if (me == null) return NO_LOGIN;
                clientIds.put(me, r.json().getString("clientId"));
                return Res.ok("{}");
            case "upyun":
                return signature(r, me);
            case "advertisements":
                if (p.length > 1) {
                    JSONArray a = seed.getJSONObject("adGroups").getJSONArray(r.q("type"));
                    return Res.ok(new JSONObject().fluentPut("entities", a == null ? new JSONArray() : a));
                }
                return Res.ok(seed.getJSONObject("advertisements"));
            case "operation": // a click on an ad (AdDao.operation)
                adClicks.add(r.json());
                return Res.ok("{}");
            case "images":
                return Res.ok(seed.getJSONObject("splash"));
            case "version":
                return version(p, me);
            default:
                return null;
        }
    }

    // ---- accounts ----

    private Res codes(Req r) {
        if (r.method.equals("POST")) {
            JSONObject b = r.json();
            String phone = b.getString("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Res.fail(400, "手机号码格式不正确");
            }
            boolean known = userByPhone(phone) != null;
            if ("register".equals(b.getString("usage")) && known) {
                return Res.fail(400, "该手机号已注册");
            }
            if ("resetPass".equals(b.getString("usage")) && !known) {
                return Res.fail(400, "该手机号未注册");
            }
            sendCode(phone);
            return Res.ok("{}");
        }
        return checkCode(r.q("phone"), r.q("code")) ? Res.ok("{}") : Res.fail(400, "验证码错误");
    }

    /** Sends a 4-digit code to the phone, as an SMS would. */
    public synchronized String sendCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(phone, code);
        return code;
    }

    private boolean checkCode(String phone, String code) {
        return code != null && code.equals(sentCodes.get(phone));
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone != null && phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject userByOpenId(String key, String openId) {
        for (JSONObject u : users.values()) {
            JSONObject o = u.getJSONObject(key);
            if (o != null && openId != null && openId.equals(o.getString("openId"))) {
                return u;
            }
        }
        return null;
    }

    /** An account made by the operator (tests use it to set up other users). */
    public synchronized JSONObject createUser(String phone, String password, String nick) {
        JSONObject u = newUser(nick);
        u.put("phone", phone);
        if (password != null) { // null: an account that has no password yet
            passwords.put(u.getIntValue("id"), password);
        }
        return u;
    }

    private JSONObject newUser(String nick) {
        int id = id();
        JSONObject u = new JSONObject(true);
        u.put("id", id);
        u.put("nick", nick);
        u.put("gender", 0);
        u.put("v", 0);
        u.put("createTime", System.currentTimeMillis());
        users.put(id, u);
        return u;
    }

    private Res login(Req r, JSONObject b) {
        String grant = String.valueOf(b.getString("grantType"));
        String name = b.getString("username");
        String pass = b.getString("password");
        JSONObject u;
        switch (grant) {
            case "password":
            case "username":
            case "phone":
                u = userByPhone(name);
                if (u == null || pass == null || !pass.equals(passwords.get(u.getIntValue("id")))) {
                    return Res.fail(400, "手机号或密码错误");
                }
                break;
            case "code":
                if (!checkCode(name, pass)) {
                    return Res.fail(400, "验证码错误");
                }
                u = userByPhone(name);
                if (u == null) {
                    return Res.fail(400, "该手机号未注册");
                }
                sentCodes.remove(name);
                break;
            case "open_qq":
            case "open_wx":
            case "open_weibo":
                u = userByOpenId(openKey(grant), name);
                if (u == null) {
                    return Res.fail(404, "该账号未注册");
                }
                break;
            default:
                return Res.fail(400, "不支持的登录方式");
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        int id = u.getIntValue("id");
        tokens.put(token, id);
        if (r.q("getui") != null && !"null".equals(r.q("getui"))) {
            clientIds.put(id, r.q("getui"));
        }
        return Res.ok(new JSONObject(true).fluentPut("token", token).fluentPut("id", id)
                .fluentPut("user", user(u, id)));
    }

    private static String openKey(String by) {
        return by.endsWith("qq") ? "userQQ" : by.endsWith("wx") ? "userWX" : "userWeiBo";
    }

    private Res users(Req r, String[] p, Integer me) {
        String m = r.method;
        JSONObject b = r.json();
        if (p.length == 1) {
            if (m.equals("POST")) {
                if (r.q("by") != null) {
                    String key = openKey(r.q("by"));
                    JSONObject open = b.getJSONObject(key);
                    if (open == null || userByOpenId(key, open.getString("openId")) != null) {
                        return Res.fail(400, "该账号已注册");
                    }
                    JSONObject u = newUser(open.getString("nickname") == null ? "用户" : open.getString("nickname"));
                    u.put(key, open);
                    return Res.ok(user(u, null));
                }
                String phone = b.getString("phone");
                if (userByPhone(phone) != null) {
                    return Res.fail(400, "该手机号已注册");
                }
                if (!checkCode(phone, r.q("code"))) {
                    return Res.fail(400, "验证码错误");
                }
                String pass = b.getString("password");
                if (pass == null || pass.length() < 6) {
                    return Res.fail(400, "密码格式不正确");
                }
                sentCodes.remove(phone);
                JSONObject u = newUser("用户" + phone.substring(phone.length() - 4));
                u.put("phone", phone);
                passwords.put(u.getIntValue("id"), pass);
                return Res.ok(user(u, null));
            }
            if (m.equals("PUT")) { // reset the password with a code
                String phone = r.q("phone");
                JSONObject u = userByPhone(phone);
                if (u == null) return Res.fail(400, "该手机号未注册");
                if (!checkCode(phone, r.q("code"))) return Res.fail(400, "验证码错误");
                sentCodes.remove(phone);
                passwords.put(u.getIntValue("id"), b.getString("password"));
                return Res.ok("{}");
            }
            return userSearch(r, me);
        }
        if (p[1].equals("getByUserSelect")) {
            return userSelect(r, me);
        }
        int id = Integer.parseInt(p[1]);
        JSONObject u = users.get(id);
        if (u == null) {
            return Res.fail(404, "用户不存在");
        }
        if (m.equals("GET")) {
            return Res.ok(user(u, me));
        }
        if (me == null || me != id) {
            return NO_LOGIN;
        }
        if (m.equals("DELETE") && p.length > 2) {
            u.remove(openKey(p[2]));
            return Res.ok("{}");
        }
        String op = r.q("operation");
        if (op == null && r.q("password") != null) {
            if (!r.q("password").equals(passwords.get(id))) {
                return Res.fail(400, "原密码错误");
            }
            passwords.put(id, b.getString("password"));
            return Res.ok("{}");
        }
        if ("rebind_phone".equals(op)) {
            String phone = b.getString("phone");
            JSONObject other = userByPhone(phone);
            if (other != null && other != u) return Res.fail(400, "该手机号已绑定其他账号");
            if (!checkCode(phone, r.q("ncode"))) return Res.fail(400, "验证码错误");
            String pass = b.getString("password");
            if (!passwords.containsKey(id) && (pass == null || pass.isEmpty())) {
                return Res.fail(465, "请先设置密码");
            }
            if (pass != null && !pass.isEmpty()) passwords.put(id, pass);
            sentCodes.remove(phone);
            u.put("phone", phone);
            return Res.ok("{}");
        }
        if (op != null && op.startsWith("bind_")) {
            String key = openKey(op);
            JSONObject open = b.getJSONObject(key);
            if (open == null) return Res.fail(400, "绑定信息为空");
            JSONObject other = userByOpenId(key, open.getString("openId"));
            if (other != null && other != u) return Res.fail(400, "该账号已绑定其他用户");
            u.put(key, open);
            return Res.ok("{}");
        }
        for (String k : new String[]{"nick", "gender", "birthday", "description", "school", "job", "danceAge",
                "information", "area", "dance", "avatar", "cover", "userLocation"}) {
            if (b.containsKey(k)) {
                u.put(k, b.get(k));
            }
        }
        return Res.ok("{}");
    }

    private Res userSearch(Req r, Integer me) {
        String search = String.valueOf(r.q("search"));
        List<JSONObject> list = new ArrayList<>();
        if (search.equals("bynick")) {
            String nick = r.q("nick");
            for (JSONObject u : users.values()) {
                String n = u.getString("nick");
                if (nick != null && !nick.isEmpty() && n != null && n.contains(nick)) list.add(u);
            }
        } else if (search.equals("popularity")) {
            list.addAll(users.values());
            Collections.sort(list, Comparator.comparingInt((JSONObject u) -> -popularity(u)));
        } else if (search.equals("bylocation")) {
            int gender = r.qi("gender", -1);
            for (JSONObject u : users.values()) {
                if (u.getJSONObject("userLocation") != null && (gender < 0 || u.getIntValue("gender") == gender)) {
                    list.add(u);
                }
            }
            final double lat = Double.parseDouble(r.q("latitude")), lon = Double.parseDouble(r.q("longitude"));
            Collections.sort(list, Comparator.comparingDouble((JSONObject u) -> distance(u.getJSONObject("userLocation"), lat, lon)));
        }
        List<Object> out = new ArrayList<>();
        for (JSONObject u : list) out.add(user(u, me));
        return Res.ok(page(out, r));
    }

    private Res userSelect(Req r, Integer me) {
        JSONArray entities = new JSONArray();
        List<JSONObject> all = new ArrayList<>(users.values());
        Collections.sort(all, Comparator.comparingInt((JSONObject u) -> -popularity(u)));
        for (JSONObject u : all) {
            int id = u.getIntValue("id");
            if (me != null && me == id) continue;
            if ("hotStarUser".equals(r.q("type"))) {
                JSONArray avatars = new JSONArray();
                if (u.get("avatar") == null) continue; // a star user is shown by the avatar
                avatars.add(u.get("avatar"));
                entities.add(new JSONObject(true).fluentPut("id", id).fluentPut("nick", u.get("nick"))
                        .fluentPut("v", u.get("v")).fluentPut("avatars", avatars));
            } else {
                JSONArray ms = new JSONArray();
                for (JSONObject mo : moments.values()) {
                    if (mo.getIntValue("userId") == id && ms.size() < 3) ms.add(moment(mo, me));
                }
                if (ms.isEmpty()) continue; // a recommended user is shown by their moments
                entities.add(new JSONObject(true).fluentPut("id", id).fluentPut("attended", following(me, id))
                        .fluentPut("user", user(u, me)).fluentPut("moments", ms));
            }
        }
        return Res.ok(new JSONObject(true).fluentPut("entities", entities).fluentPut("hasNext", false));
    }

    private int popularity(JSONObject u) {
        int id = u.getIntValue("id"), n = 0;
        for (String f : follows) if (f.endsWith(">" + id)) n++;
        for (JSONObject mo : moments.values()) if (mo.getIntValue("userId") == id) n += set(praises, mo.getIntValue("id")).size();
        return n;
    }

    private static double distance(JSONObject loc, double lat, double lon) {
        double dl = loc.getDoubleValue("latitude") - lat, dn = loc.getDoubleValue("longitude") - lon;
        return dl * dl + dn * dn;
    }

    /** A user as the viewer sees it: stored fields, counts, and the follow flags. */
    JSONObject user(JSONObject u, Integer viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(u);
        int id = u.getIntValue("id");
        int fans = 0, attentions = 0, momentCount = 0, praised = 0;
        for (String f : follows) {
            if (f.endsWith(">" + id)) fans++;
            if (f.startsWith(id + ">")) attentions++;
        }
        for (JSONObject mo : moments.values()) {
            if (mo.getIntValue("userId") == id) {
                momentCount++;
                praised += set(praises, mo.getIntValue("id")).size();
            }
        }
        o.put("fansCount", fans);
        o.put("attentionCount", attentions);
        o.put("momentCount", momentCount);
        o.put("praiseCount", praised);
        o.put("popularity", fans + praised);
        o.put("tagCount", set(userTags, id).size());
        o.put("collectionCount", set(collections, id).size());
        o.put("attended", following(viewer, id));
        o.put("fans", viewer != null && following(id, viewer));
        o.put("userEasemob", new JSONObject().fluentPut("easemob", String.valueOf(id)));
        JSONArray avatars = new JSONArray(); // the lists read avatars[0] when there is no avatar
        if (u.get("avatar") != null) avatars.add(u.get("avatar"));
        o.put("avatars", avatars);
        return o;
    }

    private boolean following(Integer from, int to) {
        return from != null && follows.contains(from + ">" + to);
    }

    // ---- follows and tags ----

    private Res attentions(Req r, Integer me) {
        String result = r.q("result");
        if (r.method.equals("POST") || r.method.equals("DELETE")) {
            if (me == null) return NO_LOGIN;
            int other = r.json().getIntValue("user");
            if (!users.containsKey(other) || other == me) return Res.fail(400, "关注失败");
            if (r.method.equals("POST")) {
                if (follows.add(me + ">" + other)) notify(other, 4, me, null, null, null);
            } else {
                follows.remove(me + ">" + other);
            }
            return Res.ok("{}");
        }
        if ("isattentions".equals(result)) {
            return follows.contains(r.q("user") + ">" + r.q("attention")) ? Res.ok("{}") : Res.fail(404, "未关注");
        }
        if ("attemtionsInfo".equals(result)) {
            if (me == null) return NO_LOGIN;
            int other = r.qi("attention", 0);
            int state = (following(me, other) ? 1 : 0) + (following(other, me) ? 2 : 0);
            return Res.ok(String.valueOf(state));
        }
        boolean fansList = "fans".equals(result);
        Integer of = r.q(fansList ? "attention" : "user") != null ? Integer.valueOf(r.qi(fansList ? "attention" : "user", 0)) : me;
        if (of == null) return NO_LOGIN;
        List<Object> out = new ArrayList<>();
        List<String> fl = new ArrayList<>(follows);
        Collections.reverse(fl);
        for (String f : fl) {
            String[] ab = f.split(">");
            int a = Integer.parseInt(ab[0]), b = Integer.parseInt(ab[1]);
            if (fansList ? b == of : a == of) {
                int other = fansList ? a : b;
                out.add(new JSONObject(true).fluentPut(fansList ? "user" : "attention", user(users.get(other), me))
                        .fluentPut("attended", following(me, other)).fluentPut("fans", me != null && following(other, me)));
            }
        }
        return Res.ok(page(out, r));
    }

    private JSONObject tag(String name) {
        JSONObject t = tags.get(name);
        if (t == null) {
            t = new JSONObject(true).fluentPut("name", name).fluentPut("type", "0");
            tags.put(name, t);
        }
        return t;
    }

    private int tagFollowers(String name) {
        int n = 0;
        for (Set<String> s : userTags.values()) if (s.contains(name)) n++;
        return n;
    }

    private int tagUses(String name) {
        int n = 0;
        for (JSONObject mo : moments.values()) if (tagNames(mo).contains(name)) n++;
        return n;
    }

    private JSONObject tagInfo(String name) {
        JSONObject t = tag(name);
        JSONObject o = new JSONObject(true);
        o.putAll(t);
        o.put("attentionCount", tagFollowers(name));
        o.put("usesCount", tagUses(name));
        o.put("userCount", tagFollowers(name));
        o.put("viewCount", t.getIntValue("viewCount"));
        return o;
    }

    private Res userTags(Req r, Integer me) {
        if ("isattention".equals(r.q("result"))) {
            return Res.ok(new JSONObject().fluentPut("isattention", set(userTags, r.qi("user", 0)).contains(r.q("tag"))));
        }
        if (r.method.equals("GET")) {
            Integer of = r.q("user") != null ? Integer.valueOf(r.qi("user", 0)) : me;
            if (of == null) return NO_LOGIN;
            List<Object> out = new ArrayList<>();
            for (String name : set(userTags, of)) out.add(new JSONObject().fluentPut("tag", tag(name)));
            return Res.ok(page(out, r));
        }
        if (me == null) return NO_LOGIN;
        String name = r.method.equals("POST") ? r.json().getString("tag") : r.q("tag");
        if (name == null || name.isEmpty()) return Res.fail(400, "标签为空");
        if (r.method.equals("POST")) {
            tag(name);
            set(userTags, me).add(name);
        } else {
            set(userTags, me).remove(name);
        }
        return Res.ok(new JSONObject().fluentPut("mes", "OK"));
    }

    private Res tags(Req r) {
        String get = r.q("get");
        if ("detil".equals(get)) {
            String name = r.q("tagname");
            if (name == null || !tags.containsKey(name)) return Res.fail(404, "标签不存在");
            JSONObject t = tags.get(name);
            t.put("viewCount", t.getIntValue("viewCount") + 1);
            return Res.ok(tagInfo(name));
        }
        List<JSONObject> all = new ArrayList<>();
        for (String name : tags.keySet()) all.add(tagInfo(name));
        Collections.sort(all, Comparator.comparingInt((JSONObject t) -> -(t.getIntValue("attentionCount") + t.getIntValue("usesCount"))));
        if ("recommendTagList".equals(get)) {
            return Res.ok(new JSONObject().fluentPut("entities", all));
        }
        if ("recommend".equals(get)) {
            return all.isEmpty() ? Res.ok("{}") : Res.ok(all.get(0));
        }
        List<Object> out = new ArrayList<>();
        String like = r.q("tag_like");
        // without tag_like (the recommended tags): all of them, the most used first
        for (JSONObject t : all) if (like == null || !like.isEmpty() && t.getString("name").contains(like)) out.add(t);
        return Res.ok(page(out, r));
    }

    // ---- moments ----

    private static List<String> tagNames(JSONObject mo) {
        List<String> out = new ArrayList<>();
        JSONArray ts = mo.getJSONArray("tags");
        if (ts != null) for (Object t : ts) out.add(((JSONObject) t).getString("name"));
        return out;
    }

    /** A moment as the viewer sees it. */
    JSONObject moment(JSONObject mo, Integer viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(mo);
        int id = mo.getIntValue("id");
        o.remove("userId");
        o.put("user", user(users.get(mo.getIntValue("userId")), viewer));
        JSONArray ts = new JSONArray();
        for (String name : tagNames(mo)) ts.add(tag(name));
        o.put("tags", ts);
        Set<Integer> ps = set(praises, id);
        o.put("praiseCount", ps.size());
        o.put("praised", viewer != null && ps.contains(viewer));
        int cc = 0;
        for (JSONObject c : comments.values()) if (c.getIntValue("momentId") == id) cc++;
        o.put("commentCount", cc);
        int col = 0;
        for (Set<Integer> s : collections.values()) if (s.contains(id)) col++;
        o.put("collectionCount", col);
        o.put("collected", viewer != null && set(collections, viewer).contains(id));
        JSONArray goods = new JSONArray();
        for (Integer u : ps) if (goods.size() < 8) goods.add(user(users.get(u), viewer));
        o.put("goodUsers", goods);
        return o;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> l = new ArrayList<>(moments.values());
        Collections.reverse(l);
        return l;
    }

    private List<Object> view(List<JSONObject> l, Integer me) {
        List<Object> out = new ArrayList<>();
        for (JSONObject mo : l) out.add(moment(mo, me));
        return out;
    }

    private List<JSONObject> hottest(List<JSONObject> l) {
        List<JSONObject> h = new ArrayList<>(l);
        Collections.sort(h, Comparator.comparingInt((JSONObject mo) -> -(set(praises, mo.getIntValue("id")).size() * 3
                + mo.getIntValue("viewingCount") + (mo.getBooleanValue("hot") ? 1000 : 0))));
        return h;
    }

    private Res moments(Req r, String[] p, Integer me) {
        String m = r.method;
        if (p.length == 1 && m.equals("POST")) {
            return publish(r, me);
        }
        if (p.length > 1 && p[1].matches("\\d+")) {
            int id = Integer.parseInt(p[1]);
            JSONObject mo = moments.get(id);
            if (mo == null) return Res.fail(404, "资源未找到");
            if (m.equals("GET")) {
                mo.put("viewingCount", mo.getIntValue("viewingCount") + 1);
                return Res.ok(moment(mo, me));
            }
            if (me == null) return NO_LOGIN;
            if (m.equals("DELETE")) {
                if (mo.getIntValue("userId") != me) return Res.fail(403, "只能删除自己的动态");
                moments.remove(id);
                comments.values().removeIf(c -> c.getIntValue("momentId") == id);
                return Res.ok("{}");
            }
            if ("incshare".equals(r.q("operation"))) mo.put("shareCount", mo.getIntValue("shareCount") + 1);
            return Res.ok("{}");
        }
        List<JSONObject> all = newestFirst();
        List<JSONObject> l = new ArrayList<>();
        String sub = p.length > 1 ? p[1] : "";
        String search = String.valueOf(r.q("search"));
        if (sub.equals("getAttentionUnread")) {
            int n = 0;
            for (JSONObject mo : all) if (following(me, mo.getIntValue("userId"))) n++;
            return Res.ok(new JSONObject().fluentPut("count", n));
        }
        if (sub.equals("teache") || "study".equals(r.q("result"))) {
            return Res.ok(teaching(r, me));
        }
        if (r.q("select_recom") != null) {
            return recommended(r, me);
        }
        String type = r.header("type");
        if ((type == null || type.isEmpty()) && sub.equals("getByUserSelect") && me != null) {
            type = String.valueOf(danceSelect.get(me)); // no type picked: the user's subscribed dance types
        }
        Set<String> danceTypes = danceNames(type); // a section's list filtered by the dance type picked
        for (JSONObject mo : all) {
            int owner = mo.getIntValue("userId");
            boolean keep = danceTypes.isEmpty() || !Collections.disjoint(danceTypes, tagNames(mo));
            if (r.q("user") != null && r.qi("user", 0) != owner) keep = false;
            if (r.q("section") != null && r.qi("section", 0) != 0 && !sectionMatches(mo, r.qi("section", 0))) keep = false;
            if (search.equals("byattention") && !following(me, owner)) keep = false;
            if (search.equals("bytag") && !tagNames(mo).contains(r.q("tag"))) keep = false;
            if (search.equals("bylocation") && mo.get("latitude") == null) keep = false;
            if (r.q("select_content") != null) {
                String d = String.valueOf(mo.getString("description"));
                if (!d.contains(r.q("select_content"))) keep = false;
                if (r.q("select_study") != null && mo.getIntValue("type") == 1) keep = false;
            }
            if (sub.equals("choice") && !mo.getBooleanValue("hot")) keep = false;
            if (keep) l.add(mo);
        }
        if (search.equals("byhot") || "hot".equals(r.q("sort")) || sub.equals("getByUserSelect") && !"mainHot".equals(r.q("type"))) {
            l = hottest(l);
        }
        if (search.equals("bylocation")) {
            final double lat = Double.parseDouble(r.q("latitude")), lon = Double.parseDouble(r.q("longitude"));
            Collections.sort(l, Comparator.comparingDouble((JSONObject mo) -> distance(mo, lat, lon)));
        }
        if (sub.equals("main") && r.q("cursor") != null) { // older than the cursor (a createTime)
            long cursor = Long.parseLong(r.q("cursor"));
            if (cursor > 0) l.removeIf(mo -> mo.getLongValue("createTime") >= cursor);
            if (cursor > 0) r.query.put("page", "1"); // the cursor already pages: what follows it comes first
        }
        if ("mainHot".equals(r.q("type"))) {
            // what is new since the newest the client has (startTime), then from the one it shows (endTime) down
            long start = Long.parseLong("0" + String.valueOf(r.q("startTime")).replaceAll("\\D", ""));
            long end = Long.parseLong("0" + String.valueOf(r.q("endTime")).replaceAll("\\D", ""));
            if (start > 0) l.removeIf(mo -> mo.getLongValue("createTime") <= start && (end <= 0 || mo.getLongValue("createTime") > end));
            Set<String> dances = danceNames(r.header("type"));
            if (!dances.isEmpty()) l.removeIf(mo -> Collections.disjoint(dances, tagNames(mo)));
        }
        if ("week".equals(r.q("time")) || "mon".equals(r.q("time"))) {
            long since = System.currentTimeMillis() - ("week".equals(r.q("time")) ? 7L : 30L) * 86400000L;
            l.removeIf(mo -> mo.getLongValue("createTime") < since);
        }
        JSONObject page = page(view(l, me), r);
        if (r.q("user") != null) page.put("totalCount", l.size());
        return Res.ok(page);
    }

    /** The names of the dance types whose ids the "type" header lists (a type's own kinds included); a moment is of a type by its tags. */
    private Set<String> danceNames(String header) {
        Set<String> ids = new LinkedHashSet<>(), names = new LinkedHashSet<>();
        Matcher mt = Pattern.compile("\\d+").matcher(header == null ? "" : header);
        while (mt.find()) ids.add(mt.group());
        for (Object d : seed.getJSONArray("dances")) {
            JSONObject dance = (JSONObject) d;
            boolean all = ids.contains(dance.getString("id"));
            if (all) names.add(dance.getString("name"));
            JSONArray kids = dance.getJSONArray("childDance");
            if (kids != null) for (Object k : kids) {
                if (all || ids.contains(((JSONObject) k).getString("id"))) names.add(((JSONObject) k).getString("name"));
            }
        }
        return names;
    }

    private boolean sectionMatches(JSONObject mo, int section) {
        Object s = mo.get("section");
        return (s instanceof JSONObject ? ((JSONObject) s).getIntValue("id") : mo.getIntValue("section")) == section;
    }

    /** The operator files a moment under a section (a collection, the picks, activities, topics). */
    public synchronized void putInSection(int momentId, int sectionId) {
        JSONObject s = findSection(seed.getJSONArray("sections"), sectionId);
        moments.get(momentId).put("section", new JSONObject(true).fluentPut("id", sectionId)
                .fluentPut("name", s == null ? null : s.get("name")));
    }

    private JSONObject teaching(Req r, Integer me) {
        JSONArray body = new JSONArray();
        List<JSONObject> all = newestFirst();
        for (Object s : seed.getJSONArray("sections")) {
            JSONObject sec = (JSONObject) s;
            JSONObject b = new JSONObject(true);
            b.put("id", sec.get("id"));
            b.put("name", sec.get("name"));
            b.put("nameEn", sec.get("nameEn"));
            b.put("cover", sec.get("cover"));
            List<JSONObject> in = new ArrayList<>();
            for (JSONObject mo : all) if (sectionMatches(mo, sec.getIntValue("id"))) in.add(mo);
            b.put("entities", view(in, me));
            body.add(b);
        }
        JSONObject page = page(new ArrayList<>(body), r);
        page.put("body", page.remove("entities"));
        return page;
    }

    private Res recommended(Req r, Integer me) {
        String kind = r.q("select_recom");
        if ("1".equals(kind)) {
            r.query.remove("tag_like");
            r.query.put("get", "recommendTagList"); // all tags, the most followed and used first
            return tags(r);
        }
        if ("2".equals(kind)) {
            return userSelect(r, me);
        }
        return Res.ok(page(view(hottest(newestFirst()), me), r));
    }

    private Res publish(Req r, Integer me) {
        if (me == null) return NO_LOGIN;
        JSONObject b = r.json();
        JSONArray catalogs = b.getJSONArray("momentCatalogs");
        boolean media = false;
        if (catalogs != null) {
            for (Object c : catalogs) {
                JSONArray contents = ((JSONObject) c).getJSONArray("momentContents");
                if (contents != null) {
                    for (Object ct : contents) {
                        JSONObject content = (JSONObject) ct;
                        content.put("id", id());
                        JSONObject file = content.getJSONObject("file");
                        if (file != null && file.getString("path") == null && uploads.containsKey(file.getIntValue("id"))) {
                            content.put("file", file = uploads.get(file.getIntValue("id")));
                        }
                        if (file != null && file.getString("path") != null) media = true;
                    }
                }
            }
        }
        String d = b.getString("description");
        if (!media && (d == null || d.trim().isEmpty())) {
            return Res.fail(400, "动态内容不能为空");
        }
        JSONObject mo = new JSONObject(true);
        int id = id();
        mo.put("id", id);
        mo.put("userId", me);
        for (String k : new String[]{"description", "type", "address", "latitude", "longitude", "momentCatalogs",
                "tags", "cover", "title", "info", "vr", "section"}) {
            if (b.containsKey(k)) mo.put(k, b.get(k));
        }
        for (String list : new String[]{"momentCatalogs", "tags"}) { // a moment's lists are answered empty, not left out
            if (mo.get(list) == null) mo.put(list, new JSONArray());
        }
        if (mo.get("section") instanceof Number) { // the callers read a section object
            JSONObject s = findSection(seed.getJSONArray("sections"), mo.getIntValue("section"));
            mo.put("section", s != null ? s : new JSONObject().fluentPut("id", mo.get("section")));
        }
        if (mo.getJSONArray("tags") != null) for (String name : tagNames(mo)) tag(name);
        long now = System.currentTimeMillis();
        mo.put("createTime", now);
        mo.put("lastUpdate", now);
        mo.put("shareCount", 0);
        mo.put("viewingCount", 0);
        moments.put(id, mo);
        return Res.ok(moment(mo, me));
    }

    /** A picture moment (type 1, one seeded image) that a user published; tests set up others' moments with it. */
    public synchronized JSONObject createMoment(int userId, String description, String... tagNames) {
        JSONObject file = new JSONObject(true).fluentPut("path", "/IMAGE/seed/cover.jpg").fluentPut("type", "IMAGE");
        JSONArray contents = new JSONArray();
        contents.add(new JSONObject(true).fluentPut("id", id()).fluentPut("file", file));
        JSONArray catalogs = new JSONArray();
        catalogs.add(new JSONObject(true).fluentPut("momentContents", contents));
        JSONArray ts = new JSONArray();
        for (String name : tagNames) ts.add(tag(name));
        JSONObject mo = new JSONObject(true);
        int id = id();
        long now = System.currentTimeMillis();
        mo.fluentPut("id", id).fluentPut("userId", userId).fluentPut("type", 1).fluentPut("description", description)
                .fluentPut("momentCatalogs", catalogs).fluentPut("tags", ts).fluentPut("createTime", now)
                .fluentPut("lastUpdate", now).fluentPut("shareCount", 0).fluentPut("viewingCount", 0);
        moments.put(id, mo);
        return mo;
    }

    private Res comments(Req r, String[] p, Integer me) {
        if (r.method.equals("GET")) {
            int momentId = r.qi("moment", 0);
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject c : comments.values()) if (c.getIntValue("momentId") == momentId) l.add(c);
            Collections.reverse(l);
            if ("hot".equals(r.q("type"))) {
                l.removeIf(c -> set(commentPraises, c.getIntValue("id")).isEmpty());
                Collections.sort(l, Comparator.comparingInt((JSONObject c) -> -set(commentPraises, c.getIntValue("id")).size()));
            }
            List<Object> out = new ArrayList<>();
            for (JSONObject c : l) out.add(comment(c, me));
            JSONObject page = page(out, r);
            page.put("totalCount", out.size());
            return Res.ok(page);
        }
        if (me == null) return NO_LOGIN;
        if (r.method.equals("DELETE")) {
            JSONObject c = comments.get(Integer.parseInt(p[1]));
            if (c == null) return Res.fail(404, "评论不存在");
            if (c.getIntValue("userId") != me) return Res.fail(403, "只能删除自己的评论");
            comments.remove(c.getIntValue("id"));
            return Res.ok("{}");
        }
        JSONObject b = r.json();
        JSONObject mo = moments.get(b.getIntValue("moment"));
        if (mo == null) return Res.fail(404, "资源未找到");
        String content = b.getString("content");
        if (content == null || content.trim().isEmpty()) return Res.fail(400, "评论内容不能为空");
        JSONObject c = new JSONObject(true);
        int id = id();
        c.put("id", id);
        c.put("momentId", mo.getIntValue("id"));
        c.put("userId", me);
        c.put("content", content);
        c.put("toUser", b.getString("toUser"));
        c.put("toNick", b.getString("toNick"));
        c.put("createTime", System.currentTimeMillis());
        comments.put(id, c);
        int owner = mo.getIntValue("userId");
        notify(owner, 2, me, mo, c, null);
        try {
            int to = Integer.parseInt(String.valueOf(b.getString("toUser")));
            if (to != owner && users.containsKey(to)) notify(to, 5, me, mo, c, null);
        } catch (NumberFormatException ignored) {
            // a comment on the moment itself names no one
        }
        return Res.ok(comment(c, me));
    }

    private JSONObject comment(JSONObject c, Integer me) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        o.put("user", user(users.get(c.getIntValue("userId")), me));
        Set<Integer> ps = set(commentPraises, c.getIntValue("id"));
        o.put("praiseCount", ps.size());
        o.put("praised", me != null && ps.contains(me));
        return o;
    }

    private Res praises(Req r, Integer me) {
        if (r.method.equals("GET")) {
            List<Object> out = new ArrayList<>();
            for (Integer u : set(praises, r.qi("moment", 0))) out.add(new JSONObject().fluentPut("user", user(users.get(u), me)));
            return Res.ok(page(out, r));
        }
        if (me == null) return NO_LOGIN;
        JSONObject mo = moments.get(r.json().getIntValue("moment"));
        if (mo == null) return Res.fail(404, "资源未找到");
        Set<Integer> s = set(praises, mo.getIntValue("id"));
        if (r.method.equals("POST")) {
            if (s.add(me)) notify(mo.getIntValue("userId"), 1, me, mo, null, null);
        } else {
            s.remove(me);
        }
        return Res.ok("{}");
    }

    private Res collections(Req r, Integer me) {
        if (me == null) return NO_LOGIN;
        Set<Integer> s = set(collections, me);
        if (r.method.equals("GET")) {
            List<Integer> ids = new ArrayList<>(s);
            Collections.reverse(ids);
            List<Object> out = new ArrayList<>();
            for (Integer id : ids) if (moments.containsKey(id)) out.add(new JSONObject().fluentPut("moment", moment(moments.get(id), me)));
            return Res.ok(page(out, r));
        }
        int id = r.json().getIntValue("moment");
        if (!moments.containsKey(id)) return Res.fail(404, "资源未找到");
        if (r.method.equals("POST")) s.add(id); else s.remove(id);
        return Res.ok("{}");
    }

    // ---- sections, dance types, banners ----

    private static JSONObject findSection(JSONArray list, int id) {
        if (list == null) return null;
        for (Object o : list) {
            JSONObject s = (JSONObject) o;
            if (s.getIntValue("id") == id) return s;
            JSONObject c = findSection(s.getJSONArray("children"), id);
            if (c != null) return c;
        }
        return null;
    }

    private Res dance(Req r, String[] p, Integer me) {
        if (p.length > 1 && p[1].equals("userSelect")) {
            if (me == null) return NO_LOGIN;
            if (r.method.equals("POST")) {
                JSONArray ids = r.json().getJSONArray("selectDanceId");
                danceSelect.put(me, ids == null ? new JSONArray() : ids);
                return Res.ok("{}");
            }
            JSONArray ids = danceSelect.get(me);
            return Res.ok(new JSONObject().fluentPut("ids", ids == null ? new JSONArray() : ids));
        }
        return Res.ok(new JSONObject().fluentPut("entities", seed.getJSONArray("dances")));
    }

    private Res focuses(Req r) {
        String key = r.q("type") != null ? r.q("type") : String.valueOf(r.q("section"));
        JSONArray a = seed.getJSONObject("focuses").getJSONArray(key);
        if (a == null) a = seed.getJSONObject("focuses").getJSONArray("default");
        return Res.ok(page(new ArrayList<Object>(a), r));
    }

    private Res version(String[] p, Integer me) {
        String what = p.length > 1 ? p[1] : "";
        switch (what) {
            case "new":
                return Res.ok(seed.getJSONObject("version"));
            case "mainTableShowType":
                return Res.ok(new JSONObject().fluentPut("type", seed.getString("mainTableShowType")));
            case "benZhouBangDanTouGao":
                return Res.ok(new JSONObject().fluentPut("url", seed.getString("rankBannerUrl")));
            case "control": {
                if (me == null) return NO_LOGIN;
                JSONObject mo = moments.get(Integer.parseInt(p[3]));
                if (mo == null) return Res.fail(404, "资源未找到");
                mo.put("hot", p[2].equals("hotMoment"));
                return Res.ok("{}");
            }
            default:
                return null;
        }
    }

    // ---- events, groups, notifications ----

    private Res events(Req r, String[] p, Integer me) {
        if (p.length > 1) {
            JSONObject e = events.get(Integer.parseInt(p[1]));
            if (e == null) return Res.fail(404, "活动不存在");
            e.put("viewingCount", e.getIntValue("viewingCount") + 1);
            return Res.ok(event(e, me));
        }
        if (r.method.equals("POST")) {
            if (me == null) return NO_LOGIN;
            JSONObject b = r.json();
            if (b.getString("title") == null || b.getString("title").trim().isEmpty()) return Res.fail(400, "活动标题不能为空");
            if (b.getLongValue("endTime") <= b.getLongValue("startTime")) return Res.fail(400, "结束时间要晚于开始时间");
            JSONObject e = new JSONObject(true);
            e.putAll(b);
            int id = id();
            e.put("id", id);
            e.put("userId", me);
            e.put("status", 0);
            e.put("viewingCount", 0);
            e.put("createTime", System.currentTimeMillis());
            events.put(id, e);
            return Res.ok(event(e, me));
        }
        String search = String.valueOf(r.q("search"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : events.values()) {
            if (search.equals("byself")) {
                if (me == null) return NO_LOGIN;
                if (e.getIntValue("userId") == me) l.add(e);
            } else if (e.getIntValue("status") == 1) {
                l.add(e);
            }
        }
        Collections.reverse(l);
        if (search.equals("byhot")) Collections.sort(l, Comparator.comparingInt((JSONObject e) -> -e.getIntValue("viewingCount")));
        if (search.equals("bylocation")) {
            final double lat = Double.parseDouble(r.q("latitude")), lon = Double.parseDouble(r.q("longitude"));
            Collections.sort(l, Comparator.comparingDouble((JSONObject e) -> distance(e, lat, lon)));
        }
        List<Object> out = new ArrayList<>();
        for (JSONObject e : l) out.add(event(e, me));
        return Res.ok(page(out, r));
    }

    /** An operator's review of a published event: 1 shown, 2 rejected. */
    public synchronized void reviewEvent(int id, int status) {
        events.get(id).put("status", status);
        notify(events.get(id).getIntValue("userId"), 3, null, null, null, events.get(id));
    }

    private JSONObject event(JSONObject e, Integer me) {
        JSONObject o = new JSONObject(true);
        o.putAll(e);
        o.put("user", user(users.get(e.getIntValue("userId")), me));
        return o;
    }

    private Res groups(Req r, String[] p, Integer me) {
        if (me == null) return NO_LOGIN;
        if (r.method.equals("POST")) {
            JSONObject b = r.json();
            if (b.getString("name") == null || b.getString("name").trim().isEmpty()) return Res.fail(400, "群名称不能为空");
            JSONObject g = new JSONObject(true);
            g.putAll(b);
            g.put("id", id());
            g.put("owner", me);
            groups.add(g);
            return Res.ok(g);
        }
        if (r.method.equals("DELETE")) {
            groups.removeIf(g -> g.getString("id").equals(p[1]) && g.getIntValue("owner") == me);
            return Res.ok("{}");
        }
        List<Object> out = new ArrayList<>(groups);
        return Res.ok(new JSONObject().fluentPut("entities", out));
    }

    /**
     * The chat server's list of the groups a chat user (the app user's id) is in: the groups made
     * through the app's server, which makes their owner a member.
     */
    private Res chatGroups(Req r) {
        Matcher m = Pattern.compile("^/[^/]+/[^/]+/users/([^/]+)/joined_chatgroups$").matcher(r.path);
        if (!m.find()) return null;
        JSONArray data = new JSONArray();
        for (JSONObject g : groups) {
            if (m.group(1).equals(g.getString("owner"))) {
                data.add(new JSONObject(true).fluentPut("groupid", g.getString("id")).fluentPut("groupname", g.getString("name")));
            }
        }
        return Res.ok(new JSONObject().fluentPut("data", data));
    }

    private synchronized void notify(int to, int type, Integer from, JSONObject mo, JSONObject comment, JSONObject event) {
        if (from != null && from == to) return;
        JSONObject n = new JSONObject(true);
        int id = id();
        n.put("id", id);
        n.put("toUser", to);
        n.put("type", type);
        n.put("fromId", from);
        n.put("momentId", mo == null ? null : mo.get("id"));
        n.put("commentId", comment == null ? null : comment.get("id"));
        n.put("eventId", event == null ? null : event.get("id"));
        n.put("read", false);
        n.put("createTime", System.currentTimeMillis());
        notifications.put(id, n);
    }

    private Res notifications(Req r, Integer me) {
        if (me == null) return NO_LOGIN;
        if (!r.method.equals("GET")) {
            JSONArray ids = r.json().getJSONArray("notifications");
            if (ids == null) return Res.fail(400, "没有选择通知");
            for (Object o : ids) {
                JSONObject n = notifications.get(Integer.parseInt(String.valueOf(o)));
                if (n == null || n.getIntValue("toUser") != me) continue;
                if (r.method.equals("PUT")) n.put("read", true); else notifications.remove(n.getIntValue("id"));
            }
            return Res.ok("{}");
        }
        List<Object> out = new ArrayList<>();
        List<JSONObject> l = new ArrayList<>(notifications.values());
        Collections.reverse(l);
        for (JSONObject n : l) {
            if (n.getIntValue("toUser") != me) continue;
            // read=0: the unread ones; read=1 (the history): all of them
            if ("0".equals(r.q("read")) && n.getBooleanValue("read")) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", n.get("id"));
            o.put("type", n.get("type"));
            o.put("createTime", n.get("createTime"));
            if (n.get("fromId") != null && users.containsKey(n.getIntValue("fromId"))) o.put("from", user(users.get(n.getIntValue("fromId")), me));
            if (n.get("momentId") != null && moments.containsKey(n.getIntValue("momentId"))) o.put("moment", moment(moments.get(n.getIntValue("momentId")), me));
            if (n.get("commentId") != null && comments.containsKey(n.getIntValue("commentId"))) o.put("momentComment", comment(comments.get(n.getIntValue("commentId")), me));
            if (n.get("eventId") != null && events.containsKey(n.getIntValue("eventId"))) o.put("activity", event(events.get(n.getIntValue("eventId")), me));
            out.add(o);
        }
        return Res.ok(page(out, r));
    }

    // ---- uploads ----

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private Res signature(Req r, Integer me) throws Exception {
        if (me == null) return NO_LOGIN;
        String type = r.q("type");
        if (!"IMAGE".equals(type) && !"VIDEO".equals(type)) return Res.fail(400, "文件类型错误");
        JSONObject policy = new JSONObject(true);
        policy.put("bucket", "selvoto-space");
        policy.put("expiration", System.currentTimeMillis() / 1000 + 1800);
        policy.put("save-key", "/" + type + "/" + me + "/" + id());
        String p = Base64.getEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return Res.ok(new JSONObject(true).fluentPut("policy", p).fluentPut("signature", md5(p + "&" + UPLOAD_SECRET)));
    }

    private Res upload(Req r) throws Exception {
        if (uploadHostDown) return Res.fail(503, "上传服务暂不可用");
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        String ct = String.valueOf(r.header("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return Res.fail(400, "not multipart");
        multipart(r.body, bm.group(1), parts, names);
        String policy = parts.containsKey("policy") ? new String(parts.get("policy"), StandardCharsets.UTF_8) : "";
        String sign = parts.containsKey("signature") ? new String(parts.get("signature"), StandardCharsets.UTF_8) : "";
        if (!md5(policy + "&" + UPLOAD_SECRET).equals(sign)) return Res.fail(401, "签名错误");
        JSONObject pol = JSON.parseObject(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
        if (pol.getLongValue("expiration") < System.currentTimeMillis() / 1000) return Res.fail(401, "签名过期");
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) return Res.fail(400, "文件为空");
        String name = String.valueOf(names.get("file"));
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        // The save-key is used literally as a prefix, and the extension of the uploaded file's
        // name is appended to it. For example, a save-key of "/IMAGE/1001/1005" with a file named
        // "a.jpg" is stored at "/IMAGE/1001/1005.jpg". Upyun instead stores at the save-key as
        // given, after expanding placeholders such as {.suffix}.
        String path = pol.getString("save-key") + ext;
        files.put(path, file);
        String type = path.startsWith("/VIDEO") ? "VIDEO" : "IMAGE";
        JSONObject o = new JSONObject(true);
        // This answer carries path, type, id and the videoInfo or imageInfo objects in place of
        // Upyun's own form-upload fields, such as image-width, image-height and message, so a
        // client that reads those fields finds them missing.
        o.put("code", 200);
        o.put("url", path);
        o.put("path", path);
        o.put("type", type);
        o.put("id", id());
        if (type.equals("VIDEO")) {
            o.put("videoInfo", new JSONObject(true).fluentPut("thumbnail", path).fluentPut("origin", "")
                    .fluentPut("duration", 0).fluentPut("width", 0).fluentPut("height", 0));
        } else {
            BufferedImage img; // null: not a picture ImageIO reads
            try {
                img = ImageIO.read(new ByteArrayInputStream(file));
            } catch (java.io.IOException e) { // a damaged picture: its size is not known
                img = null;
            }
            o.put("imageInfo", new JSONObject(true).fluentPut("width", img == null ? 0 : img.getWidth())
                    .fluentPut("height", img == null ? 0 : img.getHeight()));
        }
        uploads.put(o.getIntValue("id"), o);
        return Res.ok(o);
    }

    private static void multipart(byte[] body, String boundary, Map<String, byte[]> parts, Map<String, String> names) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (nm.find()) {
                byte[] v = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, v, 0, v.length);
                parts.put(nm.group(1), v);
                if (fm.find()) names.put(nm.group(1), fm.group(1));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers ----

    private static <K, V> Set<V> set(Map<K, Set<V>> m, K k) {
        Set<V> s = m.get(k);
        if (s == null) {
            s = new LinkedHashSet<>();
            m.put(k, s);
        }
        return s;
    }

    /** The paging envelope (PageBean): page from 1, limit, cursor echoed as the page number. */
    static JSONObject page(List<Object> all, Req r) {
        int page = Math.max(1, r.qi("page", 1));
        int limit = r.qi("limit", 30);
        if (limit <= 0) limit = 30;
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        JSONObject o = new JSONObject(true);
        o.put("entities", new JSONArray(all.subList(from, to)));
        o.put("hasNext", to < all.size());
        o.put("cursor", String.valueOf(page + 1));
        o.put("totalCount", all.size());
        return o;
    }
}
