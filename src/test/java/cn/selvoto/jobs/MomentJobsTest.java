/*
 * Drives the app end to end against the test API. Most tests seed users and moments through api(),
 * log in a fresh viewer, and find the moment as the newest page of the hot feed. They then tap
 * through to its detail screen and check what that screen loads. publishWithALikeAndAComment,
 * inTheHotFeed, open and showsTheMomentItsLikerAndItsComment form that chain, so the detail tests
 * differ only in the moment's type fields and the screen class they expect. The tag test reuses
 * inTheHotFeed to reach a tag page, while the web-link test starts from the home fragment's
 * rb_tuijian tab instead.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.linearlistview.LinearListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.NewsPictureInfoActivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.RTXActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.fragment.NewHomeFragment;
import cn.selvoto.fragment.NewTeachingHomeFragment;
import cn.selvoto.fragment.home.NewHotFragment;
import cn.selvoto.fragment.home.RoomFragment;

/** A tag's moments, a moment of each kind with its likers and comments, a web link. */
public class MomentJobsTest extends JobTestCase {

    /**
     * One catalog holding a single VIDEO content whose videoInfo names the thumbnail; both the
     * plain video test and the VR test attach it with type 2.
     */
    static final String VIDEO = "[{\"momentContents\":[{\"file\":{\"path\":\"/VIDEO/seed/dance.mp4\",\"type\":\"VIDEO\","
            + "\"videoInfo\":{\"origin\":\"/VIDEO/seed/dance.mp4\",\"thumbnail\":\"/IMAGE/seed/cover.jpg\"}}}]}]";
    /**
     * One catalog with two IMAGE contents of the same path; the picture test expects a count of 2,
     * one item per content rather than one per distinct file.
     */
    static final String PICTURES = "[{\"momentContents\":[{\"file\":{\"path\":\"/IMAGE/seed/cover.jpg\",\"type\":\"IMAGE\"}},"
            + "{\"file\":{\"path\":\"/IMAGE/seed/cover.jpg\",\"type\":\"IMAGE\"}}]}]";

    /** A moment another user publishes through the API, liked and commented on by a third user. */
    static int publishWithALikeAndAComment(String nick, JSONObject moment) {
        // Both users get fresh phones from newPhone(), so tests never share an account, and the
        // returned ids drive the as(...) calls below.
        int author = api().createUser(newPhone(), "secret1", nick).getIntValue("id");
        int fan = api().createUser(newPhone(), "secret1", "点赞的人").getIntValue("id");
        // Posted as the author, so the viewer who logs in later is neither the moment's author nor
        // its liker.
        int id = api().as(author, "POST", "/moments", moment).getIntValue("id");
        // One like and one comment give the detail screen its expected counts of 1 and its single
        // comment row.
        api().as(fan, "POST", "/moment_praises", new JSONObject().fluentPut("moment", id));
        api().as(fan, "POST", "/moment_comments", new JSONObject().fluentPut("moment", id).fluentPut("content", "跳得真好"));
        return id;
    }

    /** Starts the app and waits for the moment on the first page of the hot feed (the newest one). */
    static RoomFragment inTheHotFeed(int momentId) {
        MainActivity main = StartTest.startToMain();
        // The home fragment is looked up by the tag "home", and its first NewHotFragment child is
        // taken as the hot feed.
        NewHomeFragment home = (NewHomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        NewHotFragment hot = FeedJobsTest.children(home, NewHotFragment.class).get(0);
        // shownPage is null until the feed has loaded, hence the null test before getId; the match
        // only happens if this moment is the newest one.
        FeedJobsTest.waitRunning("the moment in the hot feed", () -> FeedJobsTest.shownPage(hot) != null && FeedJobsTest.shownPage(hot).getId() == momentId);
        return FeedJobsTest.shownRoom(hot);
    }

    /** Taps the moment's text on its page, which opens its detail screen. */
    static <T extends Activity> T open(RoomFragment page, Class<T> screen) {
        // The tap starts activities rather than showing them, so the intents are read back through
        // nextStarted and launched here.
        page.getView().findViewById(R.id.tv1).performClick();
        // a VR moment opens the VR player over the video screen: take the one asked for
        for (android.content.Intent next = nextStarted(); next != null; next = nextStarted()) {
            // Intents for other screens are consumed and skipped; the first one whose class
            // matches is launched and returned.
            if (next.getComponent().getClassName().equals(screen.getName())) return launch(screen, next);
        }
        // Reached once nextStarted returns null without a match.
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    static ListAdapter unwrap(ListAdapter a) {
        // A ListView with header views wraps its adapter, and the wrapper's count includes them.
        // Unwrapping leaves only the data rows, so a moment with one comment counts 2: the moment
        // row at 0 and the comment at 1.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Checks what a detail screen shows: the author, one liker, one comment, and the counts. */
    static void showsTheMomentItsLikerAndItsComment(Activity screen, int listId, String nick) {
        ListView list = (ListView) screen.findViewById(listId);
        // Nick, row count and comment count are awaited together; the like count is read only
        // after that same load.
        waitUntil("the moment", () -> nick.equals(text(screen, R.id.tv_usernick)) && unwrap(list.getAdapter()).getCount() == 2
                && "1".equals(text(screen, R.id.tv_comment)));
        assertEquals("1", text(screen, R.id.tv_like));
        ListAdapter rows = unwrap(list.getAdapter());
        // Row 0 is rendered afresh with a null convertView; its ll_good_users holds one child per
        // liker, so the single fan gives 1, and the wait lets it fill after the counts do.
        waitUntil("the liker", () -> ((ViewGroup) rows.getView(0, null, list).findViewById(R.id.ll_good_users)).getChildCount() == 1);
        // Row 1 is the one comment, matched by the text posted in publishWithALikeAndAComment.
        assertTrue(FeedJobsTest.text(rows.getView(1, null, list)).contains("跳得真好"));
    }

    @Test
    public void picturesMomentShowsItsPicturesLikerAndComments() {
        // Type 1 with the PICTURES catalog makes a picture moment, whose tap opens
        // NewsPictureInfoActivity.
        int id = publishWithALikeAndAComment("图片作者", new JSONObject().fluentPut("description", "两张练功照").fluentPut("type", 1)
                .fluentPut("momentCatalogs", JSON.parseArray(PICTURES)));
        loginNewUser("看图片");
        NewsPictureInfoActivity screen = open(inTheHotFeed(id), NewsPictureInfoActivity.class);
        showsTheMomentItsLikerAndItsComment(screen, R.id.lv_news_picture_info, "图片作者");
        // Row 0 of the unwrapped adapter is the moment itself, rendered here without a parent.
        View header = unwrap(((ListView) screen.findViewById(R.id.lv_news_picture_info)).getAdapter()).getView(0, null, null);
        assertTrue(FeedJobsTest.text(header).contains("两张练功照"));
        assertEquals(2, ((LinearListView) header.findViewById(R.id.gv_news_img)).getAdapter().getCount());
    }

    @Test
    public void videoMomentShowsItsPlayerLikerAndComments() {
        // Type 2 with the VIDEO catalog and no vr field opens the plain video screen.
        int id = publishWithALikeAndAComment("视频作者", new JSONObject().fluentPut("description", "一段舞蹈视频").fluentPut("type", 2)
                .fluentPut("momentCatalogs", JSON.parseArray(VIDEO)));
        loginNewUser("看视频");
        NewsVideoInfoActivity screen = open(inTheHotFeed(id), NewsVideoInfoActivity.class);
        showsTheMomentItsLikerAndItsComment(screen, R.id.lv_news_video_info, "视频作者");
    }

    @Test
    public void articleMomentShowsItsPageLikerAndComments() {
        // Type 0 carries its page address in info instead of a catalog; RTXActivity uses the same
        // list id as the video screen.
        int id = publishWithALikeAndAComment("文章作者", new JSONObject().fluentPut("description", "舞蹈史话").fluentPut("type", 0)
                .fluentPut("info", "http://www.site.example/article.html"));
        loginNewUser("看文章");
        RTXActivity screen = open(inTheHotFeed(id), RTXActivity.class);
        showsTheMomentItsLikerAndItsComment(screen, R.id.lv_news_video_info, "文章作者");
    }

    @Test
    public void vrMomentShowsItsPlayerLikerAndComments() {
        // Same as the video moment but with vr set to 1; open skips the other screen that is
        // started and launches VRVideoPlayActivity.
        int id = publishWithALikeAndAComment("全景作者", new JSONObject().fluentPut("description", "全景舞台").fluentPut("type", 2)
                .fluentPut("vr", 1).fluentPut("momentCatalogs", JSON.parseArray(VIDEO)));
        loginNewUser("看全景");
        VRVideoPlayActivity screen = open(inTheHotFeed(id), VRVideoPlayActivity.class);
        showsTheMomentItsLikerAndItsComment(screen, R.id.lv_news_video_info, "全景作者");
    }

    @Test
    public void aMomentThatNoLongerExistsIsNotFound() {
        int author = api().createUser(newPhone(), "secret1", "删除的作者").getIntValue("id");
        int id = api().createMoment(author, "马上删除").getIntValue("id");
        loginNewUser("晚来一步");
        RoomFragment page = inTheHotFeed(id);
        api().as(author, "DELETE", "/moments/" + id, null); // deleted while it is on the user's screen
        NewsPictureInfoActivity screen = open(page, NewsPictureInfoActivity.class);
        // The detail screen still opens from the stale page, and the server's not-found answer
        // shows as a toast.
        waitUntil("the refusal", () -> toastShown("资源未找到"));
        assertEquals("", text(screen, R.id.tv_usernick)); // nothing of the moment is shown
    }

    @Test
    public void tagPageListsItsMomentsNewestFirst_andHottestFirst() {
        int author = api().createUser(newPhone(), "secret1", "考级舞者").getIntValue("id");
        // Two likes make the older moment the hotter one, while the newer moment stays the newest,
        // so the two orderings below disagree.
        int older = api().createMoment(author, "考级前的练习", "考级").getIntValue("id");
        for (int i = 0; i < 2; i++) {
            int fan = api().createUser(newPhone(), "secret1", "考级粉丝").getIntValue("id");
            api().as(fan, "POST", "/moment_praises", new JSONObject().fluentPut("moment", older));
        }
        // Created last so that it is the hot feed's first page, which inTheHotFeed requires.
        int newer = api().createMoment(author, "考级当天", "考级").getIntValue("id");
        loginNewUser("看标签");
        RoomFragment page = inTheHotFeed(newer);
        page.getView().findViewById(R.id.tv3).performClick(); // the moment's tag
        TagActivity tag = follow(TagActivity.class);
        // The title wraps the tag name in hash signs and spaces.
        assertEquals("# 考级 #", text(tag, R.id.tv_tag_top_title));
        RecyclerView list = (RecyclerView) tag.findViewById(R.id.rv_tag_new_list);
        // Counts the adapter's items rather than laid-out children, which rows(list) only sees
        // after layout.
        waitUntil("the newest moments", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("考级当天", "考级前的练习"), rows(list));

        // The hot tab reorders the same RecyclerView, so the wait reads rows again until the
        // liked, older moment leads.
        click(tag, R.id.rb_tag_hot);
        waitUntil("the hottest moments", () -> rows(list).size() == 2 && rows(list).get(0).equals("考级前的练习"));
    }

    /** The descriptions a moment list shows, top to bottom. */
    static List<String> rows(RecyclerView list) {
        // A RecyclerView creates child views only once it is measured and laid out. It is
        // therefore given an exact 480 by 4000 pixels, tall enough for both rows here, before its
        // children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String all = FeedJobsTest.text(list.getChildAt(i));
            // Only the two descriptions from the tag test are recognised, and a child with neither
            // adds nothing. For example, if child 0 holds the newer text and child 1 the older,
            // out is [newer, older].
            for (String d : new String[]{"考级当天", "考级前的练习"}) if (all.contains(d)) out.add(d);
        }
        return out;
    }

    @Test
    public void webLinkOpensInThePage_andItsShareReportsTheFailure() {
        loginNewUser("看网页");
        MainActivity main = StartTest.startToMain();
        NewHomeFragment home = (NewHomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
        // The rb_tuijian tab shows NewTeachingHomeFragment, whose header banner is the headline.
        home.getView().findViewById(R.id.rb_tuijian).performClick();
        idle();
        View headline = FeedJobsTest.children(home, NewTeachingHomeFragment.class).get(0).getView()
                .findViewById(R.id.item_newteaching_rLayoutHeaderBanner);
        // Clicking before a listener is attached would do nothing, so the test waits for one.
        waitUntil("the headline", headline::hasOnClickListeners);
        headline.performClick();
        WebPageActivity web = follow(WebPageActivity.class);
        // The expected link is the to field of the first entry of the seed's "up" ad group.
        String link = api().seed.getJSONObject("adGroups").getJSONArray("up").getJSONObject(0).getString("to");
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        ArrayList<View> shareButton = new ArrayList<>();
        // The share button is found by its visible text anywhere in the window, not by id.
        web.getWindow().getDecorView().findViewsWithText(shareButton, "分享", View.FIND_VIEWS_WITH_TEXT);
        shareButton.get(0).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Tapping tv_weixin must end in the failure toast and close the dialog.
        share.findViewById(R.id.tv_weixin).performClick();
        waitUntil("the share's answer", () -> toastShown("分享失败！"));
        assertFalse(share.isShowing());
    }
}
