/*
 * Holds one dance type with its children, a cover and a client-side check flag. The class and its
 * nested ChildDance are Serializable so that lists of them can be put in a Bundle. Serializing a
 * DanceBean also serializes its CoverBean and ChildDance fields, so every field type added here
 * must also be Serializable.
 */
package cn.selvoto.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 舞种。check 只在客户端表示是否选中；列表经 Bundle 传递。
 */
public class DanceBean implements Serializable {
    private int id;
    private String name;
    private CoverBean cover;
    private List<ChildDance> childDance;
    /**
     * check is only a field with a getter and setter; setting it on a parent does not change its
     * children's flags.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CoverBean getCover() {
        return cover;
    }

    public void setCover(CoverBean cover) {
        this.cover = cover;
    }

    public List<ChildDance> getChildDance() {
        return childDance;
    }

    public void setChildDance(List<ChildDance> childDance) {
        this.childDance = childDance;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * 子舞种。
     */
    public static class ChildDance implements Serializable {
        /**
         * A ChildDance has the same id, name, cover and check fields as its parent but no further
         * nesting.
         */
        private int id;
        private String name;
        private CoverBean cover;
        private boolean check;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public CoverBean getCover() {
            return cover;
        }

        public void setCover(CoverBean cover) {
            this.cover = cover;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
