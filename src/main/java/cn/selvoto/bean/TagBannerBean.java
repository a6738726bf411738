/*
 * Maps the recommended labels for the discover-page marquee, each with a name, title, description
 * and user count. Gson fills these classes from JSON by field name, so renaming a field breaks the
 * mapping unless the field is annotated.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 推荐标签（Gson），用于发现页的跑马灯。
 */
public class TagBannerBean {
    private List<EntitiesBean> entities;

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    public void setEntities(List<EntitiesBean> entities) {
        this.entities = entities;
    }

    public static class EntitiesBean {
        private String name;
        private String title;
        private String description;
        /**
         * Defaults to 0 when the JSON omits it.
         */
        private int userCount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getUserCount() {
            return userCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }
    }
}
