/*
 * Stores one linked third-party login, with its open id, access token and type, as a row of
 * selvoto_open_user through xUtils.
 */
package cn.selvoto.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 绑定的第三方账号（QQ、微信、微博），type 为 "by_qq"、"by_wechat" 或 "by_weibo"；
 * 每种在本地库中存一行，由 UserBean 的 userQQ、userWX、userWeiBo 以 id 关联。
 */
@Table(name = "selvoto_open_user")
public class OpenUserBean {
    /**
     * Auto-incremented by xUtils; this is the value UserBean's link fields hold to find the row.
     */
    private int id;
    private String openId;
    private String accessToken;
    /**
     * Plain text with no check here, so a misspelled value such as "by_QQ" is stored as is and
     * matches none of the three kinds.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
