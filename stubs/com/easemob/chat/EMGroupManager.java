// Stand-in for the Easemob 2.x SDK's EMGroupManager: the joined groups are kept in this process,
// and fetched from the chat server's REST API, which the local replacement server answers.
package com.easemob.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private static final String SERVER = "http://a1.easemob.com/selvoto/selvoto";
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

    /**
     * Asks the chat server's REST API (its local replacement answers) for the groups that the
     * logged-in user is in, and keeps them as the joined groups.
     */
    public List<EMGroup> getGroupsFromServer() throws IOException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new IOException("not logged in");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/users/" + URLEncoder.encode(user, "UTF-8") + "/joined_chatgroups").openConnection();
        try {
            if (c.getResponseCode() != 200) {
                throw new IOException("chat server: " + c.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = c.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray data = JSON.parseObject(out.toString("UTF-8")).getJSONArray("data");
            synchronized (this) {
                groups.clear();
                for (int i = 0; data != null && i < data.size(); i++) {
                    JSONObject g = data.getJSONObject(i);
                    groups.put(g.getString("groupid"), new EMGroup(g.getString("groupid"), g.getString("groupname")));
                }
                return getAllGroups();
            }
        } finally {
            c.disconnect();
        }
    }

    /** Logging out unloads the groups of the session. */
    synchronized void clear() {
        groups.clear();
    }
}
