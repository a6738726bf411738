/*
 * Maps a page of recommended users plus a flag for further pages. Each entry holds moments whose
 * user field is the person being recommended.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 推荐用户：每项的 moments 带着用户本人。
 */
public class RecommendUserBean {
    private List<EntitiesBean> entities;
    private boolean hasNext;

    public List<EntitiesBean> getEntities() {
        return entities;
    }

    public void setEntities(List<EntitiesBean> entities) {
        this.entities = entities;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public static class EntitiesBean {
        /**
         * An entry whose moments list is null or empty therefore yields no user to show.
         */
        private List<MomentsBean> moments;

        public List<MomentsBean> getMoments() {
            return moments;
        }

        public void setMoments(List<MomentsBean> moments) {
            this.moments = moments;
        }
    }
}
