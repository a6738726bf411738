// Stand-in for the Easemob 2.x SDK's EMGroupManager: the chat server cannot be had, so the joined
// groups are the ones kept in this process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups.values());
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** There is no server to ask: the groups of this process are the whole list. */
    public synchronized List<EMGroup> getGroupsFromServer() {
        return getAllGroups();
    }

    /** Logging out unloads the groups of the session. */
    synchronized void clear() {
        groups.clear();
    }
}
