/*
 * Works through the settings screens from the Mine tab: push toggles and how the push receiver
 * then sets up notifications, the update check and download, feedback, the about page, log-out,
 * and choosing dance types. openSettings starts the app and returns its settings screen, and
 * push() broadcasts a fixed payload and returns the one notification shown. Some tests change data
 * shared in the API fake, such as the seed version, and put it back in a finally block. The
 * dance-type test reuses FeedJobsTest's helpers and delivers the picker's result to the main
 * screen by hand.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.AboutActivity;
import cn.selvoto.activity.FeedbackActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.NewDanceTypePickActivity;
import cn.selvoto.activity.PushSettingsActivity;
import cn.selvoto.activity.SettingsActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.NewMomentsBean;
import cn.selvoto.fragment.NewTeachingHomeFragment;
import cn.selvoto.fragment.home.NewHotFragment;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.widget.MessageDialog;

/** Push settings, the update check, feedback, about and log-out, the dance types. */
public class SettingsJobsTest extends JobTestCase {

    /** The Mine tab's settings row. */
    private static SettingsActivity openSettings() {
        MainActivity main = StartTest.startToMain();
        // The tab switch is idled through so its fragment is in place before the settings row is
        // clicked.
        main.switchTab(MainActivity.TAB_MINE);
        idle();
        click(main, R.id.rl_settings);
        return follow(SettingsActivity.class);
    }

    /** A push for the kind, as the push service broadcasts it; returns the notification shown. */
    private static Notification push(int kind) {
        // Only the type changes between calls; the sender nick and the moment (id 7, type 1) stay
        // fixed.
        JSONObject n = new JSONObject().fluentPut("type", kind).fluentPut("from", new JSONObject().fluentPut("nick", "阿强"))
                .fluentPut("moment", new JSONObject().fluentPut("id", 7).fluentPut("type", 1).fluentPut("description", "街舞"));
        // setPackage limits the broadcast to the app's own package.
        Intent push = new Intent("com.igexin.sdk.action.selvoto").setPackage("cn.selvoto").putExtra("action", 10001)
                .putExtra("payload", new JSONObject().fluentPut("notification", n).toJSONString().getBytes());
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The test calls push twice and sees one notification both times, so the second
        // notification takes the place of the first.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void pushTogglesPersist_andThePushReceiverHonoursThem() {
        loginNewUser("推送");
        SettingsActivity settings = openSettings();
        settings.pushSettings(null);
        PushSettingsActivity push = follow(PushSettingsActivity.class);
        // Likes are pushed by default.
        assertTrue(((RadioButton) push.findViewById(R.id.rb_good)).isChecked());
        click(push, R.id.rb_good);
        click(push, R.id.rb_chat);
        // Closing likes is kept by the app itself, while the chat toggle is kept in the chat SDK's
        // model.
        assertTrue(MainApplication.getInstance().isPushGoodClose());
        assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgNotification());

        // Reopening from the same settings screen shows the stored toggles.
        settings.pushSettings(null);
        PushSettingsActivity again = follow(PushSettingsActivity.class);
        assertFalse("likes stay off", ((RadioButton) again.findViewById(R.id.rb_good)).isChecked());
        assertFalse("chat notices stay off", ((RadioButton) again.findViewById(R.id.rb_chat)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_comment)).isChecked());

        // A like (type 1) that was turned off still posts a notification, with lights only,
        // whereas a comment (type 2) gets every default.
        assertEquals("a like, now closed, comes with lights only", Notification.DEFAULT_LIGHTS, push(1).defaults);
        assertEquals("a comment still rings and vibrates", Notification.DEFAULT_ALL, push(2).defaults);
    }

    @Test
    public void checksForAnUpdate_newestThenDialogAndDownload() {
        SettingsActivity settings = openSettings();
        // The View cast picks the overload that takes a View.
        settings.checkUpdate((View) null);
        waitUntil("the answer", () -> toastShown("已经是最新版本"));
        // An unchanged version raises only a toast and no update dialog.
        assertFalse("no update dialog", ShadowDialog.getLatestDialog() instanceof MessageDialog);

        JSONObject version = api().seed.getJSONObject("version");
        int was = version.getIntValue("versionCode");
        // Raising the seed's versionCode by one makes the server report a newer version; the
        // finally block restores it for later tests.
        version.put("versionCode", was + 1);
        try {
            settings.checkUpdate((View) null);
            waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            Intent[] install = new Intent[1];
            // The download runs first and the installer intent comes after it, so the test waits
            // for that intent.
            waitUntil("the installer", () -> (install[0] = nextStarted()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The installer is pointed at a local file of 2048 bytes.
            assertEquals(2048, new File(install[0].getData().getPath()).length());
        } finally {
            version.put("versionCode", was);
        }
    }

    @Test
    public void sendsFeedback_emptyContentIsRefused() {
        SettingsActivity settings = openSettings();
        settings.feedback(null);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // An empty submission is refused with a toast.
        feedback.submitFeedback(null);
        assertEquals("请输入反馈内容", lastToast());
        // nanoTime makes the content unique, so the last recorded feedback can be matched to this
        // test.
        String content = "视频加载慢 " + System.nanoTime();
        type(feedback, R.id.et_feedback_content, content);
        type(feedback, R.id.et_feedback_contact, "qq 12345");
        feedback.submitFeedback(null);
        // The feedback screen finishes once the server has accepted the feedback.
        waitUntil("the feedback", feedback::isFinishing);
        assertEquals("反馈成功，谢谢您的建议", lastToast());
        JSONObject sent = api().feedback.get(api().feedback.size() - 1);
        assertEquals(content, sent.getString("content"));
        assertEquals("qq 12345", sent.getString("contact"));
    }

    @Test
    public void aboutShowsTheVersion_logOutEndsTheSession() {
        loginNewUser("退出");
        SettingsActivity settings = openSettings();
        settle();
        settings.about(null);
        assertEquals("版本 3.0.1", text(follow(AboutActivity.class), R.id.tv_version));

        // A conversation is created so that log-out can be seen to clear it.
        EMChatManager.getInstance().getConversationByType("1", EMConversation.EMConversationType.Chat);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_logined).getVisibility());
        click(settings, R.id.btn_logined);
        follow(MainActivity.class);
        // Logging out finishes the settings screen and clears the user bean and the login flag.
        assertTrue(settings.isFinishing());
        MainApplication app = MainApplication.getInstance();
        assertFalse(app.isLogined());
        assertNull(app.getUserBean());
        assertTrue("the chat session is closed", EMChatManager.getInstance().getAllConversations().isEmpty());
    }

    @Test
    public void choosesDanceTypes_theHotFeedShowsThoseOnly_andTheFeedsTypeHeader() {
        int author = api().createUser(newPhone(), "secret1", "舞者乙").getIntValue("id");
        // The two moments differ by dance type, so a subscription to one of the types filters the
        // feed.
        api().createMoment(author, "民族舞表演", "民族舞");
        api().createMoment(author, "芭蕾舞练习", "芭蕾舞");
        int me = loginNewUser("选舞种");
        MainActivity main = StartTest.startToMain();
        NewHotFragment hot = FeedJobsTest.children(FeedJobsTest.home(main), NewHotFragment.class).get(0);
        // The hot feed must show its first page before the pick, so that the reload can be
        // observed.
        FeedJobsTest.waitRunning("the hot pages", () -> FeedJobsTest.shownPage(hot) != null);
        click(main, R.id.rb_tuijian);
        NewTeachingHomeFragment home = null;
        // The teaching home fragment is found among the home fragment's child fragments.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
            if (f instanceof NewTeachingHomeFragment) home = (NewTeachingHomeFragment) f;
        }
        assertNotNull(home);
        View page = home.getView();
        ListView tabs = (ListView) page.findViewById(R.id.frag_newteaching_lv);
        waitUntil("the dance types", () -> tabs.getAdapter().getCount() == 4);

        page.findViewById(R.id.v_newteaching_search_ivdance).performClick();
        // The for-result request is kept so that the picker's result can be delivered to the main
        // screen by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        NewDanceTypePickActivity picker = follow(NewDanceTypePickActivity.class);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.rv_list);
        // Each row is scrolled to and idled first, so its view holder is laid out before it is
        // clicked.
        for (int row : new int[]{2, 0}) { // 芭蕾舞, then 街舞
            list.scrollToPosition(row);
            idle();
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        picker.findViewById(R.id.act_newdancetypepick_rlayoutbtn).performClick();
        waitUntil("the subscription", picker::isFinishing);
        // The fake stores the subscription as "[1,11,12,3]".
        assertEquals("street dance with its two styles, and ballet", "[1,11,12,3]", String.valueOf(api().danceSelect.get(me)));
        // The "quanxuan" preference stays false because not every type was picked.
        assertFalse("not all types are chosen", PreferenceUtil.getInstance(picker).getBoolean("quanxuan"));
        // the pick reloads the home page too: its tabs are emptied until their answer is in
        boolean[] emptied = {false};
        // The observer is registered before the result arrives and records whether the tabs ever
        // drop to zero during the reload.
        tabs.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                emptied[0] |= tabs.getAdapter().getCount() == 0;
            }
        });
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the picker hands back no type, so the hot feed reloads by the subscription
        List<NewMomentsBean> pages = ReflectionHelpers.getField(hot, "dataList");
        // Every listed moment carries a tag from the subscribed set.
        FeedJobsTest.waitRunning("the subscribed hot feed", () -> !pages.isEmpty() && pages.stream().allMatch(m ->
                m.getTags().stream().anyMatch(t -> Arrays.asList("街舞", "Breaking", "Popping", "芭蕾舞").contains(t.getName()))));
        // The ballet moment is listed first.
        assertEquals("芭蕾舞练习", pages.get(0).getDescription());

        waitUntil("the reloaded dance types", () -> emptied[0] && tabs.getAdapter().getCount() == 4);
        // The recorded type header for this user is removed, so the wait below only sees the
        // request made by the next click.
        api().typeHeaders.remove(me);
        // Tab 1 makes the feed request with type header "2" and sets the app's dance type to "2".
        tabs.performItemClick(null, 1, 1);
        waitUntil("a feed request for 古典舞", () -> "2".equals(api().typeHeaders.get(me)));
        assertEquals("2", MainApplication.getInstance().getDanceType());
    }
}
