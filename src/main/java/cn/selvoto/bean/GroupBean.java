/*
 * Holds what is entered for a new group: its name, description and avatar file. It is a plain data
 * object with one getter and setter per field and no checks.
 */
package cn.selvoto.bean;

/**
 * 新建的群组。
 */
public class GroupBean {
    private String name;
    private String description;
    /**
     * Null until setAvatar is called; nothing here requires an avatar.
     */
    private FileBean avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public FileBean getAvatar() {
        return avatar;
    }

    public void setAvatar(FileBean avatar) {
        this.avatar = avatar;
    }
}
