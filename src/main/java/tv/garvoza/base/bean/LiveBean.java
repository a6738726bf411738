/*
 * Mirrors one live-room JSON object field for field, so Gson fills it by reflection with no
 * annotations and each field name is the key it reads and writes. Renaming a field breaks both the
 * server mapping and the parcel round trip. Apart from the two Parcelable hooks, every member is a
 * getter or setter with no checks or derived values. Parcel transport depends on writeToParcel and
 * CREATOR using the same Gson form, so a change to how one side encodes must be made on the other
 * as well.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 直播间信息（接口 JSON 字段名即属性名）。status 不大于 10 为直播中，大于 10 为回放；
 * createtime、start_time、end_time、paid_active_* 为秒。
 * 经 Intent 传递时整体以 JSON 串写入 Parcel。
 */
public class LiveBean implements Parcelable {
    private String scid;
    /**
     * Long, as in MemberBean, so ids beyond the int range keep their value.
     */
    private long memberid;
    private String nickname;
    private String avatar;
    private String cover;
    /**
     * Nested object parsed into CoverBean next to the plain cover string; it stays null when the
     * key is absent.
     */
    private CoverBean covers;
    private String title;
    private String desc;
    /**
     * A numeric threshold rather than an enum: 10 still counts as live while 11 already counts as
     * replay, and a missing key leaves 0, which reads as live.
     */
    private int status;
    private int type;
    private int livetype;
    private int play_type;
    private String source;
    /**
     * m3u8url and playurl are two separate addresses held side by side; this class does not choose
     * between them, so callers decide which one to use.
     */
    private String m3u8url;
    private String playurl;
    /**
     * width and height are ints that stay 0 when their keys are absent, so guard against zero
     * before dividing one by the other for an aspect ratio.
     */
    private int width;
    private int height;
    /**
     * views and praise_count are long counts, so large totals parse without int overflow.
     */
    private long views;
    private long praise_count;
    private long createtime;
    private long duration;
    private int ytypevt;
    private String ytypename;
    /**
     * These flag-like keys are ints rather than booleans, so callers compare them with numbers,
     * and each is 0 when its key is absent.
     */
    private int isfocus;
    private int iscontrol;
    private int isblack;
    private long enumber;
    private int show_watermark;
    private String secretkey;
    private int can_linkmic;
    private String msg_linkmic;
    private int pay_status;
    private int pay_status_pkg;
    private int is_paid;
    private int is_paid_pkg;
    /**
     * Kept as text rather than a number, so a value sent as "9.90" keeps its trailing zero instead
     * of becoming 9.9.
     */
    private String price;
    private int real_fee_pkg;
    /**
     * The paid_active_* pair is int while start_time and end_time are long, so arithmetic that
     * mixes them widens to long.
     */
    private int paid_active_statrtime;
    private int paid_active_endtime;
    private long start_time;
    private long end_time;
    /**
     * remain_seconds and free_watch_seconds are plain int counts taken as sent; nothing in this
     * class counts them down.
     */
    private int remain_seconds;
    private int free_watch_seconds;
    private int course_stage;
    private String course_title;
    private String course_summary;
    private String course_tag;
    private String buy_note;

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public CoverBean getCovers() {
        return covers;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLivetype() {
        return livetype;
    }

    public void setLivetype(int livetype) {
        this.livetype = livetype;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getM3u8url() {
        return m3u8url;
    }

    public void setM3u8url(String m3u8url) {
        this.m3u8url = m3u8url;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getViews() {
        return views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public long getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(long praise_count) {
        this.praise_count = praise_count;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    public int getIsfocus() {
        return isfocus;
    }

    public void setIsfocus(int isfocus) {
        this.isfocus = isfocus;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public long getEnumber() {
        return enumber;
    }

    public void setEnumber(long enumber) {
        this.enumber = enumber;
    }

    public int getShow_watermark() {
        return show_watermark;
    }

    public void setShow_watermark(int show_watermark) {
        this.show_watermark = show_watermark;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    public int getCan_linkmic() {
        return can_linkmic;
    }

    public void setCan_linkmic(int can_linkmic) {
        this.can_linkmic = can_linkmic;
    }

    public String getMsg_linkmic() {
        return msg_linkmic;
    }

    public void setMsg_linkmic(String msg_linkmic) {
        this.msg_linkmic = msg_linkmic;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getPay_status_pkg() {
        return pay_status_pkg;
    }

    public void setPay_status_pkg(int pay_status_pkg) {
        this.pay_status_pkg = pay_status_pkg;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getIs_paid_pkg() {
        return is_paid_pkg;
    }

    public void setIs_paid_pkg(int is_paid_pkg) {
        this.is_paid_pkg = is_paid_pkg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getReal_fee_pkg() {
        return real_fee_pkg;
    }

    public void setReal_fee_pkg(int real_fee_pkg) {
        this.real_fee_pkg = real_fee_pkg;
    }

    public int getPaid_active_statrtime() {
        return paid_active_statrtime;
    }

    public void setPaid_active_statrtime(int paid_active_statrtime) {
        this.paid_active_statrtime = paid_active_statrtime;
    }

    public int getPaid_active_endtime() {
        return paid_active_endtime;
    }

    public void setPaid_active_endtime(int paid_active_endtime) {
        this.paid_active_endtime = paid_active_endtime;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getRemain_seconds() {
        return remain_seconds;
    }

    public void setRemain_seconds(int remain_seconds) {
        this.remain_seconds = remain_seconds;
    }

    public int getFree_watch_seconds() {
        return free_watch_seconds;
    }

    public void setFree_watch_seconds(int free_watch_seconds) {
        this.free_watch_seconds = free_watch_seconds;
    }

    public int getCourse_stage() {
        return course_stage;
    }

    public void setCourse_stage(int course_stage) {
        this.course_stage = course_stage;
    }

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    public String getCourse_summary() {
        return course_summary;
    }

    public void setCourse_summary(String course_summary) {
        this.course_summary = course_summary;
    }

    public String getCourse_tag() {
        return course_tag;
    }

    public void setCourse_tag(String course_tag) {
        this.course_tag = course_tag;
    }

    public String getBuy_note() {
        return buy_note;
    }

    public void setBuy_note(String buy_note) {
        this.buy_note = buy_note;
    }

    /**
     * Returns 0 because the parcel holds only one string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Encodes the whole bean, nested covers included, as one JSON string with a fresh plain Gson
     * and ignores flags. Null fields are left out of that string by Gson's default and come back
     * null, while primitives come back with the values that were written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Required public static field that Android looks up by name to rebuild the bean from a
     * parcel.
     */
    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote; adding another write there
            // without a matching read here would shift every later read in the parcel.
            return new Gson().fromJson(source.readString(), LiveBean.class);
        }

        @Override
        public LiveBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as the Creator contract
            // asks.
            return new LiveBean[size];
        }
    };
}
