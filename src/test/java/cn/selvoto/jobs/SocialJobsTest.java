/*
 * Runs the app's screens under Robolectric through its social actions: likes, comments,
 * collections, shares, reports, hot and delete, follows, recommendations, rankings and tag
 * follows. Each outcome is checked both on screen and in the state the test server exposes through
 * api() maps such as praises, comments, follows and userTags. A test first seeds data through
 * api() as other users, then calls StartTest.startToMain and logs in a fresh user. It then
 * launches or follows activities and clicks through them. Results are polled with waitUntil rather
 * than read right after a click, and small helpers find list rows and dialog views by id or text.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionsActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MineCollectionAcitivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.PopularityActivity;
import cn.selvoto.activity.RecommendUserActivity;
import cn.selvoto.activity.ReportActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.activity.TopicActivity;
import cn.selvoto.activity.UserAttentionActivity;
import cn.selvoto.activity.UserTagsActivity;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.fragment.DayPopularFragment;

/** The social actions on moments, users and tags, from the app's screens, against the local server. */
public class SocialJobsTest extends JobTestCase {

    /**
     * Registers a user with a fresh phone from newPhone and a fixed password, and returns the id
     * the server assigned.
     */
    static int otherUser(String nick) {
        return api().createUser(newPhone(), "secret1", nick).getIntValue("id");
    }

    /**
     * Returns the server id of the new moment, so tests can key api().praises, moments and similar
     * maps by it.
     */
    static int moment(int author, String text) {
        return api().createMoment(author, text).getIntValue("id");
    }

    /**
     * Posts to /user_attentions acting as `from`, which lets tests set up follows between other
     * users before the app starts.
     */
    static void followAs(int from, int to) throws Exception {
        api().as(from, "POST", "/user_attentions", new JSONObject().fluentPut("user", to));
    }

    /** Opens a moment's detail the way the feeds do, and waits for it to load. */
    static NewsPictureInfoActivity openMoment(int momentId) {
        NewsPictureInfoActivity detail = launch(NewsPictureInfoActivity.class,
                new Intent().putExtra("momentId", momentId).putExtra("praiseCount", 0));
        // The nickname view starts empty and is filled only once the moment has loaded, so a
        // non-empty nickname is the readiness signal every caller relies on.
        waitUntil("the moment", () -> !text(detail, R.id.tv_usernick).isEmpty());
        return detail;
    }

    static Dialog dialog() {
        // Robolectric returns the most recently shown dialog. If a click opened no new dialog,
        // this can still return an older one, so callers should make sure the click they expect
        // actually opens a dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", d);
        return d;
    }

    static void clickInDialog(int id) {
        // idle() lets the work posted by the click run, for example dismissing the dialog or
        // starting a request, before the next step.
        dialog().findViewById(id).performClick();
        idle();
    }

    /** The view of the first row of a list whose text view {@code textId} shows the text. */
    static View row(ListView list, int textId, String text) {
        // Each row is built anew with getView(i, null, list), detached from the screen, so its
        // text reflects the adapter's data at the time of the call. Clicks on it still reach the
        // listeners the adapter set. Matching uses contains, so the first row whose text includes
        // the string wins. The method returns null when no row matches, and tests use that null to
        // assert a row is absent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) v.findViewById(textId);
            if (t != null && t.getText().toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    /** Whether the server holds a notification of the type for a user, from another. */
    static boolean notified(int to, int type, int from) {
        // Scans every stored notification and needs all three fields to match. The type is
        // compared as given, so callers pass the number the server stores for each kind.
        for (JSONObject n : api().notifications.values()) {
            if (n.getIntValue("toUser") == to && n.getIntValue("type") == type && n.getIntValue("fromId") == from) {
                return true;
            }
        }
        return false;
    }

    static View clickText(Activity a, String text) {
        // Starts from the decor view, so any view in the activity's window can be found, including
        // action bars.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("a view showing " + text, v);
        v.performClick();
        idle();
        return v;
    }

    /**
     * A pre-order, depth-first search that returns the first view whose whole text equals the
     * string, unlike row, which matches by containment. Buttons are TextViews, so they are found
     * too. The method returns null when nothing matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void likesAndUnlikesAMoment() throws Exception {
        int author = otherUser("舞者甲");
        int momentId = moment(author, "今天的舞");
        StartTest.startToMain();
        int me = loginNewUser("小赞");
        NewsPictureInfoActivity detail = openMoment(momentId);
        assertEquals("舞者甲", text(detail, R.id.tv_usernick));
        // With no likes the like view shows its label; after one like it shows the count, "1".
        assertEquals("点赞", text(detail, R.id.tv_like));

        click(detail, R.id.tv_like);
        waitUntil("the like", () -> "1".equals(text(detail, R.id.tv_like)));
        // praises maps a moment id to the set of user ids who liked it, so a single like gives
        // exactly {me}.
        assertEquals(Collections.singleton(me), api().praises.get(momentId));
        assertTrue("the author is told of the like", notified(author, 1, me));

        click(detail, R.id.tv_like);
        // The second click undoes the like, and the label replaces the count again.
        waitUntil("the unlike", () -> "点赞".equals(text(detail, R.id.tv_like)));
        assertTrue(api().praises.get(momentId).isEmpty());
    }

    @Test
    public void commentsRepliesLikesACommentAndDeletesOwnComment_anEmptyCommentIsRefused() throws Exception {
        int author = otherUser("舞者乙");
        int momentId = moment(author, "新动作");
        // The author's comment is created before the app opens, so it is already in the first list
        // the detail loads.
        int theirs = api().as(author, "POST", "/moment_comments",
                new JSONObject().fluentPut("moment", momentId).fluentPut("content", "欢迎评论")).getIntValue("id");
        StartTest.startToMain();
        int me = loginNewUser("小评");
        NewsPictureInfoActivity detail = openMoment(momentId);
        ListView list = (ListView) detail.findViewById(R.id.lv_news_picture_info);
        waitUntil("the comment", () -> row(list, R.id.tv_comment_content, "欢迎评论") != null);

        // tv_comment opens the input panel. Sending with nothing typed must only show a toast,
        // which the next line checks right away without waiting.
        click(detail, R.id.tv_comment);
        click(detail, R.id.btn_sent);
        assertEquals("评论内容不能为空", lastToast());
        type(detail, R.id.et_comment_input, "跳得真好");
        click(detail, R.id.btn_sent);
        waitUntil("my comment", () -> row(list, R.id.tv_comment_content, "跳得真好") != null);
        // After a successful send the input panel v_comment is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.v_comment).getVisibility());

        // Tapping someone else's comment makes it the reply target, which shows as the input hint
        // "回复" plus the nickname.
        row(list, R.id.tv_comment_content, "欢迎评论").findViewById(R.id.ll_comment).performClick();
        assertEquals("回复舞者乙", ((TextView) detail.findViewById(R.id.et_comment_input)).getHint().toString());
        type(detail, R.id.et_comment_input, "谢谢");
        click(detail, R.id.btn_sent);
        // The row shows the reply prefixed with "回复@舞者乙:", while the server stores only the typed
        // content, so the stored comment is found below by "谢谢" alone.
        waitUntil("the reply", () -> row(list, R.id.tv_comment_content, "回复@舞者乙:谢谢") != null);
        JSONObject reply = null;
        for (JSONObject c : api().comments.values()) {
            if ("谢谢".equals(c.getString("content"))) reply = c;
        }
        // toUser is read back as a string, so the author's int id is compared in its string form.
        assertEquals(String.valueOf(author), reply.getString("toUser"));
        assertEquals(me, reply.getIntValue("userId"));
        assertTrue("the author is told of the comments", notified(author, 2, me));

        row(list, R.id.tv_comment_content, "欢迎评论").findViewById(R.id.tv_comment_good).performClick();
        // The comment like is checked on the server first and then in the row's count. The row is
        // rebuilt on each poll, so the second wait sees the adapter's updated data.
        waitUntil("the comment like", () -> api().commentPraises.getOrDefault(theirs, Collections.emptySet()).contains(me));
        waitUntil("the liked count", () -> "1".equals(((TextView) row(list, R.id.tv_comment_content, "欢迎评论")
                .findViewById(R.id.tv_comment_good)).getText().toString()));

        // Finds the server id of my own comment by its content; if several matched, the loop would
        // keep the last one.
        int mine = -1;
        for (JSONObject c : api().comments.values()) {
            if ("跳得真好".equals(c.getString("content"))) mine = c.getIntValue("id");
        }
        // A long click on my own comment opens a confirm dialog, and btn_ok in it deletes the
        // comment.
        row(list, R.id.tv_comment_content, "跳得真好").findViewById(R.id.ll_comment).performLongClick();
        idle();
        clickInDialog(R.id.btn_ok);
        // The lambda below needs an effectively final value, and mine is reassigned in the loop,
        // so it is copied first.
        final int mineId = mine;
        waitUntil("the delete", () -> !api().comments.containsKey(mineId));
        waitUntil("the row to go", () -> row(list, R.id.tv_comment_content, "跳得真好") == null);
    }

    @Test
    public void collectsAMomentAndRemovesIt_asSeenInMyCollection() throws Exception {
        int author = otherUser("舞者丙");
        int momentId = moment(author, "收藏这支舞");
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("小藏");
        NewsPictureInfoActivity detail = openMoment(momentId);
        // ib_more opens the moment's menu dialog; for a moment not yet collected its first item
        // reads "收藏".
        click(detail, R.id.ib_more);
        assertEquals("收藏", ((TextView) dialog().findViewById(R.id.tv_item1)).getText().toString());
        clickInDialog(R.id.tv_item1);
        waitUntil("the collect", () -> toastShown("收藏成功"));
        // collections maps a user id to the ids of the moments that user collected.
        assertTrue(api().collections.get(me).contains(momentId));

        // The collection entry sits on the Mine tab. follow picks up the activity that the click
        // started.
        main.switchTab(MainActivity.TAB_MINE);
        idle();
        click(main, R.id.rl_collection);
        MineCollectionAcitivity mine = follow(MineCollectionAcitivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_container);
        waitUntil("my collection shows the moment", () -> row(list, R.id.tv_content, "收藏这支舞") != null);
        View r = row(list, R.id.tv_content, "收藏这支舞");

        // iv_operate on a collected row opens the same kind of menu, now offering "取消收藏" as its
        // first item.
        r.findViewById(R.id.iv_operate).performClick();
        idle();
        assertEquals("取消收藏", ((TextView) dialog().findViewById(R.id.tv_item1)).getText().toString());
        clickInDialog(R.id.tv_item1);
        waitUntil("the removal", () -> row(list, R.id.tv_content, "收藏这支舞") == null);
        assertFalse(api().collections.get(me).contains(momentId));
    }

    @Test
    public void sharingAMomentReportsTheShareSdkResult_andOnlyACompletedShareCounts() throws Exception {
        int author = otherUser("舞者丁");
        int momentId = moment(author, "分享这支舞");
        StartTest.startToMain();
        loginNewUser("小享");
        NewsPictureInfoActivity detail = openMoment(momentId);
        click(detail, R.id.tv_share);
        clickInDialog(R.id.tv_weixin);
        // In the test run the share ends with the failure toast. The shareCount stays 0 and the
        // label keeps its text, so a failed share is not counted.
        waitUntil("the share result", () -> toastShown("分享失败！"));
        assertEquals(0, api().moments.get(momentId).getIntValue("shareCount"));
        assertEquals("分享", text(detail, R.id.tv_share));

        // a moment whose description holds a percent sign is shared too
        int toasts = ShadowToast.shownToastCount();
        NewsPictureInfoActivity percent = openMoment(moment(author, "100% 原创"));
        click(percent, R.id.tv_share);
        clickInDialog(R.id.tv_weixin);
        waitUntil("the share result", () -> ShadowToast.shownToastCount() > toasts && "分享失败！".equals(lastToast()));
    }

    @Test
    public void reportsAMoment_aReportWithNoReasonIsRefused() throws Exception {
        int author = otherUser("舞者戊");
        int momentId = moment(author, "举报这条");
        StartTest.startToMain();
        int me = loginNewUser("小举");
        NewsPictureInfoActivity detail = openMoment(momentId);
        click(detail, R.id.ib_more);
        clickInDialog(R.id.tv_item2);
        ReportActivity report = follow(ReportActivity.class);

        // The submit button is found by its text rather than an id.
        clickText(report, "提交");
        assertEquals("请选择举报类型", lastToast());
        ((RadioButton) report.findViewById(R.id.rb_reason2)).setChecked(true);
        clickText(report, "提交");
        waitUntil("the report", report::isFinishing);
        assertEquals("举报成功", lastToast());
        // Reports are kept in a list and earlier tests may add to it, so only the last entry is
        // this report.
        JSONObject stored = api().reports.get(api().reports.size() - 1);
        assertEquals(momentId, stored.getIntValue("obj"));
        assertEquals("广告骚扰", stored.getString("content"));
        assertEquals(me, stored.getIntValue("reporter"));
    }

    @Test
    public void theAdminVersionPutsAMomentOnAndOffHot_thenDeletesOwnMoment() throws Exception {
        StartTest.startToMain();
        int me = loginNewUser("小删");
        // The moment belongs to the logged-in user, so the menu hides tv_item2 and tv_item5, and
        // tv_item4 puts the moment on hot.
        int momentId = moment(me, "我的旧动态");
        NewsPictureInfoActivity detail = openMoment(momentId);
        click(detail, R.id.ib_more);
        Dialog menu = dialog();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_item2).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_item5).getVisibility());
        clickInDialog(R.id.tv_item4); // 上热门
        waitUntil("on hot", () -> toastShown("已上热门"));
        assertTrue(api().moments.get(momentId).getBooleanValue("hot"));
        // a hot feed's moment opens with isHot and offers 下热门 instead
        NewsPictureInfoActivity hot = launch(NewsPictureInfoActivity.class,
                new Intent().putExtra("momentId", momentId).putExtra("praiseCount", 0).putExtra("isHot", true));
        waitUntil("the moment", () -> !text(hot, R.id.tv_usernick).isEmpty());
        click(hot, R.id.ib_more);
        assertEquals(View.GONE, dialog().findViewById(R.id.tv_item4).getVisibility());
        clickInDialog(R.id.tv_item5);
        waitUntil("off hot", () -> toastShown("已下热门"));
        assertFalse(api().moments.get(momentId).getBooleanValue("hot"));

        // Back on the first detail, tv_item3 asks for confirmation, and btn_ok deletes the moment
        // and finishes the activity.
        click(detail, R.id.ib_more);
        clickInDialog(R.id.tv_item3);
        clickInDialog(R.id.btn_ok);
        waitUntil("the delete", detail::isFinishing);
        assertEquals("动态删除成功", lastToast());
        assertFalse(api().moments.containsKey(momentId));
    }

    @Test
    public void followsAndUnfollowsAUser_asSeenInBothUsersLists_unfollowAsksToConfirm() throws Exception {
        int star = otherUser("舞星");
        int momentId = moment(star, "关注我");
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("小粉");
        NewsPictureInfoActivity detail = openMoment(momentId);
        // Tapping the author's avatar opens their profile.
        click(detail, R.id.riv_avatar);
        NewUserInfoActivity profile = follow(NewUserInfoActivity.class);
        View button = profile.findViewById(R.id.btn_attention);
        // The follow button gets its click listener only once the profile knows the follow state;
        // clicking earlier would do nothing.
        waitUntil("the follow state", button::hasOnClickListeners);
        button.performClick();
        waitUntil("the follow", () -> toastShown("关注成功"));
        // follows holds "from>to" strings, so user 7 following user 3 is stored as "7>3".
        assertTrue(api().follows.contains(me + ">" + star));
        assertTrue("the star is told of the new fan", notified(star, 4, me));

        // ll_look_fans opens the star's fan list, titled "他的粉丝", where the new follower must now
        // appear.
        click(profile, R.id.ll_look_fans);
        UserAttentionActivity fans = follow(UserAttentionActivity.class);
        assertEquals("他的粉丝", text(fans, R.id.tv_title));
        ListView fanList = (ListView) fans.findViewById(R.id.lv_container);
        waitUntil("the star's fans", () -> row(fanList, R.id.tv_name, "小粉") != null);
        main.switchTab(MainActivity.TAB_MINE);
        idle();
        click(main, R.id.rl_attention);
        UserAttentionActivity mine = follow(UserAttentionActivity.class);
        assertEquals("我的关注", text(mine, R.id.tv_title));
        ListView myList = (ListView) mine.findViewById(R.id.lv_container);
        waitUntil("my followings", () -> row(myList, R.id.tv_name, "舞星") != null);
        assertEquals("已关注", ((TextView) row(myList, R.id.tv_name, "舞星").findViewById(R.id.tv_operate)).getText().toString());

        // The wait checks the server and the profile's listener again before the unfollow click.
        // Unfollowing asks first: btn_cancel leaves the follow in place and btn_ok removes it.
        waitUntil("the new state", () -> api().follows.contains(me + ">" + star) && button.hasOnClickListeners());
        button.performClick();
        assertEquals("确定取消关注该用户吗？", ((TextView) dialog().findViewById(R.id.tv_msg)).getText().toString());
        clickInDialog(R.id.btn_cancel);
        assertTrue("cancel keeps the follow", api().follows.contains(me + ">" + star));
        button.performClick();
        clickInDialog(R.id.btn_ok);
        waitUntil("the unfollow", () -> toastShown("取消关注成功"));
        assertFalse(api().follows.contains(me + ">" + star));
    }

    @Test
    public void listsAUsersFollowersAndFollowings_andFollowsFromTheList() throws Exception {
        int star = otherUser("大咖");
        int fan = otherUser("粉丝一号");
        int idol = otherUser("偶像");
        // The star follows only the idol and only the fan follows the star, so the star's
        // followings list must hold the idol and not the fan.
        followAs(fan, star);
        followAs(star, idol);
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("小看");
        main.switchTab(MainActivity.TAB_MINE);
        idle();

        // flag false opens a user's followings and flag true opens their fans, each for the userId
        // given.
        UserAttentionActivity followings = launch(UserAttentionActivity.class,
                new Intent().putExtra("flag", false).putExtra("userId", star));
        assertEquals("他的关注", text(followings, R.id.tv_title));
        ListView list = (ListView) followings.findViewById(R.id.lv_container);
        waitUntil("the followings", () -> row(list, R.id.tv_name, "偶像") != null);
        assertNull(row(list, R.id.tv_name, "粉丝一号"));

        UserAttentionActivity fans = launch(UserAttentionActivity.class,
                new Intent().putExtra("flag", true).putExtra("userId", star));
        ListView fanList = (ListView) fans.findViewById(R.id.lv_container);
        waitUntil("the fans", () -> row(fanList, R.id.tv_name, "粉丝一号") != null);
        View r = row(fanList, R.id.tv_name, "粉丝一号");
        // The logged-in user does not follow the fan yet, so the row offers "关注"; clicking
        // rl_operate follows, and the rebuilt row then reads "已关注".
        assertEquals("关注", ((TextView) r.findViewById(R.id.tv_operate)).getText().toString());
        r.findViewById(R.id.rl_operate).performClick();
        waitUntil("the follow", () -> toastShown("关注成功"));
        assertTrue(api().follows.contains(me + ">" + fan));
        assertEquals("已关注", ((TextView) row(fanList, R.id.tv_name, "粉丝一号").findViewById(R.id.tv_operate)).getText().toString());

        click(main, R.id.rl_attention);
        UserAttentionActivity mine = follow(UserAttentionActivity.class);
        ListView myList = (ListView) mine.findViewById(R.id.lv_container);
        waitUntil("my followings", () -> row(myList, R.id.tv_name, "粉丝一号") != null);
        // Unfollowing from my own followings list needs confirmation, after which the row leaves
        // the list.
        row(myList, R.id.tv_name, "粉丝一号").findViewById(R.id.rl_operate).performClick();
        clickInDialog(R.id.btn_ok);
        waitUntil("the row to go", () -> row(myList, R.id.tv_name, "粉丝一号") == null);
        assertFalse(api().follows.contains(me + ">" + fan));
    }

    @Test
    public void recommendsUsersAndRanksThemByPopularity_andFollowsFromBoth() throws Exception {
        int popular = otherUser("人气王");
        int fresh = otherUser("新人舞者");
        moment(popular, "人气之作");
        moment(fresh, "第一支舞");
        // Six other users follow the popular user, which the ranking below shows as its count,
        // "6人气".
        for (int i = 0; i < 6; i++) {
            followAs(otherUser("路人" + i), popular);
        }
        StartTest.startToMain();
        int me = loginNewUser("小荐");

        RecommendUserActivity recommend = launch(RecommendUserActivity.class, new Intent());
        ListView users = (ListView) recommend.findViewById(R.id.lv_user);
        waitUntil("the recommended users", () -> row(users, R.id.tv_name, "新人舞者") != null);
        assertNotNull(row(users, R.id.tv_name, "人气王"));
        // Assertions here check the selection rules as observed: the logged-in user is not in the
        // list, and a user with no moments is not either.
        assertNull("no one is recommended to himself", row(users, R.id.tv_name, "小荐"));
        assertNull("a user with no moments is not recommended", row(users, R.id.tv_name, "路人0"));
        row(users, R.id.tv_name, "新人舞者").findViewById(R.id.ll_operate_view).performClick();
        waitUntil("the follow", () -> toastShown("关注成功"));
        assertTrue(api().follows.contains(me + ">" + fresh));
        assertEquals("已关注", ((TextView) row(users, R.id.tv_name, "新人舞者").findViewById(R.id.tv_operate)).getText().toString());

        PopularityActivity ranking = launch(PopularityActivity.class, new Intent());
        DayPopularFragment week = null;
        // The ranking holds several DayPopularFragment instances; the one whose datetype argument
        // is "week" is picked.
        for (Object f : ranking.getSupportFragmentManager().getFragments()) {
            if (f instanceof DayPopularFragment && "week".equals(((DayPopularFragment) f).getArguments().getString("datetype"))) {
                week = (DayPopularFragment) f;
            }
        }
        assertNotNull("the week ranking shows first", week);
        ListView ranked = (ListView) week.getView().findViewById(R.id.lv_label);
        waitUntil("the ranking", () -> row(ranked, R.id.tv_name, "人气王") != null);
        View top = row(ranked, R.id.tv_name, "人气王");
        assertEquals("6人气", ((TextView) top.findViewById(R.id.tv_popular_count)).getText().toString());
        // The rank text is parsed after its first four characters, and a smaller number means a
        // higher place. The fresh user may be missing from the ranking, which the check below
        // allows.
        int rank = Integer.parseInt(((TextView) top.findViewById(R.id.tv_rank)).getText().toString().substring(4));
        View other = row(ranked, R.id.tv_name, "新人舞者");
        assertTrue("the more popular ranks higher", other == null
                || rank < Integer.parseInt(((TextView) other.findViewById(R.id.tv_rank)).getText().toString().substring(4)));
        top.findViewById(R.id.ll_operate_view).performClick();
        waitUntil("the follow from the ranking", () -> api().follows.contains(me + ">" + popular));
    }

    @Test
    public void followsAndUnfollowsATopicTag_andACompetitionTag() throws Exception {
        StartTest.startToMain();
        int me = loginNewUser("小话");
        TopicActivity topics = launch(TopicActivity.class, new Intent());
        ListView list = (ListView) topics.findViewById(R.id.lv_topics);
        waitUntil("the recommended topics", () -> row(list, R.id.tv_tag_title, "每日一舞") != null);
        row(list, R.id.tv_tag_title, "每日一舞").performClick();
        AttentionActivity topic = follow(AttentionActivity.class);
        // The wait checks both the topic name and the "关注" state, so the follow click is not made
        // before the state has loaded.
        waitUntil("the topic", () -> "每日一舞".equals(text(topic, R.id.tv_name)) && "关注".equals(text(topic, R.id.tv_operate)));
        click(topic, R.id.ll_operate_view);
        waitUntil("the follow", () -> "已关注".equals(text(topic, R.id.tv_operate)));
        // userTags maps a user id to the names of the tags that user follows.
        assertTrue(api().userTags.get(me).contains("每日一舞"));
        click(topic, R.id.ll_operate_view);
        waitUntil("the unfollow", () -> "关注".equals(text(topic, R.id.tv_operate)));
        assertFalse(api().userTags.get(me).contains("每日一舞"));

        int dancer = otherUser("参赛者");
        api().createMoment(dancer, "有图的参赛", "街舞大赛");
        // A second entry for the contest, posted directly with type 2 and a tag list, whose id is
        // kept so it can be deleted at the end.
        int textOnly = api().as(dancer, "POST", "/moments", new JSONObject().fluentPut("type", 2).fluentPut("description", "只有文字的参赛")
                .fluentPut("tags", new JSONArray().fluentAdd(new JSONObject().fluentPut("name", "街舞大赛")))).getIntValue("id");
        try {
            row(list, R.id.tv_tag_title, "街舞大赛").performClick();
            CompetitionsActivity contest = follow(CompetitionsActivity.class);
            waitUntil("the contest", () -> "街舞大赛".equals(text(contest, R.id.tv_name)) && "关注".equals(text(contest, R.id.tv_operate)));
            click(contest, R.id.ll_operate_view);
            waitUntil("the follow", () -> "已关注".equals(text(contest, R.id.tv_operate)));
            assertTrue(api().userTags.get(me).contains("街舞大赛"));

            // an entry with a picture shows its rank; a text-only one shows none, also in a reused row
            ListView entries = (ListView) contest.fragments.get(0).getView().findViewById(R.id.listView);
            // A one-cell-per-entry array lets the lambda record positions, since it cannot assign
            // locals.
            int[] at = {-1, -1};
            waitUntil("the entries", () -> {
                for (int i = 0; i < entries.getAdapter().getCount(); i++) {
                    String d = ((MomentsBean) entries.getAdapter().getItem(i)).getDescription();
                    if ("有图的参赛".equals(d)) at[0] = i;
                    if ("只有文字的参赛".equals(d)) at[1] = i;
                }
                return at[0] >= 0 && at[1] >= 0;
            });
            // The picture entry's row is built fresh, then passed back as the convertView for the
            // text-only entry. This checks that a reused row clears the rank text instead of
            // keeping the previous entry's.
            View row = entries.getAdapter().getView(at[0], null, entries);
            assertFalse(((TextView) row.findViewById(R.id.video_count)).getText().toString().isEmpty());
            entries.getAdapter().getView(at[1], row, entries);
            assertEquals("", ((TextView) row.findViewById(R.id.video_count)).getText().toString());
        } finally {
            // The finally block removes the text-only entry even when an assertion fails, so it
            // stays out of later tests' feeds.
            api().as(dancer, "DELETE", "/moments/" + textOnly, null); // the later tests' feeds
        }
    }

    @Test
    public void managesFollowedTopics_aCancelledUnfollowKeepsTheTag() throws Exception {
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("小管");
        // Both tags are followed on the server before the screens open, so my tags list shows them
        // on first load.
        for (String tag : new String[]{"每日一舞", "古典舞"}) {
            api().as(me, "POST", "/user_tags", new JSONObject().fluentPut("tag", tag));
        }
        main.switchTab(MainActivity.TAB_MINE);
        idle();
        click(main, R.id.rl_label);
        UserTagsActivity mine = follow(UserTagsActivity.class);
        assertEquals("我的标签", text(mine, R.id.tv_title));
        ListView tags = (ListView) mine.findViewById(R.id.lv_container);
        waitUntil("my tags", () -> row(tags, R.id.tv_name, "古典舞") != null);
        // An item click opens the tag's page; nextStarted reads the intent the click fired without
        // driving the new activity.
        tags.performItemClick(row(tags, R.id.tv_name, "每日一舞"), 0, 0);
        assertEquals(AttentionActivity.class.getName(), nextStarted().getComponent().getClassName());

        TopicActivity topics = launch(TopicActivity.class, new Intent());
        ListView list = (ListView) topics.findViewById(R.id.lv_topics);
        // The header is the adapter's position 0 view, built detached, and it holds the followed
        // tags and their count.
        View header = list.getAdapter().getView(0, null, list);
        waitUntil("my follows", () -> "我的关注(2)".equals(((TextView) header.findViewById(R.id.tv_label_count)).getText().toString()));
        // The tag's text view sits inside the item that takes the long click, so the long click
        // goes to its parent.
        View first = (View) find(header, "每日一舞").getParent();
        first.performLongClick();
        assertEquals("你确定要取消关注每日一舞?", ((TextView) dialog().findViewById(R.id.tv_msg)).getText().toString());
        clickInDialog(R.id.btn_cancel);
        assertTrue(api().userTags.get(me).contains("每日一舞"));
        first.performLongClick();
        clickInDialog(R.id.btn_ok);
        // The header count and tag items change as soon as btn_ok is clicked, before the server
        // removal finishes, which is then awaited.
        assertEquals("我的关注(1)", ((TextView) header.findViewById(R.id.tv_label_count)).getText().toString());
        assertNull(find(header, "每日一舞"));
        waitUntil("the removal", () -> !api().userTags.get(me).contains("每日一舞"));
        assertTrue(api().userTags.get(me).contains("古典舞"));

        ((View) find(header, "古典舞").getParent()).performLongClick();
        clickInDialog(R.id.btn_ok);
        assertEquals("我的关注(0)", ((TextView) header.findViewById(R.id.tv_label_count)).getText().toString());
        waitUntil("the second removal", () -> api().userTags.get(me).isEmpty());

        // a tag whose name holds an ampersand is removed by its whole name
        api().as(me, "POST", "/user_tags", new JSONObject().fluentPut("tag", "R&B"));
        // A new TopicActivity is launched so its header loads the R&B follow from the server.
        TopicActivity again = launch(TopicActivity.class, new Intent());
        ListView againList = (ListView) again.findViewById(R.id.lv_topics);
        View againHeader = againList.getAdapter().getView(0, null, againList);
        waitUntil("the R&B follow", () -> find(againHeader, "R&B") != null);
        ((View) find(againHeader, "R&B").getParent()).performLongClick();
        clickInDialog(R.id.btn_ok);
        waitUntil("the R&B removal", () -> api().userTags.get(me).isEmpty());
    }
}
