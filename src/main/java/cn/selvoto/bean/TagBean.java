/*
 * Mutable holder for one tag: a name and a type string, both null until set, with one getter and
 * one setter per field.
 */
package cn.selvoto.bean;

/**
 * 动态的标签。type："1" 关注页，"2" 比赛页，其它为普通标签页。
 */
public class TagBean {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
