/*
 * Robolectric tests that seed the fake server behind api() with users, moments, likes and follows,
 * then log in, start MainActivity and check what the feed screens show. The seeding must come
 * before loginNewUser and startToMain, because the screens request their data as they open. Each
 * check first waits for the awaited lists to reach the counts the server implies, and only then
 * asserts. The helpers find attached child fragments, drive the main looper and fake clock frame
 * by frame, locate the hot-feed page on screen by comparing its top with the pager's scroll
 * offset, and read the rows of ranking lists and views.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import com.alibaba.fastjson.JSONObject;
import com.linearlistview.LinearListView;
import com.obbedex.looperviewpager.viewpager.AutoLoopViewPager;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.DanceTypePickActivity;
import cn.selvoto.activity.LookNewActivity;
import cn.selvoto.activity.MomentRankListActivity;
import cn.selvoto.activity.NewTopicActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.adapter.HotListAdapter;
import cn.selvoto.adapter.LableNewLinearAdapter;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.BodyBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.NewMomentsBean;
import cn.selvoto.fragment.NewAttentionFragment;
import cn.selvoto.fragment.NewHomeFragment;
import cn.selvoto.fragment.NewTeachingHomeFragment;
import cn.selvoto.fragment.home.NewHotFragment;
import cn.selvoto.fragment.home.RoomFragment;
import cn.selvoto.widget.video.MediaHelp;

/** The feeds a user browses from the tabs. */
public class FeedJobsTest extends JobTestCase {

    /** The child fragments of a type inside a fragment (a page of a pager). */
    static <T extends Fragment> List<T> children(Fragment parent, Class<T> type) {
        // Keeps the order of the child fragment manager's list. An empty result means no child of
        // that type is attached yet, so a caller's get(0) then throws.
        List<T> out = new ArrayList<>();
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) out.add(type.cast(f));
        }
        return out;
    }

    /**
     * Waits as waitUntil does, but lets the clock run (a frame at a time), so that the pull-to-refresh
     * header's scroll, which posts itself until its time is up, can finish.
     */
    static void waitRunning(String what, BooleanSupplier condition) {
        // Runs main-looper tasks by hand instead of idling the looper, so tasks that re-post
        // themselves with a delay run as the fake clock moves.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 15-second deadline is real wall-clock time; the fake clock advanced below does not
        // count toward it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // At most 500 queued tasks per round, so a task that keeps posting immediate work
            // cannot hold one frame forever.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            // Advances the simulated clock by 16 ms, roughly one 60 Hz frame, so delayed posts
            // become due in the next round.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // A condition already true on entry returns without running anything; otherwise the
            // deadline is only checked after a frame has run.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short real sleep gives other threads, such as those answering requests, time
                // between frames.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked because this helper declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    static NewHomeFragment home(MainActivity main) {
        // Null if MainActivity did not add its home fragment under the tag "home"; callers then
        // fail on getView.
        return (NewHomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
    }

    /** The page the user sees in the hot feed (the one at the pager's scroll position), or null. */
    static RoomFragment shownRoom(NewHotFragment hot) {
        VerticalViewPager pager = (VerticalViewPager) hot.getView().findViewById(R.id.frag_newhot_viewpager);
        for (RoomFragment f : children(hot, RoomFragment.class)) {
            View page = f.getView();
            // A page counts as shown when it sits directly in the pager, the pager has been laid
            // out, and the page's top equals the pager's vertical scroll. For example, with an 800
            // px pager scrolled to 800, the page laid out at top 800 matches. Neighbouring pages
            // kept in memory fail the top check.
            if (page != null && page.getParent() == pager && pager.getHeight() > 0 && page.getTop() == pager.getScrollY()) {
                return f;
            }
        }
        return null;
    }

    /** The moment of the page the user sees in the hot feed, or null. */
    static NewMomentsBean shownPage(NewHotFragment hot) {
        RoomFragment f = shownRoom(hot);
        // The moment is taken from the page's "data" argument, not from its text views.
        return f == null ? null : f.getArguments().getParcelable("data");
    }

    static int pageCount(NewHotFragment hot) {
        // Counts adapter items, not attached pages; the pager holds only a few pages as views at
        // once.
        return ((VerticalViewPager) hot.getView().findViewById(R.id.frag_newhot_viewpager)).getAdapter().getCount();
    }

    /** The moments on the server that the feed would show for a dance type (its own kinds included), at most 10. */
    static int momentsTagged(String... names) {
        int n = 0;
        // Each matching tag adds one, so a moment with two of the given names counts twice.
        for (JSONObject m : api().moments.values()) {
            // Moments without a tags array are skipped instead of throwing.
            if (m.getJSONArray("tags") == null) continue;
            for (Object t : m.getJSONArray("tags")) n += Arrays.asList(names).contains(((JSONObject) t).getString("name")) ? 1 : 0;
        }
        // Capped at 10, matching the cap on the unfiltered count in the first test.
        return Math.min(10, n);
    }

    @Test
    public void hotFeedShowsOneMomentAPage_andFiltersByTheDanceTypePicked() {
        // Two moments with different tags are seeded before login, so the unfiltered feed and the
        // filtered one differ.
        int author = api().createUser(newPhone(), "secret1", "舞者甲").getIntValue("id");
        api().createMoment(author, "街舞练习", "Popping");
        api().createMoment(author, "古典舞身韵", "古典舞");
        loginNewUser("看热门");
        MainActivity main = StartTest.startToMain();

        NewHotFragment hot = children(home(main), NewHotFragment.class).get(0);
        // (the clock runs, so the screen is laid out as it would be: the refresh header has its height)
        waitRunning("the hot pages", () -> shownPage(hot) != null && "古典舞身韵".equals(shownPage(hot).getDescription()));
        // Unfiltered, the feed holds every moment on the server, up to 10.
        assertEquals(Math.min(10, api().moments.size()), pageCount(hot));
        RoomFragment first = shownRoom(hot);
        assertEquals("古典舞身韵", ((TextView) first.getView().findViewById(R.id.tv1)).getText().toString());
        assertEquals("@ 舞者甲", ((TextView) first.getView().findViewById(R.id.tv2)).getText().toString());

        // the picker is handed the dance types that the feed has loaded by then
        waitUntil("the dance types", () -> !((List<?>) org.robolectric.util.ReflectionHelpers.getField(hot, "danceBeans")).isEmpty());
        settle(); // the start's requests, sent with no type, are answered before the pick
        // The dance-type control on the shown page opens the picker, which is started for a
        // result.
        first.getView().findViewById(R.id.frag_room_layoutDanceSelect).performClick();
        DanceTypePickActivity pick = follow(DanceTypePickActivity.class);
        ListView types = (ListView) pick.findViewById(R.id.lv_dance_type);
        // Position 1 of the picker's list must be 街舞; the click below picks that row.
        assertEquals("街舞", types.getAdapter().getItem(1));
        types.performItemClick(null, 1, 1);
        assertTrue(pick.isFinishing());
        // Robolectric does not carry a result between activities on its own. The test takes main's
        // recorded start-for-result request and feeds the picker's result code and intent back to
        // main by hand.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        // 街舞 takes in its kinds (Popping): the pages are the moments of that type only
        waitRunning("the filtered feed", () -> shownPage(hot) != null && "街舞练习".equals(shownPage(hot).getDescription()));
        assertEquals(momentsTagged("街舞", "Breaking", "Popping"), pageCount(hot));
        // The pick also travels as a request header; the fake server records "1" against this
        // user's id.
        assertEquals("1", api().typeHeaders.get(MainApplication.getInstance().getUsId()));
    }

    @Test
    public void recommendedHomeShowsBannerHeadlineWeeklyListStarsSectionsAndMoments() {
        // The avatar makes this user count in starCount below, which counts every user with an
        // avatar.
        JSONObject star = api().createUser(newPhone(), "secret1", "舞蹈明星");
        star.put("avatar", new JSONObject().fluentPut("path", "/IMAGE/seed/cover.jpg"));
        int starId = star.getIntValue("id");
        int moment = api().createMoment(starId, "本周舞蹈课").getIntValue("id");
        // The moment is put into section 2 of the seed; item 1 of the section list must then show
        // it first.
        api().putInSection(moment, 2);
        // The like is sent as the star; the moment only needs to appear among the moments shown.
        api().as(starId, "POST", "/moment_praises", new JSONObject().fluentPut("moment", moment));
        loginNewUser("看推荐");
        MainActivity main = StartTest.startToMain();
        NewHomeFragment home = home(main);
        home.getView().findViewById(R.id.rb_tuijian).performClick();
        NewTeachingHomeFragment page = children(home, NewTeachingHomeFragment.class).get(0);
        View v = page.getView();
        ListView sections = (ListView) v.findViewById(R.id.lv_container);
        RecyclerView starList = (RecyclerView) v.findViewById(R.id.item_newteaching_rvrecommenduser);
        RecyclerView week = (RecyclerView) v.findViewById(R.id.item_newteaching_rvListWeek);
        LinearListView moments = (LinearListView) v.findViewById(R.id.item_newteaching_layoutdongtai);
        int stars = 0; // the users with an avatar, who are shown as stars
        for (JSONObject u : api().users.values()) if (u.get("avatar") != null) stars++;
        // Copied into a final local so the wait's lambda can capture it.
        int starCount = stars;
        int thisWeek = 0;
        // 7L * 86400000L is seven days in milliseconds, 604,800,000. Moments newer than that count
        // for the weekly list, which is capped at 6.
        for (JSONObject m : api().moments.values()) if (m.getLongValue("createTime") > System.currentTimeMillis() - 7L * 86400000L) thisWeek++;
        int weekCount = Math.min(6, thisWeek);
        // the sections: a header, the two sections of the seed, a footer
        waitUntil("the home page", () -> sections.getAdapter().getCount() == 4 && starList.getAdapter().getItemCount() == starCount
                && week.getAdapter().getItemCount() == weekCount
                && moments.getAdapter() != null && moments.getAdapter().getCount() == Math.min(30, api().moments.size()));

        // The banner pager must hold two pages.
        assertEquals(2, ((AutoLoopViewPager) v.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.item_newteaching_rLayoutHeaderBanner).getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < moments.getAdapter().getCount(); i++) shown.add(((MomentsBean) moments.getAdapter().getItem(i)).getDescription());
        assertTrue(shown.toString(), shown.contains("本周舞蹈课"));
        // Item 0 is the header row, so the seed's two sections sit at items 1 and 2.
        BodyBean dance = (BodyBean) sections.getAdapter().getItem(1);
        assertEquals("舞蹈", dance.getName());
        assertEquals("本周舞蹈课", dance.getEntities().get(0).getDescription());
        assertEquals("合集", ((BodyBean) sections.getAdapter().getItem(2)).getName());
    }

    @Test
    public void followFeedShowsTheMomentsOfFollowedUsersOnly_andEachFollowedUserOnce() {
        int followed = api().createUser(newPhone(), "secret1", "关注的人").getIntValue("id");
        // The quiet user is followed but posts nothing; the other user posts but is not followed.
        int quiet = api().createUser(newPhone(), "secret1", "不发动态的人").getIntValue("id");
        int other = api().createUser(newPhone(), "secret1", "路人").getIntValue("id");
        api().createMoment(followed, "关注的人的动态");
        api().createMoment(other, "路人的动态");
        int me = loginNewUser("看关注");
        api().as(me, "POST", "/user_attentions", new JSONObject().fluentPut("user", followed));
        api().as(me, "POST", "/user_attentions", new JSONObject().fluentPut("user", quiet));
        MainActivity main = StartTest.startToMain();
        NewHomeFragment home = home(main);
        home.getView().findViewById(R.id.rb_attention).performClick();
        // Idling lets the tab switch attach the follow fragment before children() looks for it.
        idle();
        Fragment page = children(home, NewAttentionFragment.class).get(0);
        ListView list = (ListView) page.getView().findViewById(R.id.frag_NewAttention_lvContainer);
        waitUntil("the followed moments", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // Header and footer views are left out of the count: only the followed user's moment is a
        // row.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        MomentsBean shown = (MomentsBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("关注的人的动态", shown.getDescription());
        assertEquals(followed, shown.getUser().getId());
        // For a header position, HeaderViewListAdapter returns the header view itself, so this is
        // the live strip, not a copy.
        RecyclerView strip = (RecyclerView) list.getAdapter().getView(0, null, list).findViewById(R.id.header_NewAttention_rv);
        // Waits for two, then settles and expects exactly two, so a duplicate that arrives late
        // would show up as three. The quiet user must be in the strip too.
        waitUntil("the followed users' strip", () -> strip.getAdapter().getItemCount() >= 2);
        settle();
        assertEquals(2, strip.getAdapter().getItemCount());
    }

    @Test
    public void followFeedShowsAVideoMomentWithoutItsVideo_andPlaysTheVideoOfTheRowTapped() throws Exception {
        int followed = api().createUser(newPhone(), "secret1", "发视频的人").getIntValue("id");
        // Pulls the stored path of the first content's file from the published moment; the click
        // below must play exactly this path.
        String video = SearchMessageJobsTest.publish(followed, 2, "有视频的动态", null).getJSONArray("momentCatalogs")
                .getJSONObject(0).getJSONArray("momentContents").getJSONObject(0).getJSONObject("file").getString("path");
        api().createMoment(followed, "有图片的动态");
        int me = loginNewUser("看视频动态");
        api().as(me, "POST", "/user_attentions", new JSONObject().fluentPut("user", followed));
        MainActivity main = StartTest.startToMain();
        NewHomeFragment home = home(main);
        NewHotFragment hot = children(home, NewHotFragment.class).get(0);
        // The hot feed loads before the text-only moment exists, so that moment never becomes a
        // hot page.
        waitUntil("the hot pages", () -> pageCount(hot) > 0);
        // published with text only (no catalogs) once the hot feed has loaded: a hot page (RoomFragment) would need its video
        int textOnly = api().as(followed, "POST", "/moments", new JSONObject().fluentPut("type", 2)
                .fluentPut("description", "只有文字的视频动态")).getIntValue("id");
        // The finally block deletes the text-only moment even when an assertion fails.
        try {
            home.getView().findViewById(R.id.rb_attention).performClick();
            idle();
            ListView list = (ListView) children(home, NewAttentionFragment.class).get(0).getView().findViewById(R.id.frag_NewAttention_lvContainer);
            int first = list.getHeaderViewsCount();
            waitUntil("the followed moments", () -> list.getAdapter() != null
                    && list.getAdapter().getCount() - first - list.getFooterViewsCount() == 3);
            View[] rows = new View[3];
            // The row views are kept so the click below acts on the view the adapter bound for
            // that row.
            for (int i = 0; i < 3; i++) rows[i] = list.getAdapter().getView(first + i, null, list); // each row shows
            // The picture moment at index first + 1 places the video row, just after it, at
            // rows[2].
            assertEquals("有图片的动态", ((MomentsBean) list.getAdapter().getItem(first + 1)).getDescription());

            // the video row after the picture row plays its own video
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(12000, 0));
            // ShadowMediaPlayer needs media info registered for a data source before it can play
            // it: a 12000 ms duration with no preparation delay.
            rows[2].findViewById(R.id.iv_attention_item_play_btn).performClick();
            // The shared MediaHelp player must now hold the tapped row's video, not another row's.
            assertEquals(DataSource.toDataSource(video), shadowOf(MediaHelp.getInstance()).getDataSource());
        } finally {
            // Sent as the author, so the fake server accepts the delete.
            api().as(followed, "DELETE", "/moments/" + textOnly, null); // the later tests' hot feeds
        }
    }

    @Test
    public void discoverShowsItsHub_andTheLatestMomentsAsListOrWaterfall() {
        int author = api().createUser(newPhone(), "secret1", "发现舞者").getIntValue("id");
        api().createMoment(author, "最新的一条动态", "每日一舞");
        loginNewUser("看发现");
        MainActivity main = StartTest.startToMain();
        click(main, R.id.tv_tab_find);
        View find = main.getSupportFragmentManager().findFragmentByTag("find").getView();
        RecyclerView menu = (RecyclerView) find.findViewById(R.id.recyclerView_list);
        RecyclerView hot = (RecyclerView) find.findViewById(R.id.recyclerView_hotlist);
        RecyclerView hotUsers = (RecyclerView) find.findViewById(R.id.frag_findnew_gv);
        // Both expected counts mirror the server, capped at 30.
        int moments = Math.min(30, api().moments.size());
        int users = Math.min(30, api().users.size());
        // The title must be the recommended tag's name, wrapped as "#  name  #" with two spaces on
        // each side.
        String topTag = api().as(null, "GET", "/tags?get=recommend", null).getString("name");
        waitUntil("the discover page", () -> menu.getAdapter().getItemCount() == 3 && hot.getAdapter().getItemCount() == moments
                && hotUsers.getAdapter().getItemCount() == users
                && ("#  " + topTag + "  #").equals(((TextView) find.findViewById(R.id.frag_findnew_tvTitle)).getText().toString()));
        assertEquals(2, ((AutoLoopViewPager) find.findViewById(R.id.viewPager)).getAdapter().getCount());

        // the latest moments (opened from the discover menu's "最新" item)
        LookNewActivity look = launch(LookNewActivity.class, new Intent(main, LookNewActivity.class));
        RecyclerView list = (RecyclerView) look.findViewById(R.id.recyclerView);
        waitUntil("the latest moments", () -> list.getAdapter().getItemCount() == moments);
        assertTrue(list.getAdapter() instanceof HotListAdapter);
        assertTrue(list.getLayoutManager() instanceof StaggeredGridLayoutManager);
        // Each click swaps the adapter class; two clicks return to the waterfall.
        click(look, R.id.iv_tag_new_changetype);
        assertTrue(list.getAdapter() instanceof LableNewLinearAdapter);
        assertEquals(moments, list.getAdapter().getItemCount());
        // RecyclerView creates no rows until it is measured and laid out. An exact 480 by 800
        // layout makes it bind rows, so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The seeded moment must appear as the first row in the list layout.
        assertTrue(text(list.getChildAt(0)).contains("最新的一条动态"));
        click(look, R.id.iv_tag_new_changetype);
        assertTrue(list.getAdapter() instanceof HotListAdapter);
    }

    @Test
    public void topicFeedShowsTheRecommendedTopicsAndTheLatestMoments() {
        int author = api().createUser(newPhone(), "secret1", "话题舞者").getIntValue("id");
        api().createMoment(author, "今天的话题动态", "每日一舞");
        loginNewUser("看话题");
        MainActivity main = StartTest.startToMain();
        // opened from the home page's 话题 tile
        NewTopicActivity topic = launch(NewTopicActivity.class, new Intent(main, NewTopicActivity.class));
        ListView list = (ListView) topic.findViewById(R.id.lv_container);
        // The topic strip lives in header view 0 of the list.
        RecyclerView topics = (RecyclerView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.recyclerView);
        // The expected topic count comes from the same recommended-tag list the screen loads.
        int tags = api().as(null, "GET", "/tags?get=recommendTagList", null).getJSONArray("entities").size();
        int moments = Math.min(30, api().moments.size());
        waitUntil("the topic feed", () -> topics.getAdapter().getItemCount() == tags
                && list.getAdapter().getCount() == moments + list.getHeaderViewsCount());
        MomentsBean first = (MomentsBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("今天的话题动态", first.getDescription());
        assertEquals("每日一舞", first.getTags().get(0).getName());
    }

    @Test
    public void rankingsRankTheWeekTheMonthAndAllTime() {
        int author = api().createUser(newPhone(), "secret1", "榜单舞者").getIntValue("id");
        JSONObject thisWeek = api().createMoment(author, "这周的动态");
        JSONObject lastMonth = api().createMoment(author, "二十天前的动态");
        JSONObject longAgo = api().createMoment(author, "四十天前的动态");
        // createTime is set back after creation; 40L * 86400000L is 3,456,000,000, beyond int
        // range, so long literals are needed.
        lastMonth.put("createTime", System.currentTimeMillis() - 20L * 86400000L);
        longAgo.put("createTime", System.currentTimeMillis() - 40L * 86400000L);
        // Fans 0 to 4 like all three moments, fan 5 likes this week's and the long-ago one, and
        // fan 6 likes only this week's.
        for (int i = 0; i < 7; i++) { // likes rank them: this week's 7, long ago 6, last month 5
            int fan = api().createUser(newPhone(), "secret1", "粉丝" + i).getIntValue("id");
            api().as(fan, "POST", "/moment_praises", new JSONObject().fluentPut("moment", thisWeek.getIntValue("id")));
            if (i < 6) api().as(fan, "POST", "/moment_praises", new JSONObject().fluentPut("moment", longAgo.getIntValue("id")));
            if (i < 5) api().as(fan, "POST", "/moment_praises", new JSONObject().fluentPut("moment", lastMonth.getIntValue("id")));
        }
        loginNewUser("看榜单");
        MainActivity main = StartTest.startToMain();
        NewHomeFragment home = home(main);
        home.getView().findViewById(R.id.rb_tuijian).performClick();
        idle();
        NewTeachingHomeFragment page = children(home, NewTeachingHomeFragment.class).get(0);
        page.getView().findViewById(R.id.item_newteaching_rlayoutranklist).performClick();
        MomentRankListActivity ranks = follow(MomentRankListActivity.class);
        ViewPager pager = (ViewPager) ranks.findViewById(R.id.act_momentRankList_vp);

        // Tab 0 keeps moments of the last seven days, so only this week's moment; tab 1 adds the
        // 20-day-old one.
        assertEquals(Arrays.asList("这周的动态"), ranked(ranks, pager, 0));
        assertEquals(Arrays.asList("这周的动态", "二十天前的动态"), ranked(ranks, pager, 1));
        // All time ranks by likes: 7, then 6 for the 40-day-old moment, then 5.
        assertEquals(Arrays.asList("这周的动态", "四十天前的动态", "二十天前的动态"), ranked(ranks, pager, 2));
    }

    /** The moments a ranking tab lists, once its first page is in. */
    static List<String> ranked(MomentRankListActivity ranks, ViewPager pager, int tab) {
        // Setting the tab and idling attaches that tab's fragment before its view is read.
        pager.setCurrentItem(tab);
        idle();
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        ListView list = (ListView) f.getView().findViewById(R.id.frag_momentranklist_lvContainer);
        // Waits only until the list is non-empty.
        waitUntil("the ranking " + tab, () -> list.getAdapter().getCount() > 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String d = ((MomentsBean) list.getAdapter().getItem(i)).getDescription();
            // Keeps only this test's three moments, matched by description, so other moments on
            // the server drop out while the list order stays.
            if (d.endsWith("的动态") && (d.startsWith("这周") || d.contains("天前"))) out.add(d); // this test's moments, in their rank order
        }
        return out;
    }

    /** All the text a view shows (a row of a list). */
    static String text(View v) {
        // A text view yields its text with no separator.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Depth-first, each child's text followed by '|'. A row holding text views "a" and "b"
            // gives "a|b|"; a leaf that shows no text gives "".
            for (int i = 0; i < g.getChildCount(); i++) sb.append(text(g.getChildAt(i))).append('|');
        }
        return sb.toString();
    }
}
