/*
 * Holds one focus image: an int type, a cover file, and a link, moment, user or tag. Which of
 * these the type selects is not checked here.
 */
package cn.selvoto.bean;

/**
 * 焦点图。type：1 动态，2 网页（link），3 用户，4 标签。
 */
public class FocusBean {
    /**
     * The type is a plain int; nothing here clears or checks the other fields to match it.
     */
    private int type;
    private FileBean cover;
    private String link;
    private MomentsBean moment;
    private UserBean user;
    private TagBean tag;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FileBean getCover() {
        return cover;
    }

    public void setCover(FileBean cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public MomentsBean getMoment() {
        return moment;
    }

    public void setMoment(MomentsBean moment) {
        this.moment = moment;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public TagBean getTag() {
        return tag;
    }

    public void setTag(TagBean tag) {
        this.tag = tag;
    }
}
