/*
 * Holds a three-level tree: ConcernListBean carries one DataEntity plus a msg string and an int
 * result, DataEntity carries thirty-seven item properties including a nested CoversEntity, and
 * CoversEntity carries three strings. Every field is private and is filled and read only through
 * its paired setter and getter, none of which validate, convert or copy anything. Unset references
 * therefore read as null and unset ints as zero, so code walking down to covers must null-check
 * each level.
 */
package cn.selvoto.bean;

public class ConcernListBean {

    /**
     * The single payload object; it stays null until setData is called, so check it before reading
     * any nested field.
     */
    private DataEntity data;
    private String msg;
    /**
     * Integer status kept alongside msg; nothing in this class gives meaning to particular values,
     * and it reads as 0 when never set.
     */
    private int result;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getResult() {
        return result;
    }

    /**
     * Flat record whose properties are mostly strings, including numeric-looking ones such as id,
     * height, width, lat, lon and duration, so callers must parse them and handle null or
     * non-numeric text. Only comment, praise, sex, views and ytypevt are ints, and covers is the
     * one nested object.
     */
    public static class DataEntity {
        private String address;
        private String avatar;
        /**
         * Int counters such as this one, praise and views read as 0 when the source never set
         * them, which cannot be told apart from a real zero.
         */
        private int comment;
        /**
         * A single cover string sits beside cover_domain and the nested covers object; the class
         * never combines them, so building a full location from these parts happens outside this
         * class.
         */
        private String cover;
        private String cover_domain;
        private String createip;
        private String createtime;
        private String desc;
        private String duration;
        private String endtime;
        private String h5url;
        private String height;
        private String id;
        /**
         * Coordinates are kept as text; converting with Double.parseDouble throws
         * NumberFormatException on empty or malformed input, so check before parsing.
         */
        private String lat;
        private String livetype;
        private String lon;
        /**
         * m3u8_url and m3u8url are two separate fields with separate accessors; setting one leaves
         * the other untouched, so readers must choose which to consult or fall back between them.
         */
        private String m3u8_url;
        private String m3u8url;
        private String memberid;
        private String nickname;
        private String playurl;
        private int praise;
        private String rtmp_domain;
        private String scid;
        /**
         * Stored as a raw int with no mapping of its values defined here.
         */
        private int sex;
        private String showtype;
        private String source;
        private String starttime;
        private String status;
        private String title;
        private String type;
        private String updatetime;
        /**
         * Null until setCovers is called, so getCovers().getB() throws NullPointerException on an
         * entity that never received covers.
         */
        private CoversEntity covers;
        private int views;
        private String width;
        private String ytypename;
        private int ytypevt;

        /**
         * Each setter below is a single assignment with no validation, copying or null check; the
         * getters that follow mirror the same fields in the same order.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCover_domain(String cover_domain) {
            this.cover_domain = cover_domain;
        }

        public void setCovers(CoversEntity covers) {
            this.covers = covers;
        }

        public void setCreateip(String createip) {
            this.createip = createip;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setH5url(String h5url) {
            this.h5url = h5url;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLivetype(String livetype) {
            this.livetype = livetype;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setM3u8_url(String m3u8_url) {
            this.m3u8_url = m3u8_url;
        }

        public void setM3u8url(String m3u8url) {
            this.m3u8url = m3u8url;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPlayurl(String playurl) {
            this.playurl = playurl;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public void setRtmp_domain(String rtmp_domain) {
            this.rtmp_domain = rtmp_domain;
        }

        public void setScid(String scid) {
            this.scid = scid;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setShowtype(String showtype) {
            this.showtype = showtype;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public void setYtypename(String ytypename) {
            this.ytypename = ytypename;
        }

        public void setYtypevt(int ytypevt) {
            this.ytypevt = ytypevt;
        }

        /**
         * Getters hand back the stored reference itself, so mutating the CoversEntity returned by
         * getCovers changes this entity too.
         */
        public String getAddress() {
            return address;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getComment() {
            return comment;
        }

        public String getCover() {
            return cover;
        }

        public String getCover_domain() {
            return cover_domain;
        }

        public CoversEntity getCovers() {
            return covers;
        }

        public String getCreateip() {
            return createip;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getDesc() {
            return desc;
        }

        public String getDuration() {
            return duration;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getH5url() {
            return h5url;
        }

        public String getHeight() {
            return height;
        }

        public String getId() {
            return id;
        }

        public String getLat() {
            return lat;
        }

        public String getLivetype() {
            return livetype;
        }

        public String getLon() {
            return lon;
        }

        public String getM3u8_url() {
            return m3u8_url;
        }

        public String getM3u8url() {
            return m3u8url;
        }

        public String getMemberid() {
            return memberid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPlayurl() {
            return playurl;
        }

        public int getPraise() {
            return praise;
        }

        public String getRtmp_domain() {
            return rtmp_domain;
        }

        public String getScid() {
            return scid;
        }

        public int getSex() {
            return sex;
        }

        public String getShowtype() {
            return showtype;
        }

        public String getSource() {
            return source;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public int getViews() {
            return views;
        }

        public String getWidth() {
            return width;
        }

        public String getYtypename() {
            return ytypename;
        }

        public int getYtypevt() {
            return ytypevt;
        }

        /**
         * Three string slots b, m and s, each with a plain setter and getter; nothing here links
         * them to each other or to the cover field above.
         */
        public static class CoversEntity {

            private String b;
            private String m;
            private String s;

            public void setB(String b) {
                this.b = b;
            }

            public void setM(String m) {
                this.m = m;
            }

            public void setS(String s) {
                this.s = s;
            }

            public String getB() {
                return b;
            }

            public String getM() {
                return m;
            }

            public String getS() {
                return s;
            }
        }
    }
}
