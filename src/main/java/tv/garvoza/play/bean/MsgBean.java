/*
 * One chat-area entry whose meaning depends on msgType: the same object carries a comment, a red
 * packet, a speaker or system banner, or an entry notice, and only the fields that kind uses are
 * expected to be filled. It holds no logic, so msgType should be checked before reading
 * kind-specific fields such as bean for red packets or the text, color and image fields for
 * banners.
 */
package tv.garvoza.play.bean;

/**
 * 聊天区的一条消息。msgType：1 评论，2 红包，3 喇叭/系统消息，4 进房提示；
 * mtype 为喇叭消息的类型（6、9~16 等）。
 */
public class MsgBean {
    /**
     * A primitive int, so an absent value reads as 0, which matches none of the kinds listed in
     * the class comment.
     */
    private int msgType;
    /**
     * Only meaningful for speaker messages (msgType 3); for other kinds it keeps whatever was set,
     * 0 by default.
     */
    private int mtype;
    private long memberid;
    private String nickname;
    private String avatar;
    private int sex;
    private int level;
    /**
     * The numeric type and its display name in ytypename are stored separately; setting one does
     * not update the other.
     */
    private int ytypevt;
    private String ytypename;
    private String content;
    /**
     * Kept as an int like RoomMemberBean.iscontrol rather than a boolean, so compare it against
     * the expected value.
     */
    private int iscontrol;
    private long createtime; // 秒
    /**
     * Room id as a String; compare with equals, not ==.
     */
    private String scid;
    /**
     * Boxed so that absent and false differ: it is null when nothing set it.
     */
    private Boolean danmaku; // 是否弹幕
    /**
     * long, so large coin amounts do not overflow an int.
     */
    private long goldcoins;
    private int giftid;
    private RedGiftBean bean; // msgType 为 2 时的红包
    private String bg_color;
    private float bg_alpha;
    /**
     * Spelled preffix here and in preffix_color and their accessors; renaming the field changes
     * the property name that any name-based mapper uses.
     */
    private String preffix;
    private String suffix;
    private String preffix_color;
    private String suffix_color;
    private String message_color;
    private String button;
    /**
     * Kept as a String, not a number, so parse it before doing arithmetic; it may be null.
     */
    private String count;
    /**
     * color1 to color3 and text1 to text3 are independent fields; nothing here ties a color to a
     * text, so any pairing rests on the reader.
     */
    private String color1;
    private String color2;
    private String color3;
    private String text1;
    private String text2;
    private String text3;
    private String img;
    private String url;
    /**
     * A String rather than a number, like count; convert it before using it numerically.
     */
    private String offset_y;
    private int sec;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(int iscontrol) {
        this.iscontrol = iscontrol;
    }

    /**
     * createtime has no setter, so from outside this class it can be filled only by reflection, as
     * JSON mappers do.
     */
    public long getCreatetime() {
        return createtime;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    /**
     * Returns the Boolean as stored; use Boolean.TRUE.equals(getDanmaku()) to test it without
     * risking a NullPointerException when it is null.
     */
    public Boolean getDanmaku() {
        return danmaku;
    }

    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    /**
     * Nothing here ties bean to msgType, so it is null unless setBean was called or it was filled
     * when the object was built.
     */
    public RedGiftBean getBean() {
        return bean;
    }

    public void setBean(RedGiftBean bean) {
        this.bean = bean;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setBg_alpha(float bg_alpha) {
        this.bg_alpha = bg_alpha;
    }

    public String getPreffix() {
        return preffix;
    }

    public void setPreffix(String preffix) {
        this.preffix = preffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPreffix_color() {
        return preffix_color;
    }

    public void setPreffix_color(String preffix_color) {
        this.preffix_color = preffix_color;
    }

    public String getSuffix_color() {
        return suffix_color;
    }

    public void setSuffix_color(String suffix_color) {
        this.suffix_color = suffix_color;
    }

    public String getMessage_color() {
        return message_color;
    }

    public void setMessage_color(String message_color) {
        this.message_color = message_color;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getColor3() {
        return color3;
    }

    public void setColor3(String color3) {
        this.color3 = color3;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOffset_y() {
        return offset_y;
    }

    public void setOffset_y(String offset_y) {
        this.offset_y = offset_y;
    }

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }
}
