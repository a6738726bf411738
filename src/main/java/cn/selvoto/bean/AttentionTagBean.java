/*
 * Plain data holder with four public fields and no behaviour of its own.
 */
package cn.selvoto.bean;

public class AttentionTagBean {
    public String active_user;
    public int cover;
    public String moment_count;
    public String title;
}
