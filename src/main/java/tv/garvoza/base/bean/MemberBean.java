/*
 * Holds one member's profile and also caches the logged-in member for the whole process.
 * getInstance loads it lazily as JSON from UserDefaults under a fixed key, login replaces both the
 * cache and the stored copy, and isLogin checks the cached member's id and token. Setters change
 * only the in-memory object, so a change is persisted only when login is called again with it.
 */
package tv.garvoza.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import tv.garvoza.base.util.UserDefaults;

/**
 * 直播账号（会员）信息。当前登录的会员由 login 保存（UserDefaults 里的 JSON），
 * getInstance 取回；未登录时为一个空会员（memberid 为 0）。
 */
public class MemberBean {
    /**
     * Storage key for the JSON copy; if it changed, a member saved under the old key would read as
     * logged out on the next start.
     */
    private static final String KEY_MEMBER = "garvoza_member";
    /**
     * Cached current member, written only under the class lock in getInstance and login; it is
     * null until one of them first sets it.
     */
    private static MemberBean instance;

    private long memberid;
    private String accesstoken;
    private String nickname;
    private String avatar;
    private int sex;
    private int level;
    private int ytypevt;
    private String ytypename;
    private long lastloginip;
    private String desc;
    private int isfocus;
    private int sent_diamond;
    private String weibo_token;

    /**
     * 当前会员，从不为 null
     */
    public static synchronized MemberBean getInstance() {
        if (instance == null) {
            // Storage is read only on the first call; later calls return the cache even if storage
            // has changed since.
            String json = UserDefaults.getInstance().getValue(KEY_MEMBER, (String) null);
            MemberBean saved = null;
            if (!TextUtils.isEmpty(json)) {
                // Gson throws a RuntimeException on malformed JSON; catching it makes a bad saved
                // value fall back to an empty member instead of crashing.
                try {
                    saved = new Gson().fromJson(json, MemberBean.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            instance = saved != null ? saved : new MemberBean();
        }
        return instance;
    }

    /**
     * Alias that returns exactly what getInstance returns.
     */
    public static MemberBean getMemberBean() {
        return getInstance();
    }

    /**
     * 有会员 id 且有 accesstoken 即为已登录
     */
    public static boolean isLogin() {
        // Both an empty member (id 0) and a member with an empty token read as logged out.
        MemberBean member = getInstance();
        return member.memberid != 0 && !TextUtils.isEmpty(member.accesstoken);
    }

    /**
     * 保存为当前登录会员；null 视为退出登录
     */
    public static synchronized void login(MemberBean member) {
        // The cache is replaced before storage is written; null caches an empty member and passes
        // null as the stored value.
        instance = member != null ? member : new MemberBean();
        UserDefaults.getInstance().setValue(KEY_MEMBER, member != null ? new Gson().toJson(member) : null);
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public long getLastloginip() {
        return lastloginip;
    }

    public void setLastloginip(long lastloginip) {
        this.lastloginip = lastloginip;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getSent_diamond() {
        return sent_diamond;
    }

    public void setSent_diamond(int sent_diamond) {
        this.sent_diamond = sent_diamond;
    }

    public String getWeibo_token() {
        return weibo_token;
    }

    public void setWeibo_token(String weibo_token) {
        this.weibo_token = weibo_token;
    }
}
