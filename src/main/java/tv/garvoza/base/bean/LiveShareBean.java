/*
 * Holds the content for sharing a live stream: a title, separate text for each share target
 * (Weibo, WeChat friends, WeChat moments, QQ, QZone), a target link and an image URL. A bean is
 * made either with the eight-argument public constructor or with the nested Builder, and it can be
 * passed between Android components as a Parcelable. writeToParcel and the protected Parcel
 * constructor form a matched pair that must keep the same field order.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveShareBean implements Parcelable {
    /**
     * 分享标题
     */
    private String mTitle;

    /**
     * 微博分享内容
     */
    private String mWeiboContent;

    /**
     * 微信好友分享内容
     */
    private String mWeiXinFriendContent;

    /**
     * 微信朋友圈分享内容
     */
    private String mWeiXinCircleContent;

    /**
     * QQ分享内容
     */
    private String mQQContent;

    /**
     * QZone 分享内容
     */
    private String mQZoneContent;

    /**
     * 分享链接
     */
    private String mTargetUrl;

    /**
     * 分享图片
     */
    private String mImageUrl;

    /**
     * 构造函数
     */
    public LiveShareBean(String title, String weiboContent,
                         String weiXinFriendContent, String weiXinCircleContent,
                         String QQContent, String QZoneContent, String targetUrl, String imageUrl) {
        // Arguments are stored as given with no checks, so any field may be null; the parameter
        // order is title, Weibo text, WeChat friend text, WeChat moments text, QQ text, QZone
        // text, link, then image.
        this.mTitle = title;
        this.mWeiboContent = weiboContent;
        this.mWeiXinFriendContent = weiXinFriendContent;
        this.mWeiXinCircleContent = weiXinCircleContent;
        this.mQQContent = QQContent;
        this.mQZoneContent = QZoneContent;
        this.mTargetUrl = targetUrl;
        this.mImageUrl = imageUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings carry no field names, so this write order must match the read order in
        // the Parcel constructor exactly; swapping two lines would silently swap the values on the
        // receiving side. A null field is written as null and read back as null.
        dest.writeString(this.mTitle);
        dest.writeString(this.mWeiboContent);
        dest.writeString(this.mWeiXinFriendContent);
        dest.writeString(this.mWeiXinCircleContent);
        dest.writeString(this.mQQContent);
        dest.writeString(this.mQZoneContent);
        dest.writeString(this.mTargetUrl);
        dest.writeString(this.mImageUrl);
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWeiboContent() {
        return mWeiboContent;
    }

    public String getWeiXinFriendContent() {
        return mWeiXinFriendContent;
    }

    public String getWeiXinCircleContent() {
        return mWeiXinCircleContent;
    }

    public String getQQContent() {
        return mQQContent;
    }

    public String getQZoneContent() {
        return mQZoneContent;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * The image URL is the one field that can change after construction; every other field is
     * fixed by whichever constructor built the object.
     */
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    /**
     * Used by the Android framework to rebuild beans from a Parcel; newArray only allocates an
     * array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<LiveShareBean> CREATOR = new Parcelable.Creator<LiveShareBean>() {
        @Override
        public LiveShareBean createFromParcel(Parcel source) {
            return new LiveShareBean(source);
        }

        @Override
        public LiveShareBean[] newArray(int size) {
            return new LiveShareBean[size];
        }
    };

    /**
     * Reads the eight strings in the same order writeToParcel wrote them.
     */
    protected LiveShareBean(Parcel in) {
        this.mTitle = in.readString();
        this.mWeiboContent = in.readString();
        this.mWeiXinFriendContent = in.readString();
        this.mWeiXinCircleContent = in.readString();
        this.mQQContent = in.readString();
        this.mQZoneContent = in.readString();
        this.mTargetUrl = in.readString();
        this.mImageUrl = in.readString();
    }

    /**
     * 用于创建LiveShareBean对象的Builder
     */
    public static class Builder {
        /**
         * Any setter that is never called leaves its field null, and build passes that null on
         * into the bean.
         */
        private String mTitle;
        private String mWeiboContent;
        private String mWeiXinFriendContent;
        private String mWeiXinCircleContent;
        private String mQQContent;
        private String mQZoneContent;
        private String mTargetUrl;
        private String mImageUrl;

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setWeiboContent(String weiboContent) {
            this.mWeiboContent = weiboContent;
            return this;
        }

        public Builder setWeiXinFriendContent(String weiXinFriendContent) {
            this.mWeiXinFriendContent = weiXinFriendContent;
            return this;
        }

        public Builder setWeiXinCircleContent(String weiXinCircleContent) {
            this.mWeiXinCircleContent = weiXinCircleContent;
            return this;
        }

        public Builder setQQContent(String qqContent) {
            this.mQQContent = qqContent;
            return this;
        }

        public Builder setQZoneContent(String qZoneContent) {
            this.mQZoneContent = qZoneContent;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            this.mTargetUrl = targetUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.mImageUrl = imageUrl;
            return this;
        }

        /**
         * Each call creates a new bean from the builder's current values, so one builder can
         * produce several beans, and later setter calls do not change beans that were already
         * built.
         */
        public LiveShareBean build() {
            return new LiveShareBean(this);
        }
    }

    /**
     * Private, so within this class it is reached only through Builder.build; it copies each
     * builder field into the matching bean field.
     */
    private LiveShareBean(Builder builder) {
        this.mTitle = builder.mTitle;
        this.mWeiboContent = builder.mWeiboContent;
        this.mWeiXinFriendContent = builder.mWeiXinFriendContent;
        this.mWeiXinCircleContent = builder.mWeiXinCircleContent;
        this.mQQContent = builder.mQQContent;
        this.mQZoneContent = builder.mQZoneContent;
        this.mTargetUrl = builder.mTargetUrl;
        this.mImageUrl = builder.mImageUrl;
    }

}
