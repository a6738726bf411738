/*
 * Gson target for a list of recommended users. The top level holds entities, and each entity
 * carries an id, a nickname, an int v and a list of avatar entries that each hold only a path
 * string. Gson fills the private fields by name, so field names must match the JSON keys.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 首页推荐达人（Gson）。
 */
public class UserBean2 {
    /**
     * Gson leaves this null when the JSON lacks the key, so callers should check it before
     * iterating.
     */
    private List<EntitiesBean> entities;

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    public void setEntities(List<EntitiesBean> entities) {
        this.entities = entities;
    }

    public static class EntitiesBean {
        private int id;
        private String nick;
        private int v;
        /**
         * One user may have several avatar entries, kept in the order they appear in the JSON.
         */
        private List<AvatarsBean> avatars;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        public List<AvatarsBean> getAvatars() {
            return avatars;
        }

        public void setAvatars(List<AvatarsBean> avatars) {
            this.avatars = avatars;
        }

        public static class AvatarsBean {
            private String path;

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
