/*
 * A contact typed as a robot; it adds nothing to User but its class.
 */
package com.easemob.domain;

/**
 * 环信机器人联系人
 */
public class RobotUser extends User {
    public RobotUser(String username) {
        super(username);
    }
}
