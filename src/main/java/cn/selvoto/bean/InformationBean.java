/*
 * Models news as articles, each with a title, provider name, publish time and a list of cover
 * entries that hold only an image URL. The classes hold data only; they neither fetch nor parse
 * it.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 资讯。
 */
public class InformationBean {

    /**
     * 一篇资讯；publishTimestamp 为毫秒。
     */
    public static class ArticlesBean {
        private String title;
        /**
         * Null when never set, and an article may have no covers, so check for null and size
         * before reading covers.get(0).
         */
        private List<CoversBean> covers;
        private String providerName;
        /**
         * Milliseconds since the epoch, so a difference of 60000 between two articles means they
         * were published one minute apart.
         */
        private long publishTimestamp;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<CoversBean> getCovers() {
            return covers;
        }

        public void setCovers(List<CoversBean> covers) {
            this.covers = covers;
        }

        public String getProviderName() {
            return providerName;
        }

        public void setProviderName(String providerName) {
            this.providerName = providerName;
        }

        public long getPublishTimestamp() {
            return publishTimestamp;
        }

        public void setPublishTimestamp(long publishTimestamp) {
            this.publishTimestamp = publishTimestamp;
        }

        public static class CoversBean {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
