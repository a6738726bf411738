/*
 * Models a moment as returned by the server: who posted it, its text, cover, catalogs, tags,
 * section and place, its timestamps, and counters with the viewer flags for praise and collection.
 * Every member is a plain accessor except getDescriptionStr, which returns description under a
 * second name. NewMomentsBean carries only part of these fields, so a value added here is not
 * carried by that bean unless it is added there too.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 动态。type：1 图片（说说），2 相册或视频，3 视频；vr 为 1 时是 VR 视频。
 * createTime、lastUpdate 为毫秒。
 */
public class MomentsBean {
    private int id;
    /**
     * Decides how the moment is shown; a value outside 1 to 3 is stored as given, since nothing
     * here checks it.
     */
    private int type;
    /**
     * Only 1 marks VR; 0, the default, and any other value do not.
     */
    private int vr;
    private String description;
    private String title;
    private String info;
    /**
     * flag and info are free text passed through unchanged.
     */
    private String flag;
    private UserBean user;
    private FileBean cover;
    /**
     * These lists stay null when the source omits them, so check for null before iterating; an
     * empty list is also possible.
     */
    private List<CatalogBean> momentCatalogs;
    private List<TagBean> tags;
    private List<UserBean> goodUsers;
    private SectionBean section;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Both are in milliseconds, so lastUpdate minus createTime of 3600000 means the moment changed
     * one hour after it was posted.
     */
    private long createTime;
    private long lastUpdate;
    /**
     * The counters default to 0 and change only through their setters; nothing keeps them in step
     * with praised or collected.
     */
    private int praiseCount;
    private int commentCount;
    private int shareCount;
    private int collectionCount;
    private int viewingCount;
    /**
     * Setting this flag leaves praiseCount untouched, so a caller that toggles a praise must
     * adjust the count itself, for example from 4 to 5.
     */
    private boolean praised;
    private boolean collected;

    /**
     * 用于复制动态时的描述文字，即 description 本身。
     */
    public String getDescriptionStr() {
        // Returns the same reference as getDescription, so a getter-based JSON writer such as
        // fastjson would also emit a descriptionStr property holding the same text.
        return description;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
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

    public List<UserBean> getGoodUsers() {
        return goodUsers;
    }

    public void setGoodUsers(List<UserBean> goodUsers) {
        this.goodUsers = goodUsers;
    }

    public SectionBean getSection() {
        return section;
    }

    public void setSection(SectionBean section) {
        this.section = section;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getViewingCount() {
        return viewingCount;
    }

    public void setViewingCount(int viewingCount) {
        this.viewingCount = viewingCount;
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
