/*
 * Wraps a data object holding a list of followed hosts, each carrying only a memberid string.
 */
package cn.selvoto.bean;

import java.util.List;

/**
 * 直播开放接口 get_follows 的应答：data.list 为关注的主播。
 */
public class ConcerBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public void setList(List<ListEntity> list) {
            this.list = list;
        }

        public static class ListEntity {
            /**
             * The member id is kept as a string, not a number.
             */
            private String memberid;

            public String getMemberid() {
                return memberid;
            }

            public void setMemberid(String memberid) {
                this.memberid = memberid;
            }
        }
    }
}
