/*
 * Holds menu entries as a list of EntitiesBean. The field names follow the JSON keys exactly
 * because Gson matches fields by name, which is why the entries use underscored names such as
 * selvoto_click_type.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * /menus/6 的菜单（Gson）。第一项为背景图（"xy"、"附近"），其余为入口。
 */
public class FuJinBean {
    /**
     * The list is returned and stored by reference, and nothing here treats the first entry
     * differently from the rest.
     */
    private List<EntitiesBean> entities;

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    public void setEntities(List<EntitiesBean> entities) {
        this.entities = entities;
    }

    /**
     * selvoto_click_type 为 "xy"、"user"、"moment"、"web" 或 "tag"，selvoto_click 为对应的 id、网址或标签。
     */
    public static class EntitiesBean {
        private String selvoto_name;
        private String selvoto_click_type;
        /**
         * The click target is always a string, even when it holds an id, so a caller that needs a
         * number has to parse it.
         */
        private String selvoto_click;
        /**
         * Inside EntitiesBean, FileBean and TagBean refer to the nested classes below, not to
         * cn.selvoto.bean.FileBean or cn.selvoto.bean.TagBean, so values of the top-level types
         * cannot be assigned to these fields.
         */
        private FileBean file;
        private MomentBean moment;
        private TagBean tag;

        public String getSelvoto_name() {
            return selvoto_name;
        }

        public void setSelvoto_name(String selvoto_name) {
            this.selvoto_name = selvoto_name;
        }

        public String getSelvoto_click_type() {
            return selvoto_click_type;
        }

        public void setSelvoto_click_type(String selvoto_click_type) {
            this.selvoto_click_type = selvoto_click_type;
        }

        public String getSelvoto_click() {
            return selvoto_click;
        }

        public void setSelvoto_click(String selvoto_click) {
            this.selvoto_click = selvoto_click;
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

        public TagBean getTag() {
            return tag;
        }

        public void setTag(TagBean tag) {
            this.tag = tag;
        }

        /**
         * This nested FileBean holds only a path; it has no id, type or size and no database
         * mapping.
         */
        public static class FileBean {
            private String path;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }

        /**
         * The nested moment keeps only an int id and an int type.
         */
        public static class MomentBean {
            private int id;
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

        /**
         * The nested tag keeps a title and a type as strings and has no name field like the
         * top-level TagBean.
         */
        public static class TagBean {
            private String title;
            private String type;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
