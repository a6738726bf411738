// Stand-in for the Easemob 2.x SDK's EMChatRoom: a chat room known to the process.
package com.easemob.chat;

public class EMChatRoom {
    private final String name;

    EMChatRoom(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
