/*
 * Gson target for banners fetched by group: a list of entities. Each entity has a type string that
 * chooses the kind of jump, a target in to, title and description texts, an image file holding a
 * path, and a moment holding an int id and an int type. The nested classes mirror the JSON
 * nesting, so every field name must match its key.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 按分组取的广告（Gson）：type 为 "tag"、"user"、"moment" 或 "web"，to 为跳转目标。
 */
public class WanNengBannerBean {
    /**
     * Null when the response has no entities key, so check before iterating.
     */
    private List<EntitiesBean> entities;

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    public void setEntities(List<EntitiesBean> entities) {
        this.entities = entities;
    }

    public static class EntitiesBean {
        private String type;
        private String to;
        private String title;
        private String description;
        /**
         * Only the path is kept from the file object; Gson ignores any other keys inside it.
         */
        private FileBean file;
        /**
         * Null when the JSON omits it, so callers must check before reading id or type.
         */
        private MomentBean moment;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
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

        public FileBean getFile() {
            return file;
        }

        public void setFile(FileBean file) {
            this.file = file;
        }

        public MomentBean getMoment() {
            return moment;
        }

        public void setMoment(MomentBean moment) {
            this.moment = moment;
        }

        public static class FileBean {
            private String path;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }

        public static class MomentBean {
            private int id;
            /**
             * This type is an int, unlike the entity's string type, so the two are not
             * interchangeable.
             */
            private int type;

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
        }
    }
}
