/*
 * Carries a moment between components in a Parcel by writing the whole object as one fastjson
 * string and rebuilding it from that string. writeToParcel calls JSON.toJSONString(this) and
 * CREATOR passes the string it reads to JSON.parseObject, so the two must stay paired: one string
 * out, one string in. fastjson reads values through the getters and writes them back through the
 * setters, so a field survives the round trip only if it has both. Nested types such as UserBean,
 * FileBean, CatalogBean and TagBean must also convert cleanly to and from JSON.
 */
package cn.selvoto.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.alibaba.fastjson.JSON;
import java.util.List;

/**
 * 首页竖屏翻页用的动态，字段是 MomentsBean 的一部分。
 * 经 Bundle 传给 RoomFragment，打包时整个对象写成一段 JSON。
 */
public class NewMomentsBean implements Parcelable {
    private int id;
    private int type;
    private int vr;
    private String description;
    private String info;
    private UserBean user;
    private FileBean cover;
    private List<CatalogBean> momentCatalogs;
    private List<TagBean> tags;
    private long createTime;
    private long lastUpdate;
    private int praiseCount;
    private int commentCount;
    private int shareCount;
    private boolean praised;
    private boolean collected;

    /**
     * Rebuilds a bean from a parcel written by writeToParcel; reading anything other than that
     * single string first would misparse the data.
     */
    public static final Creator<NewMomentsBean> CREATOR = new Creator<NewMomentsBean>() {
        @Override
        public NewMomentsBean createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), NewMomentsBean.class);
        }

        @Override
        public NewMomentsBean[] newArray(int size) {
            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires.
            return new NewMomentsBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored. For example, a bean with id 7 and praised true is written as JSON text
        // holding "id":7 and "praised":true, not as separate parcel fields.
        dest.writeString(JSON.toJSONString(this));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVr() {
        return vr;
    }

    public void setVr(int vr) {
        this.vr = vr;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public FileBean getCover() {
        return cover;
    }

    public void setCover(FileBean cover) {
        this.cover = cover;
    }

    public List<CatalogBean> getMomentCatalogs() {
        return momentCatalogs;
    }

    public void setMomentCatalogs(List<CatalogBean> momentCatalogs) {
        this.momentCatalogs = momentCatalogs;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
