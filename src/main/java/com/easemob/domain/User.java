/*
 * A contact with a username fixed at construction and a nickname that stays null until setNick is
 * called.
 */
package com.easemob.domain;

/**
 * 环信联系人：环信用户名和昵称
 */
public class User {
    private String username;
    private String nick;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
