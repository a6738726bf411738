/*
 * Models one user both as a local database row, through xUtils DbUtils annotations, and as a plain
 * object filled through setters. Simple columns hold profile text and counters, @Foreign fields
 * link to FileBean, OpenUserBean and LocationBean rows by id, and @Transient fields live only in
 * memory. The avatars list and the single avatar are kept in step by setAvatars and getAvatar,
 * which copy the first list entry into avatar. Two overloads taking a boolean return URL-decoded
 * text.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Rows are stored in the selvoto_user table; changing this name makes the library read and write a
 * different table than earlier saves used.
 */
@Table(name = "selvoto_user")
public class UserBean {
    private String area;
    private boolean attended;
    /**
     * The library does not generate this key, so id must be assigned before the user is saved.
     */
    @NoAutoIncrement
    private int id;

    /**
     * Persisted as a foreign key in the avatars column pointing at a FileBean id; it is the stored
     * copy of the first avatar.
     */
    @Foreign(column = "avatars", foreign = "id")
    private FileBean avatar;

    @Foreign(column = "cover", foreign = "id")
    private FileBean cover;

    /**
     * Not persisted, so a user read back from the database has a null list and only the avatar
     * link.
     */
    @Transient
    private List<FileBean> avatars;
    private long birthday;
    private int collectionCount;
    private int gender;
    private String nick;
    private String dance;
    private String description;
    private boolean fans;
    private int fansCount;
    private int friendCount;
    private int momentCount;
    private String phone;
    private int praiseCount;
    private int tagCount;
    /**
     * Kept in memory only; it is lost when the user is saved and reloaded.
     */
    @Transient
    private UserEasemobBean userEasemob;
    /**
     * Each linked account type gets its own foreign column pointing at an OpenUserBean id.
     */
    @Foreign(column = "userQQ",foreign = "id")
    private OpenUserBean userQQ;
    @Foreign(column = "userWX",foreign = "id")
    private OpenUserBean  userWX;
    @Foreign(column = "userWeiBo",foreign = "id")
    private OpenUserBean  userWeiBo;

    @Foreign(column = "userLocation", foreign = "id")
    private LocationBean userLocation;
    private int attentionCount;
    private int viewerCount;
    private String school;
    private String job;
    private int danceAge;
    private String information;
    private String v_label;
    private YZBSignBean openUserBean;

    private int popularity;//人气值
    private int v;

    public int getViewerCount() {
        return viewerCount;
    }
    public void setViewerCount(int viewerCount) {
        this.viewerCount = viewerCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    /**
     * The decode flag is never read: every call URL-decodes nick as UTF-8, so "a%20b" and "a+b"
     * both come back as "a b". The catch runs only if UTF-8 were unsupported and then returns the
     * raw value; a null nick or a broken escape such as "50%" throws from URLDecoder uncaught, so
     * callers need non-null, well-formed text.
     */
    public String getNick(boolean decode){
        String result = nick;
        try {
            result = URLDecoder.decode(nick,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getV_label() {
        return v_label;
    }

    public void setV_label(String v_label) {
        this.v_label = v_label;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public int getDanceAge() {
        return danceAge;
    }

    public void setDanceAge(int danceAge) {
        this.danceAge = danceAge;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public YZBSignBean getOpenUserBean() {
        return openUserBean;
    }

    public void setOpenUserBean(YZBSignBean openUserBean) {
        this.openUserBean = openUserBean;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    /**
     * Same decoding as getNick(boolean), applied to description; the flag is likewise unused, and
     * a null description throws instead of returning null.
     */
    public String getDescription(boolean decode) {
        String result = description;
        try {
            result = URLDecoder.decode(description, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

   /**
    * Returns the in-memory list only; after a database load it is null even though avatar may be
    * set.
    */
   public List<FileBean> getAvatars() {
       return avatars;
   }

    /**
     * Also copies the first entry into avatar so the persisted foreign column follows the list; a
     * null or empty list leaves any earlier avatar in place, e.g. setAvatars(empty) after
     * setAvatar(x) keeps x.
     */
    public void setAvatars(List<FileBean> avatars) {
        this.avatars = avatars;
        if(avatars!=null && avatars.size()>0){
            this.avatar= avatars.get(0);
        }
    }

    /**
     * Lazily fills avatar from the first list entry while it is still null, so this getter can
     * change state; once avatar is set, later list changes made without setAvatars are not
     * reflected.
     */
    public FileBean getAvatar() {
        if(avatar==null && avatars !=null && avatars.size() >0){
            this.avatar= avatars.get(0);
        }
        return avatar;
    }

    public FileBean getCover() {
        return cover;
    }

    public void setCover(FileBean cover) {
        this.cover = cover;
    }

    /**
     * Leaves avatars untouched, so getAvatars and getAvatar can disagree after this call.
     */
    public void setAvatar(FileBean avatar) {
        this.avatar = avatar;
    }

    public LocationBean getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(LocationBean userLocation) {
        this.userLocation = userLocation;
    }

    public String getDance() {
        return dance;
    }

    public void setDance(String dance) {
        this.dance = dance;
    }

    public UserEasemobBean getUserEasemob() {
        return userEasemob;
    }

    public void setUserEasemob(UserEasemobBean userEasemob) {
        this.userEasemob = userEasemob;
    }

    public OpenUserBean getUserQQ() {
        return userQQ;
    }

    public void setUserQQ(OpenUserBean userQQ) {
        this.userQQ = userQQ;
    }

    public OpenUserBean getUserWX() {
        return userWX;
    }

    public void setUserWX(OpenUserBean userWX) {
        this.userWX = userWX;
    }

    public OpenUserBean getUserWeiBo() {
        return userWeiBo;
    }

    public void setUserWeiBo(OpenUserBean userWeiBo) {
        this.userWeiBo = userWeiBo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public void setMomentCount(int momentCount) {
        this.momentCount = momentCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getTagCount() {
        return tagCount;
    }

    public void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }

    /**
     * getFans and isFans read the same field, as do getAttended and isAttended, so either naming
     * convention sees one value.
     */
    public boolean getFans() {
        return fans;
    }

    public void setFans(boolean fans) {
        this.fans = fans;
    }

    public boolean getAttended() {
        return attended;
    }

    public void setAttended(boolean attended) {
        this.attended = attended;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public boolean isFans() {
        return fans;
    }

    public boolean isAttended() {
        return attended;
    }
}
