/*
 * Holds one gift record as plain fields with getters and setters, and flattens it into an Android
 * Parcel so it can be passed between components. writeToParcel writes all 29 fields in one fixed
 * order. The Parcel constructor used by CREATOR and readFromParcel both read them back in that
 * same order, with matching types. The parcel carries no field names or tags, so these three lists
 * must stay aligned: adding, removing or reordering a field in one list without the others shifts
 * every later value. Apart from this round trip through the parcel, the class does no checks or
 * conversions.
 */
package tv.garvoza.play.reflex.privatechat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class enforces no rule between fields; each getter returns exactly what the last setter or
 * parcel read stored.
 */
public class GiftBean implements Parcelable {
    private int giftid; //礼物id
    private int giftamount;
    private String name;//名称
    private long goldcoin;//金币数量
    private long diamond;//蓝钻数量
    private int experience;//经验值
    private int popularity;//人气值
    private int category;
    private int type;
    private int isbursts;
    private String cover;//图标
    private String fileurl;//礼物动画下载路径
    private int status;
    private int listorder;
    private long updatetime;
    private long createtime;
    private int isChecked;
    private int isfold;

    /**
     * For every field, the parcel order follows the declaration order, so a new field declared
     * here has to be written and read at the matching position.
     */
    private int animationtype;
    private int childtype;
    private String nickname;
    private String avatar;
    private long memberid;
    /**
     * diamonds and goldcoins are separate from diamond and goldcoin above; each of the four has
     * its own place in the parcel and its own accessors.
     */
    private long diamonds;
    private long goldcoins;
    private String message;
    private int level;
    private String ytypename;
    private int ytypevt;

    /**
     * Android uses CREATOR to rebuild instances on the receiving side: createFromParcel hands off
     * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {

        public GiftBean createFromParcel(Parcel in) {
            return new GiftBean(in);
        }

        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }

    };

    /**
     * Leaves every numeric field at 0 and every String at null until setters or readFromParcel
     * fill them.
     */
    public GiftBean() {

    }

    /**
     * Reads the values in the order writeToParcel wrote them: giftid is the first int, giftamount
     * the second, and name the first String. Reading a long where an int was written would shift
     * every value that follows.
     */
    protected GiftBean(Parcel in) {
        giftid = in.readInt();
        giftamount = in.readInt();
        // readString returns null where writeString was given null, so null names, covers, URLs
        // and messages come through the round trip unchanged.
        name = in.readString();
        goldcoin = in.readLong();
        diamond = in.readLong();
        experience = in.readInt();
        popularity = in.readInt();
        category = in.readInt();
        type = in.readInt();
        isbursts = in.readInt();
        cover = in.readString();
        fileurl = in.readString();
        status = in.readInt();
        listorder = in.readInt();
        updatetime = in.readLong();
        createtime = in.readLong();
        isChecked = in.readInt();
        isfold = in.readInt();

        animationtype = in.readInt();
        childtype = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        memberid = in.readLong();
        diamonds = in.readLong();

        goldcoins = in.readLong();
        message = in.readString();
        level = in.readInt();
        ytypename = in.readString();
        ytypevt = in.readInt();
    }

    /**
     * Refills an existing instance using the same sequence as the constructor and overwrites every
     * field. The parcel's read position must be at the start of a record written by writeToParcel,
     * and afterwards it sits just past ytypevt.
     */
    public void readFromParcel(Parcel in) {
        giftid = in.readInt();
        giftamount = in.readInt();
        name = in.readString();
        goldcoin = in.readLong();
        diamond = in.readLong();
        experience = in.readInt();
        popularity = in.readInt();
        category = in.readInt();
        type = in.readInt();
        isbursts = in.readInt();
        cover = in.readString();
        fileurl = in.readString();
        status = in.readInt();
        listorder = in.readInt();
        updatetime = in.readLong();
        createtime = in.readLong();
        isChecked = in.readInt();
        isfold = in.readInt();

        animationtype = in.readInt();
        childtype = in.readInt();
        nickname = in.readString();
        avatar = in.readString();
        memberid = in.readLong();
        diamonds = in.readLong();

        goldcoins = in.readLong();
        message = in.readString();
        level = in.readInt();
        ytypename = in.readString();
        ytypevt = in.readInt();
    }

    public int getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(int giftamount) {
        this.giftamount = giftamount;
    }

    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGoldcoin() {
        return goldcoin;
    }

    public void setGoldcoin(long goldcoin) {
        this.goldcoin = goldcoin;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsbursts() {
        return isbursts;
    }

    public void setIsbursts(int isbursts) {
        this.isbursts = isbursts;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public int getIsfold() {
        return isfold;
    }

    public void setIsfold(int isfold) {
        this.isfold = isfold;
    }

    public int getAnimationtype() {
        return animationtype;
    }

    public void setAnimationtype(int animationtype) {
        this.animationtype = animationtype;
    }

    public int getChildtype() {
        return childtype;
    }

    public void setChildtype(int childtype) {
        this.childtype = childtype;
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

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getYtypename() {
        return ytypename;
    }

    public void setYtypename(String ytypename) {
        this.ytypename = ytypename;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    /**
     * The goldcoins accessors come last in the class, but the field is parcelled between diamonds
     * and message.
     */
    public long getGoldcoins() {
        return goldcoins;
    }

    public void setGoldcoins(long goldcoins) {
        this.goldcoins = goldcoins;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(giftid);
        dest.writeInt(giftamount);
        dest.writeString(name);
        dest.writeLong(goldcoin);
        dest.writeLong(diamond);
        dest.writeInt(experience);
        dest.writeInt(popularity);
        dest.writeInt(category);
        dest.writeInt(type);
        dest.writeInt(isbursts);
        dest.writeString(cover);
        dest.writeString(fileurl);
        dest.writeInt(status);
        dest.writeInt(listorder);
        dest.writeLong(updatetime);
        dest.writeLong(createtime);
        dest.writeInt(isChecked);
        dest.writeInt(isfold);

        dest.writeInt(animationtype);
        dest.writeInt(childtype);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeLong(memberid);
        dest.writeLong(diamonds);

        dest.writeLong(goldcoins);
        dest.writeString(message);
        dest.writeInt(level);
        dest.writeString(ytypename);
        dest.writeInt(ytypevt);
    }

}
