/*
 * Drives the app end to end under Robolectric from its start screen, with the test API fake
 * standing in for the server. Each test first seeds users, moments, comments and follows through
 * `api()`, then taps through the search, push, notice, chat and group screens and checks both the
 * bound rows and what the server recorded. Small static helpers find fragments by class, strip the
 * load-more footer from list adapters, run a search through the keyboard action and broadcast a
 * push payload. Background loads are awaited with `idle()` or `waitUntil` before anything is
 * asserted. Chat tests also call the chat SDK's singleton manager directly, so the sender there
 * logs out before the app logs in.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.activity.ChatActivity;
import com.easemob.activity.ShowNormalFileActivity;
import com.easemob.base.EasemobHXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.HotSearchActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.NewGroupActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.NoticeActivity;
import cn.selvoto.activity.PushSettingsActivity;
import cn.selvoto.activity.SearchActivity;
import cn.selvoto.activity.SettingsActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.activity.UserAttentionActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.fragment.GroupListFragment;
import cn.selvoto.fragment.HistoryFragment;
import cn.selvoto.fragment.MessageFragment;
import cn.selvoto.fragment.search.ContentTabFragment;
import cn.selvoto.fragment.search.LabelTabFragment;
import cn.selvoto.fragment.search.TeachingTabFragment;
import cn.selvoto.fragment.search.UserTabFragment;

/** Search, push, notifications, chat and groups, from the app's start. */
public class SearchMessageJobsTest extends JobTestCase {

    /**
     * A moment published by another user through the API, as their client would. A video moment
     * (type 2) carries a video file that the upload host holds.
     */
    static JSONObject publish(int user, int type, String description, String tag) throws Exception {
        // Every moment carries its description and type; the video catalog and the tag list are
        // added only when they apply.
        JSONObject body = new JSONObject().fluentPut("description", description).fluentPut("type", type);
        if (type == 2) {
            // The nanoTime part gives two videos by the same user distinct paths.
            String path = "/VIDEO/" + user + "/" + System.nanoTime() + ".mp4";
            // The stored video bytes are just the description text, and the thumbnail points at
            // the same path.
            api().files.put(path, description.getBytes("UTF-8"));
            // The id is nanoTime modulo one million, cast to int, so it stays below 1,000,000; for
            // example, 123456789012 gives 789012.
            JSONObject file = new JSONObject().fluentPut("id", (int) (System.nanoTime() % 1000000)).fluentPut("path", path).fluentPut("type", "VIDEO")
                    .fluentPut("videoInfo", new JSONObject().fluentPut("thumbnail", path).fluentPut("origin", "").fluentPut("duration", 12));
            // The nesting is one catalog holding one content entry, which holds the file.
            body.put("momentCatalogs", new JSONArray().fluentAdd(new JSONObject().fluentPut("momentContents",
                    new JSONArray().fluentAdd(new JSONObject().fluentPut("file", file)))));
        }
        if (tag != null) {
            // A null tag leaves out the tags field entirely.
            body.put("tags", new JSONArray().fluentAdd(new JSONObject().fluentPut("name", tag)));
        }
        // The API's answer is the created moment, and callers read its "id" from it.
        return api().as(user, "POST", "/moments", body);
    }

    /**
     * The unchecked cast is guarded by the isInstance test, so it cannot fail.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // The first fragment of the type, in the manager's order, wins; if none matches, the test
        // fails with an AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list's own adapter (a load-more footer wraps it). */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // The footer exists only in the outer wrapper, so counts and positions taken from the
        // unwrapped adapter cover the adapter's own rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView list) {
        // The count comes from the unwrapped adapter, so it leaves out the footer row.
        return adapter(list).getCount();
    }

    /** Row `row` of the list, as its adapter binds it. */
    static View row(ListView list, int row) {
        // No recycled view is passed, so the adapter binds a new view for the row from its current
        // data each time.
        return adapter(list).getView(row, null, list);
    }

    static String rowText(ListView list, int row, int id) {
        // Reads the text that the adapter bound into one view of the row.
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    static SearchActivity openSearch(MainActivity main) {
        // The tag-search entry on the main screen starts the search screen, which follow() hands
        // back.
        click(main, R.id.tv_tag_search);
        return follow(SearchActivity.class);
    }

    static void search(SearchActivity s, String word) {
        TextView input = (TextView) s.findViewById(R.id.et_input);
        input.setText(word);
        // The text is entered first, then the keyboard's search key is sent, and idle() runs
        // whatever that posts.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void searchesTagsAndUsers_keepsTheHistory_andFollowsAUserFromTheResults() throws Exception {
        // The other user and their tagged moment exist before the app starts, so the search has
        // exactly one tag to find.
        int other = api().createUser(newPhone(), "secret1", "街舞阿强").getIntValue("id");
        publish(other, 1, "今天的街舞", "街舞大赛");
        MainActivity main = StartTest.startToMain();
        loginNewUser("搜索者");

        SearchActivity s = openSearch(main);
        search(s, "");
        // An empty word only raises a toast.
        assertEquals("请输入你要搜索的内容", lastToast());
        ListView labels = (ListView) fragment(s, LabelTabFragment.class).getView().findViewById(R.id.lv_label);
        // The tag tab shows recommendations before any search.
        waitUntil("the recommended tags", () -> count(labels) > 1);
        search(s, "街舞");
        // The matching tag is read from row 1, so the two rows are one other row and the tag
        // result.
        waitUntil("the tag results", () -> count(labels) == 2);
        assertEquals("# 街舞大赛", rowText(labels, 1, R.id.tv_label_name));
        // Finishing this screen makes the next openSearch create a new one, which shows the saved
        // history.
        s.finish();

        // the next search screen shows the word in the history; tapping it searches users
        SearchActivity again = openSearch(main);
        click(again, R.id.rb_user);
        // Each tab's list shares the lv_label id, so it is looked up inside that tab's fragment
        // view.
        ListView users = (ListView) fragment(again, UserTabFragment.class).getView().findViewById(R.id.lv_label);
        // Before any user search, row 0 of the user tab holds the history chip with the last word.
        View history = row(users, 0);
        TextView chip = (TextView) history.findViewById(R.id.tv_his_name);
        assertEquals("街舞", chip.getText().toString());
        chip.performClick();
        // After the search there is one row, and row 0 is the found user, so the results replace
        // the history row.
        waitUntil("the user results", () -> count(users) == 1);
        View found = row(users, 0);
        assertEquals("街舞阿强", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("关注", ((TextView) found.findViewById(R.id.tv_operate)).getText().toString());
        found.findViewById(R.id.ll_operate_view).performClick();
        waitUntil("the follow", () -> toastShown("关注成功"));
        // The fan count is read back from the server without a logged-in user, showing that the
        // follow reached it.
        assertEquals(1, api().as(null, "GET", "/users/" + other, null).getIntValue("fansCount"));
        // row() binds again from the adapter, so it shows the updated follow state.
        assertEquals("已关注", rowText(users, 0, R.id.tv_operate));
    }

    @Test
    public void searchesTags_tappingTheFooterAppendsTheNextPage() throws Exception {
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("翻页者");
        for (int i = 1; i <= 12; i++) {
            // Twelve tags all contain the searched word.
            api().as(me, "POST", "/user_tags", new JSONObject().fluentPut("tag", "翻页舞" + i));
        }
        SearchActivity s = openSearch(main);
        ListView labels = (ListView) fragment(s, LabelTabFragment.class).getView().findViewById(R.id.lv_label);
        search(s, "翻页舞");
        // The list has 11 rows after the first page and 13 after the second, for 12 matching tags.
        // So one row is not a tag, the first page shows 10 tags, and the second page appends the
        // last 2.
        waitUntil("the first page", () -> count(labels) == 11);
        // The wrapped adapter is kept here because the footer's position is its last one.
        ListAdapter withFooter = labels.getAdapter();
        // Clicking the footer view asks for the next page.
        withFooter.getView(withFooter.getCount() - 1, null, labels).performClick();
        waitUntil("the second page after it", () -> count(labels) == 13);
    }

    @Test
    public void searchesMomentsByContentAndTeachingVideos_aWordWithNoResultsEmptiesTheList() throws Exception {
        int teacher = api().createUser(newPhone(), "secret1", "爵士老师").getIntValue("id");
        // One picture moment (type 1) and one video moment (type 2) both match the search word.
        int picture = publish(teacher, 1, "爵士舞练习照片", null).getIntValue("id");
        publish(teacher, 2, "爵士舞入门教学", null);
        MainActivity main = StartTest.startToMain();
        loginNewUser("学舞的人");

        SearchActivity s = openSearch(main);
        click(s, R.id.rb_content);
        ListView content = (ListView) fragment(s, ContentTabFragment.class).getView().findViewById(R.id.lv_label);
        ListView teaching = (ListView) fragment(s, TeachingTabFragment.class).getView().findViewById(R.id.lv_label);
        // Both tabs load recommended moments as soon as they are shown.
        waitUntil("the recommended moments", () -> count(content) >= 3 && count(teaching) >= 3);
        search(s, "没有这种舞");
        // A word with no results leaves a single row, the one non-result row.
        waitUntil("an empty result", () -> count(content) == 1);
        search(s, "爵士舞");
        // The word matches both moments, giving three rows: the later-published video at row 1 and
        // the picture at row 2.
        waitUntil("the content results", () -> count(content) == 3);
        assertEquals("爵士舞入门教学", rowText(content, 1, R.id.tv_content));
        // Tapping the picture's body starts the picture detail screen with that moment's id.
        row(content, 2).findViewById(R.id.ll_body).performClick();
        Intent detail = nextStarted();
        assertEquals(NewsPictureInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(picture, detail.getIntExtra("momentId", 0));

        click(s, R.id.rb_teaching);
        search(s, "爵士舞");
        // The teaching tab lists only the video, plus the same leading row.
        waitUntil("the teaching videos", () -> count(teaching) == 2);
        assertEquals("爵士舞入门教学", rowText(teaching, 1, R.id.tv_title));
    }

    @Test
    public void hotSearchFindsTheMomentsOfATag_orOpensADanceType() throws Exception {
        int dancer = api().createUser(newPhone(), "secret1", "拉丁舞者").getIntValue("id");
        // Two moments carry the 拉丁舞 tag and a third carries another tag, so the tag search must
        // return exactly two.
        publish(dancer, 1, "拉丁舞照片", "拉丁舞");
        int video = publish(dancer, 2, "拉丁舞视频", "拉丁舞").getIntValue("id");
        publish(dancer, 1, "别的照片", "古典舞");
        StartTest.startToMain();
        HotSearchActivity hot = launch(HotSearchActivity.class, new Intent());

        GridView types = (GridView) hot.findViewById(R.id.gv_search_container);
        // The grid of dance types holds ten entries.
        assertEquals(10, types.getAdapter().getCount());
        // With empty input, this button raises a toast instead of searching.
        click(hot, R.id.btn_search_cancel);
        assertEquals("请输入想要搜索的内容", lastToast());
        type(hot, R.id.et_input, "拉丁舞");
        // With text entered, the same button runs the search.
        click(hot, R.id.btn_search_cancel);
        ListView found = (ListView) hot.findViewById(R.id.lv_container);
        waitUntil("the tag's moments", () -> count(found) == 2);
        // Showing results hides the grid of types.
        assertEquals(View.GONE, types.getVisibility());
        // Row 0 is the video moment, the later of the two.
        assertEquals("拉丁舞视频", rowText(found, 0, R.id.tv_content));
        // An item click on a video moment opens the video detail screen with its id.
        found.performItemClick(row(found, 0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(NewsVideoInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(video, detail.getIntExtra("momentId", 0));

        // The grid item at position 2 starts a screen whose tagName extra is 拉丁舞.
        types.performItemClick(null, 2, 2);
        assertEquals("拉丁舞", nextStarted().getStringExtra("tagName"));
    }

    /** The broadcast that the push service sends for a notification the server pushes. */
    static void push(JSONObject notification) throws Exception {
        // The payload wraps the server's notification under "notification" and is sent as UTF-8
        // bytes.
        byte[] payload = new JSONObject().fluentPut("notification", notification).toJSONString().getBytes("UTF-8");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.selvoto")
                .putExtra("action", 10001).putExtra("payload", payload));
        // idle() lets the receiver run before the caller asserts on its effects.
        idle();
    }

    static Notification shown(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's shadow keeps every posted notification, matched here by content title; a
        // missing one fails the test.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    @Test
    public void pushesShowNotificationsThatHonourThePushSettings_andOpenTheRightScreen() throws Exception {
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("被推送的人");
        int friend = api().createUser(newPhone(), "secret1", "阿聪").getIntValue("id");
        int moment = publish(me, 1, "我的新照片", null).getIntValue("id");
        // The friend comments and then follows, so the server holds two notifications for me.
        api().as(friend, "POST", "/moment_comments", new JSONObject().fluentPut("moment", moment).fluentPut("content", "好看"));
        api().as(friend, "POST", "/user_attentions", new JSONObject().fluentPut("user", me));

        click(main, R.id.tv_tab_mine);
        click(main, R.id.rl_settings);
        follow(SettingsActivity.class).pushSettings(null);
        PushSettingsActivity settings = follow(PushSettingsActivity.class);
        click(settings, R.id.rb_push_sound);
        // After these two taps, the comment push below comes with lights only and the follow push
        // with vibration only.
        click(settings, R.id.rb_comment);

        JSONArray pending = api().as(me, "GET", "/notifications", null).getJSONArray("entities"); // newest first
        // The list is newest first, so index 1 is the comment and index 0 is the follow.
        push(pending.getJSONObject(1));
        // Each push raises the message count on the history tab by one.
        assertEquals(1, main.getHistoryFragmentMsgNum());
        Notification comment = shown("阿聪评论了你的动态");
        assertEquals("好看", shadowOf(comment).getContentText().toString());
        assertEquals(Notification.DEFAULT_LIGHTS, comment.defaults);
        // The shadow of the pending intent gives back the intent that tapping the notification
        // would start.
        Intent open = shadowOf(comment.contentIntent).getSavedIntent();
        assertEquals(NewsPictureInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(moment, open.getIntExtra("momentId", 0));

        push(pending.getJSONObject(0));
        assertEquals(2, main.getHistoryFragmentMsgNum());
        Notification fan = shown("阿聪关注了你");
        assertEquals(Notification.DEFAULT_VIBRATE, fan.defaults);
        open = shadowOf(fan.contentIntent).getSavedIntent();
        assertEquals(UserAttentionActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("flag", false));
        assertEquals(me, open.getIntExtra("userId", 0));
    }

    @Test
    public void aCommentAndAFollowBecomeNotices_readMarkedDeletedAndCleared() throws Exception {
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("看通知的人");
        int friend = api().createUser(newPhone(), "secret1", "小林").getIntValue("id");
        int moment = publish(me, 1, "求评论", null).getIntValue("id");
        api().as(friend, "POST", "/moment_comments", new JSONObject().fluentPut("moment", moment).fluentPut("content", "来了"));
        api().as(friend, "POST", "/user_attentions", new JSONObject().fluentPut("user", me));
        // Only the newest notification, the follow, is pushed; this makes the unread count
        // nonzero, so the later check for zero shows that the list cleared it.
        push(api().as(me, "GET", "/notifications", null).getJSONArray("entities").getJSONObject(0));

        // the bell on my own profile
        click(main, R.id.tv_tab_mine);
        click(main, R.id.rl_avatar);
        NewUserInfoActivity profile = follow(NewUserInfoActivity.class);
        // The right button gets its listener only once the profile has loaded, so the test waits
        // for it.
        waitUntil("my profile", () -> profile.getRightBtn().hasOnClickListeners());
        profile.getRightBtn().performClick();
        NoticeActivity notices = follow(NoticeActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.lv_notice);
        // Both notices are listed, the follow first.
        waitUntil("the notices", () -> count(list) == 2);
        assertEquals("小林", rowText(list, 0, R.id.tv_title));
        assertEquals("关注了你", rowText(list, 0, R.id.tv_description));
        assertEquals("来了", rowText(list, 1, R.id.tv_description));
        // Opening the list marks everything read on the server in the background, so the test
        // polls for it.
        waitUntil("marked read", () -> api().as(me, "GET", "/notifications?read=0", null).getIntValue("totalCount") == 0);
        assertEquals(0, main.getHistoryFragmentMsgNum());

        // Tapping the comment notice opens its moment.
        row(list, 1).findViewById(R.id.rl_item).performClick();
        Intent open = nextStarted();
        assertEquals(NewsPictureInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(moment, open.getIntExtra("momentId", 0));

        row(list, 1).findViewById(R.id.delete).performClick();
        // Deleting one notice removes it from the list and from the server.
        waitUntil("the delete", () -> count(list) == 1);
        assertEquals(1, api().as(me, "GET", "/notifications", null).getIntValue("totalCount"));
        click(notices, R.id.tv_notice_remove);
        // Clearing all asks for confirmation first; the OK button in the latest dialog confirms
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil("the clearing", () -> count(list) == 0);
        assertEquals(0, api().as(me, "GET", "/notifications", null).getIntValue("totalCount"));

        // a comment deleted after it was made leaves its notice, which shows without it
        int gone = api().as(friend, "POST", "/moment_comments", new JSONObject().fluentPut("moment", moment).fluentPut("content", "写错了"))
                .getIntValue("id");
        // The comment is deleted right after it is made, but its notice remains and still lists
        // under the sender's nick.
        api().as(friend, "DELETE", "/moment_comments/" + gone, null);
        // The profile screen is still alive, so its bell opens a new notice screen.
        profile.getRightBtn().performClick();
        ListView again = (ListView) follow(NoticeActivity.class).findViewById(R.id.lv_notice);
        waitUntil("the notice", () -> count(again) == 1);
        assertEquals("小林", rowText(again, 0, R.id.tv_title));
    }

    /**
     * This callback does nothing, for SDK calls whose outcome the test does not check.
     */
    static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String message) {
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };

    static HistoryFragment messageTab(MainActivity main) {
        // The tab is clicked first so the message fragment exists before it is looked up by its
        // "message" tag.
        click(main, R.id.tv_tab_message);
        return ((MessageFragment) main.getSupportFragmentManager().findFragmentByTag("message")).getHistoryFragment();
    }

    @Test
    public void privateChat_aSentTextShowsInTheConversationAndTheList_aReceivedFileOpens() throws Exception {
        String phone = newPhone();
        int me = api().createUser(phone, "secret1", "收件人").getIntValue("id");
        int friend = api().createUser(newPhone(), "secret1", "阿飞").getIntValue("id");
        // 阿飞's phone sends me a file through the chat service
        File sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "舞谱.txt");
        Files.write(sent.toPath(), "五个八拍".getBytes("UTF-8"));
        // The friend's side sends the file through the SDK and then logs out, so the app can log
        // in as the recipient.
        EMChatManager.getInstance().login(String.valueOf(friend), "", NO_CALLBACK);
        EMMessage file = EMMessage.createSendMessage(EMMessage.Type.FILE);
        file.addBody(new NormalFileMessageBody(sent));
        file.setReceipt(String.valueOf(me));
        EMChatManager.getInstance().sendMessage(file, NO_CALLBACK);
        EMChatManager.getInstance().logout(false, null);

        MainActivity main = StartTest.startToMain();
        // The recipient already exists because the file had to be addressed to that user, so this
        // logs in by phone instead of creating a new user.
        login(phone, "secret1");
        HistoryFragment history = messageTab(main);
        ListView conversations = (ListView) history.getView().findViewById(R.id.lv_history);
        // Row 1 is the friend's conversation once its title is in.
        waitUntil("the conversation", () -> count(conversations) == 2 && "阿飞".equals(rowText(conversations, 1, R.id.tv_title)));
        assertEquals("[文件]", rowText(conversations, 1, R.id.tv_intro));
        // The unread marker shows before the conversation is opened.
        assertEquals(View.VISIBLE, row(conversations, 1).findViewById(R.id.iv_has_news).getVisibility());

        row(conversations, 1).findViewById(R.id.ll_body).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        ListView messages = (ListView) chat.findViewById(R.id.lv_chat_messages);
        // The conversation holds only the received file.
        assertEquals(1, count(messages));
        type(chat, R.id.et_chat_input, "收到啦");
        click(chat, R.id.btn_chat_send);
        // The sent text appears in the list straight away, without waiting.
        assertEquals(2, count(messages));
        assertEquals("收到啦", rowText(messages, 1, R.id.tv_chat_msg_content));
        // The conversation list changes only after refreshHistoryFragmentUI; then it shows the
        // last message and hides the unread marker.
        main.refreshHistoryFragmentUI();
        assertEquals("收到啦", rowText(conversations, 1, R.id.tv_intro));
        assertEquals(View.INVISIBLE, row(conversations, 1).findViewById(R.id.iv_has_news).getVisibility());

        // Tapping the file message opens the file screen, which then starts a view intent on its
        // local copy, so the test waits for that intent.
        messages.performItemClick(row(messages, 0), 0, 0);
        follow(ShowNormalFileActivity.class);
        // The one-element array lets the lambda hand back the intent it caught.
        Intent[] view = new Intent[1];
        waitUntil("the file to open", () -> (view[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        File received = new File(view[0].getData().getPath());
        // The opened copy holds exactly the bytes that were sent.
        assertEquals("五个八拍", new String(Files.readAllBytes(received.toPath()), "UTF-8"));
    }

    @Test
    public void aGroupMadeInTheAppIsListed_andOpensItsChat() throws Exception {
        MainActivity main = StartTest.startToMain();
        loginNewUser("群主");
        NewGroupActivity make = launch(NewGroupActivity.class, new Intent());
        type(make, R.id.et_name, "周末练舞群");
        make.newGroup(null);
        // The name was filled in, so the missing intro is the reason the group is refused.
        assertEquals("群介绍不能为空", lastToast());
        type(make, R.id.et_intro, "一起练舞");
        make.newGroup(null);
        waitUntil("the group", () -> toastShown("创建群组成功"));

        // GroupListFragment is in no pager of the app; it is shown here in the main screen
        GroupListFragment groups = new GroupListFragment();
        // commitNow adds the fragment at once, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_main_content, groups).commitNow();
        ListView list = (ListView) groups.getView().findViewById(R.id.lv_group_list);
        // The list stays empty until a refresh is triggered.
        assertEquals(0, count(list));
        ((PtrFrameLayout) groups.getView().findViewById(R.id.load_more_grid_view_ptr_frame)).autoRefresh();
        // autoRefresh on the pull-to-refresh frame loads the groups from the server.
        waitUntil("the group list", () -> count(list) == 1);
        assertEquals("周末练舞群", rowText(list, 0, R.id.tv_group_name));
        // Clicking the group opens a chat titled with the group name.
        list.performItemClick(row(list, 0), 0, 0);
        ChatActivity chat = follow(ChatActivity.class);
        assertEquals("周末练舞群", text(chat, R.id.tv_chat_title));
    }

    @Test
    public void chatNotifyAndSpeakerToggles_persistThroughTheChatSettings() {
        MainActivity main = StartTest.startToMain();
        click(main, R.id.tv_tab_mine);
        click(main, R.id.rl_settings);
        follow(SettingsActivity.class).pushSettings(null);
        PushSettingsActivity settings = follow(PushSettingsActivity.class);
        // Chat notifications are on by default.
        assertTrue(((RadioButton) settings.findViewById(R.id.rb_chat)).isChecked());
        click(settings, R.id.rb_chat);
        // This button turns off the speaker setting, while the sound setting stays on, as the
        // stored values below show.
        click(settings, R.id.rb_sound_msg);

        // A new model instance reads the persisted values back.
        EasemobHXSDKModel stored = new EasemobHXSDKModel(RuntimeEnvironment.getApplication());
        assertFalse(stored.getSettingMsgNotification());
        assertFalse(stored.getSettingMsgSpeaker());
        assertTrue(stored.getSettingMsgSound());
        // A newly launched screen shows the stored state.
        PushSettingsActivity again = launch(PushSettingsActivity.class, new Intent());
        assertFalse(((RadioButton) again.findViewById(R.id.rb_chat)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.rb_sound_msg)).isChecked());
        click(again, R.id.rb_chat);
        // Tapping again turns chat notifications back on in storage.
        assertTrue(new EasemobHXSDKModel(RuntimeEnvironment.getApplication()).getSettingMsgNotification());
    }

    @Test
    public void loggingOutClearsTheSession() {
        MainActivity main = StartTest.startToMain();
        int friend = api().createUser(newPhone(), "secret1", "好友").getIntValue("id");
        loginNewUser("要退出的人");
        // The chat partner's id is passed as a string extra.
        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", "" + friend));
        type(chat, R.id.et_chat_input, "再见");
        click(chat, R.id.btn_chat_send);
        // Sending one message creates exactly one conversation in the SDK.
        assertEquals(1, EMChatManager.getInstance().getAllConversations().size());

        click(main, R.id.tv_tab_mine);
        click(main, R.id.rl_settings);
        SettingsActivity settings = follow(SettingsActivity.class);
        // Logging out returns to the main screen; the app's login flag is cleared, the SDK's
        // conversations are emptied, and the Mine tab shows its offline view.
        click(settings, R.id.btn_logined);
        MainActivity after = follow(MainActivity.class);
        assertFalse(MainApplication.getInstance().isLogined());
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
        click(after, R.id.tv_tab_mine);
        assertEquals(View.VISIBLE, after.findViewById(R.id.ll_offline).getVisibility());
    }
}
