/*
 * Drives the discovery screens end to end against the server reached through api(). Each test
 * seeds users, moments, sections, events or seed entries there, starts the app through
 * StartTest.startToMain or launches a screen directly, then waits on list adapters and checks
 * rows, titles, toasts and server records. rows and inHeaders separate a ListView's data rows from
 * its header rows, deviceAt feeds the shadow location manager, and pickDate turns the date
 * dialog's wheels. Screens opened with followScreen, the show type saved in showType and the focus
 * list under key 87 are all undone in the @After method, so they do not reach later tests.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.AttentionActivity;
import cn.selvoto.activity.CompetitionActivity;
import cn.selvoto.activity.DanceBoxActivity;
import cn.selvoto.activity.DanceBoxDetailActivity;
import cn.selvoto.activity.DanceSelectActivity;
import cn.selvoto.activity.DanceTypeInfoActivity;
import cn.selvoto.activity.DanceTypePickActivity;
import cn.selvoto.activity.EventInfoActivity;
import cn.selvoto.activity.FunnyPeopleActivity;
import cn.selvoto.activity.GroupInfoActivity;
import cn.selvoto.activity.GuideNewActivity;
import cn.selvoto.activity.InformationActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MineEventActivity;
import cn.selvoto.activity.NearByEventActivity;
import cn.selvoto.activity.NearByGroupActivity;
import cn.selvoto.activity.NearDancerActivity;
import cn.selvoto.activity.NewGroupActivity;
import cn.selvoto.activity.OfficialActivity;
import cn.selvoto.activity.PublishEventActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.activity.TagActivity;
import cn.selvoto.activity.VRVideoPlayActivity;
import cn.selvoto.activity.VideoBoxListActivity;
import cn.selvoto.activity.WebPageActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.BodyBean;
import cn.selvoto.bean.EventBean;
import cn.selvoto.bean.FocusBean;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.bean.UserBean;
import cn.selvoto.fragment.NewTeachingHomeFragment;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.widget.AdsDialog;
import cn.selvoto.widget.datepicker.WheelView;

/**
 * Dance collections, daily picks, competitions, activities, headlines, events, groups,
 * nearby people and the location, the intro video and the ad pop-up.
 */
public class DiscoverJobsTest extends JobTestCase {

    /**
     * A device location used by the publish and location tests; sent and stored coordinates are
     * compared with it to within 1e-6.
     */
    private static final double LAT = 31.2304, LNG = 121.4737;
    /**
     * The centre from which nearbyUser places users, and where the device sits in the
     * nearby-dancers test.
     */
    private static final double SZ_LAT = 22.5431, SZ_LNG = 114.0579;
    /**
     * The device location for the hot and nearby events test; one event is placed 0.01 degrees
     * north of it.
     */
    private static final double HZ_LAT = 30.2741, HZ_LNG = 120.1551;

    /**
     * The seed's mainTableShowType from before a test changed it; while it is null, nothing is
     * restored.
     */
    private String showType;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void restoreSeedAndCloseScreens() {
        // Only the topics test sets showType, so the other tests leave the seed's value as they
        // found it.
        if (showType != null) {
            api().seed.put("mainTableShowType", showType);
        }
        // Drops the list that the competitions test puts under key 87; removing an absent key does
        // nothing, so every test can run this step.
        api().seed.getJSONObject("focuses").remove("87");
        // Closed newest first, so a screen opened from another goes down before the one beneath
        // it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /**
     * Like follow, and closes the screen after the test: its list asks for the next page each time it
     * is laid out again, which would go on during the next tests.
     */
    private <T extends Activity> T followScreen(Class<T> type) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup() takes the activity through create, start and resume until it is visible, and the
        // controller is kept so that the @After method can pause, stop and destroy it.
        ActivityController<T> screen = Robolectric.buildActivity(type, next[0]).setup();
        screens.add(screen);
        return screen.get();
    }

    private static int user(String nick) {
        // Every user made here gets a fresh phone and the password secret1; only the id is
        // returned.
        return api().createUser(newPhone(), "secret1", nick).getIntValue("id");
    }

    /** Moments that a user published and the operator filed under a section, oldest first. */
    private static List<Integer> momentsIn(int section, int author, String... descriptions) {
        List<Integer> ids = new ArrayList<>();
        for (String d : descriptions) {
            int id = api().createMoment(author, d).getIntValue("id");
            // Each moment is created as the author and then filed under the section; ids keeps the
            // order of creation.
            api().putInSection(id, section);
            ids.add(id);
        }
        return ids;
    }

    /** The location that the device's location manager gives. */
    private static void deviceAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time, the fix is sent through the enabled GPS provider;
        // simulateLocation passes it to registered listeners and as the last known location.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    private static NewTeachingHomeFragment teachingHome(MainActivity main) {
        // The recommended page is a child of the fragment tagged home, and the first
        // NewTeachingHomeFragment among those children is returned.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof NewTeachingHomeFragment) {
                return (NewTeachingHomeFragment) f;
            }
        }
        throw new AssertionError("the recommended page is not in the home tab");
    }

    /** The list's own adapter, without its header and footer rows. */
    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        // With headers, position 0 of the list's adapter is the first header, while the wrapped
        // adapter's position 0 is the first data row. With two headers, for example,
        // rows(list).getItem(0) is item 2 of the list's adapter.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A view inside one of the list's header rows. */
    private static View inHeaders(ListView list, int id) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < a.getHeadersCount(); i++) {
            // For header positions, HeaderViewListAdapter returns the header view itself, so the
            // view found is the one on screen and a click on it acts on the live screen.
            View v = a.getView(i, null, list).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // Names the id by its resource entry, so a failure shows the view's name.
        throw new AssertionError("no header row holds " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /**
     * Runs the main thread while time passes: the new dance type makes the home list pull itself to
     * refresh, an animation that reposts itself until its time is up.
     */
    private static void letTimePass() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 10000 tasks, each followed by one millisecond, so no more than ten seconds
        // of clock pass; it stops early once the main looper has nothing left to run.
        for (int i = 0; i < 10000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test when no dialog has been shown at all.
        assertNotNull("a dialog shows", d);
        return d;
    }

    @Test
    public void danceCollection_opensFromTheRecommendedPage_andListsAllItsMoments() {
        int author = user("合集作者");
        // Six moments go into section 45 and one into section 21; only the six may show in the
        // collection.
        List<Integer> ids = momentsIn(45, author, "合集一", "合集二", "合集三", "合集四", "合集五", "合集六");
        momentsIn(21, author, "别的分区");
        MainActivity main = StartTest.startToMain();

        NewTeachingHomeFragment page = teachingHome(main);
        ListView list = (ListView) page.getView().findViewById(R.id.lv_container);
        waitUntil("the collections", () -> rows(list).getCount() >= 2);
        int row = 0;
        // Walks the rows up to the collection whose id is 45, so that collection must be among the
        // rows already loaded.
        while (((BodyBean) rows(list).getItem(row)).getId() != 45) {
            row++;
        }
        // getView builds that row afresh, and a click on its second text opens the collection's
        // screen.
        rows(list).getView(row, null, list).findViewById(R.id.item_newteaching_tv2).performClick();

        DanceBoxActivity box = followScreen(DanceBoxActivity.class);
        ListView boxList = (ListView) box.findViewById(R.id.ptzlv_container);
        // Six data rows are all six moments; two or more headers mean the title and pager headers
        // are in place.
        waitUntil("the collection's moments", () -> rows(boxList).getCount() == 6
                && ((HeaderViewListAdapter) boxList.getAdapter()).getHeadersCount() >= 2);
        assertEquals("合集", ((TextView) inHeaders(boxList, R.id.tv_title)).getText().toString());
        ViewPager newest = (ViewPager) inHeaders(boxList, R.id.viewPager);
        assertEquals("the pager holds the five newest", 5, newest.getAdapter().getCount());

        inHeaders(boxList, R.id.rl_more_dance_select).performClick();
        DanceBoxDetailActivity all = followScreen(DanceBoxDetailActivity.class);
        ListView allList = (ListView) all.findViewById(R.id.lv_container);
        waitUntil("all the collection", () -> rows(allList).getCount() == 6);
        // Index 5 is the last moment created, so the full list puts the newest first.
        assertEquals((int) ids.get(5), ((MomentsBean) rows(allList).getItem(0)).getId());
    }

    @Test
    public void dailyPicks_showOnlyWhatTheOperatorPicked_newestFirst() throws Exception {
        int author = user("精选作者");
        int admin = user("运营");
        List<Integer> ids = new ArrayList<>();
        // Three moments; the admin marks only the first and the third as hot below.
        for (String d : new String[]{"精选甲", "没选上", "精选乙"}) {
            ids.add(api().createMoment(author, d).getIntValue("id"));
        }
        // The admin posts to the hot-moment endpoint for a moment, and that places it among the
        // daily picks.
        api().as(admin, "POST", "/version/control/hotMoment/" + ids.get(0), null);
        api().as(admin, "POST", "/version/control/hotMoment/" + ids.get(2), null);
        MainActivity main = StartTest.startToMain();

        NewTeachingHomeFragment page = teachingHome(main);
        ListView list = (ListView) page.getView().findViewById(R.id.lv_container);
        // Here the entry that opens the picks sits in the list header, not in a data row.
        inHeaders(list, R.id.item_newteaching_tv2).performClick();
        DanceSelectActivity picks = followScreen(DanceSelectActivity.class);
        assertEquals("每日精选", text(picks, R.id.tv_title));
        ViewPager tabs = (ViewPager) picks.findViewById(R.id.viewPager);
        assertEquals("最新", tabs.getAdapter().getPageTitle(0));
        Fragment newest = ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        ListView shown = (ListView) newest.getView().findViewById(R.id.lv_container);
        waitUntil("the picks", () -> rows(shown).getCount() >= 2);
        // Newest first: 精选乙 was created after 精选甲, and the loop below checks that the unpicked
        // moment is in no row.
        assertEquals("精选乙", ((MomentsBean) rows(shown).getItem(0)).getDescription());
        assertEquals("精选甲", ((MomentsBean) rows(shown).getItem(1)).getDescription());
        for (int i = 0; i < rows(shown).getCount(); i++) {
            assertFalse(((MomentsBean) rows(shown).getItem(i)).getId() == ids.get(1));
        }
    }

    @Test
    public void sectionVideos_openFromTheSectionsTypeGrid_andFilterByTheDanceTypePicked() {
        int author = user("教学作者");
        for (String[] m : new String[][]{{"街舞教学", "街舞"}, {"古典舞教学", "古典舞"}}) {
            // Two teaching moments with different dance types go into section 22; the dance filter
            // later must keep only one of them.
            api().putInSection(api().createMoment(author, m[0], m[1]).getIntValue("id"), 22);
        }
        // The VR moment is posted through the moments endpoint with vr set to 1 and the video
        // catalog from MomentJobsTest, then filed in section 2, the section launched below.
        int vr = api().as(author, "POST", "/moments", new JSONObject().fluentPut("description", "全景教学").fluentPut("type", 2)
                .fluentPut("vr", 1).fluentPut("momentCatalogs", JSON.parseArray(MomentJobsTest.VIDEO))).getIntValue("id");
        api().putInSection(vr, 2);
        loginNewUser("学跳舞");
        // Nothing in the app opens a section's page; the older home pages opened its video list.
        // (The tabs are not started here: the type picked would restart the home page's
        // pull-to-refresh, whose scroll outlives the test on a clock that stands still.)
        DanceTypeInfoActivity section = launch(DanceTypeInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DanceTypeInfoActivity.class).putExtra("sectionId", 2).putExtra("name", "舞蹈").putExtra("sectionIntro", "各种舞蹈"));
        assertEquals("舞蹈", text(section, R.id.tv_title));
        ListView sectionList = (ListView) section.findViewById(R.id.lv_container);
        GridView[] types = new GridView[1];
        // Row 0 holds the grid of sub-sections. Four entries mean they have loaded, and the grid
        // is kept for a click further down.
        waitUntil("the sub-sections", () -> (types[0] = (GridView) rows(sectionList).getView(0, null, sectionList)
                .findViewById(R.id.gv_box_type)).getAdapter().getCount() == 4);
        // a VR moment of the section opens the VR player, and only it
        waitUntil("the section's moments", () -> rows(sectionList).getCount() > 1);
        assertEquals(vr, ((MomentsBean) rows(sectionList).getItem(1)).getId());
        rows(sectionList).getView(1, null, sectionList).findViewById(R.id.rl_item).performClick();
        List<String> started = new ArrayList<>();
        // Drains every started intent, so the assertion shows that the click opened the VR player
        // and nothing else.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) started.add(next.getComponent().getClassName());
        assertEquals(Collections.singletonList(VRVideoPlayActivity.class.getName()), started);
        // Clicks the second sub-section, which opens its video list.
        types[0].performItemClick(null, 1, 1);

        VideoBoxListActivity videos = follow(VideoBoxListActivity.class);
        assertEquals("教学", text(videos, R.id.tv_title));
        ListView list = (ListView) videos.findViewById(R.id.lv_container);
        // Two rows, matching the two moments filed in section 22, before any dance type is chosen.
        waitUntil("the section's videos", () -> rows(list).getCount() == 2);
        // the picker is handed the dance types that the screen has loaded by then
        waitUntil("the dance types", () -> !((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(videos, "data")).isEmpty());
        videos.findViewById(R.id.ll_dance_pick).performClick();
        DanceTypePickActivity pick = follow(DanceTypePickActivity.class);
        ListView dances = (ListView) pick.findViewById(R.id.lv_dance_type);
        // Row 2 of the picker is the dance type the test then picks.
        assertEquals("古典舞", dances.getAdapter().getItem(2));
        dances.performItemClick(null, 2, 2);
        // The picker runs as a separate activity here, so its result is read from its shadow and
        // handed to the list screen by hand, matched to the request that started it.
        Intent request = shadowOf(videos).getNextStartedActivityForResult().intent;
        shadowOf(videos).receiveResult(request, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        letTimePass();
        assertEquals("古典舞", text(videos, R.id.tv_dance_type));
        // After filtering, only the moment tagged with that dance type is left.
        waitUntil("the videos of that dance", () -> rows(list).getCount() == 1);
        assertEquals("古典舞教学", ((MomentsBean) rows(list).getItem(0)).getDescription());
    }

    @Test
    public void competitions_listTheSectionsFocusesPageByPage_andOpenATag() {
        // the operator's 31 competitions: a page of 30, then the last one
        JSONArray focuses = (JSONArray) api().seed.getJSONObject("focuses").getJSONArray("default").clone();
        while (focuses.size() < 31) focuses.add(new JSONObject().fluentPut("type", 2).fluentPut("link", "http://www.site.example/" + focuses.size()));
        // Stored under key 87, the section id the screen is launched with; the @After method
        // removes it.
        api().seed.getJSONObject("focuses").put("87", focuses);
        StartTest.startToMain();
        // FindNewFragment's 比赛 entry opens it; that Find page is not hosted by the present tabs.
        CompetitionActivity competitions = launch(CompetitionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CompetitionActivity.class).putExtra("sectionId", 87).putExtra("sectionTitle", "比赛"));
        assertEquals("比赛", text(competitions, R.id.title));
        assertEquals(View.VISIBLE, competitions.findViewById(R.id.ll_dance_pick).getVisibility());
        ListView list = (ListView) competitions.findViewById(R.id.lv_container);
        // A page holds 30 entries, so the 31 entries take two requests.
        waitUntil("the first page", () -> rows(list).getCount() == 30);
        rows(list).getView(29, null, list); // the last row shown asks for the next page
        waitUntil("the next page", () -> rows(list).getCount() == 31);
        assertEquals("http://www.site.example/30", ((FocusBean) rows(list).getItem(30)).getLink());
        rows(list).getView(0, null, list).findViewById(R.id.iv_cover).performClick();
        // The first focus is a tag of type 1, whose page is AttentionActivity.
        AttentionActivity tag = follow(AttentionActivity.class);
        assertEquals("每日一舞", tag.getIntent().getStringExtra("tagName"));
    }

    @Test
    public void topics_openFromTheHomeToolRow_andListTheTopicSection() {
        showType = api().seed.getString("mainTableShowType");
        // Keeps the seed's show type for the @After method, then sets it to 1; under that value
        // the test expects the home page's tool row to appear.
        api().seed.put("mainTableShowType", "1");
        int author = user("话题作者");
        // Two moments in section 113 and one in section 82; the topics screen must show exactly
        // two rows.
        momentsIn(113, author, "话题一", "话题二");
        momentsIn(82, author, "活动一");
        loginNewUser("看话题");
        MainActivity main = StartTest.startToMain();

        ListView list = (ListView) teachingHome(main).getView().findViewById(R.id.lv_container);
        View tool = inHeaders(list, R.id.item_newteaching_tool);
        // The tool row is found at once, but it is clicked only after it becomes visible.
        waitUntil("the tool row", () -> tool.getVisibility() == View.VISIBLE);
        tool.findViewById(R.id.rl_follow).performClick();
        OfficialActivity topics = followScreen(OfficialActivity.class);
        assertEquals("话题", text(topics, R.id.title));
        ListView shown = (ListView) topics.findViewById(R.id.lv_container);
        waitUntil("the topics", () -> rows(shown).getCount() == 2);
        // 话题二 was created second, so the list shows the newest first.
        assertEquals("话题二", ((MomentsBean) rows(shown).getItem(0)).getDescription());
    }

    @Test
    public void headlines_listTheOperatorsNews_andOpenOne() {
        StartTest.startToMain();
        // The home headline row opens it only while its own headline list has not arrived.
        InformationActivity news = launch(InformationActivity.class, new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class));
        ListView list = (ListView) news.findViewById(R.id.lv_information);
        JSONArray items = api().seed.getJSONObject("adGroups").getJSONArray("list");
        // The screen lists the seed's adGroups entries, one row for each.
        waitUntil("the headlines", () -> list.getAdapter().getCount() == items.size());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(items.getJSONObject(0).getString("title"), ((TextView) row.findViewById(R.id.item_information_tvTitle)).getText().toString());
        // Clicking the first row opens the tag screen with that headline's "to" value as tagName.
        list.performItemClick(row, 0, 0);
        TagActivity tag = follow(TagActivity.class);
        assertEquals(items.getJSONObject(0).getString("to"), tag.getIntent().getStringExtra("tagName"));
    }

    private static int reviewedEvent(int owner, String title, double lat, double lng) throws Exception {
        // Starts one day (86400000 ms) from now and lasts three hours.
        long start = System.currentTimeMillis() + 86400000L;
        // JSONObject(true) keeps the keys in insertion order.
        JSONObject e = new JSONObject(true).fluentPut("title", title).fluentPut("content", "详情").fluentPut("contact", "13800000000")
                .fluentPut("address", "上海·某处").fluentPut("latitude", lat).fluentPut("longitude", lng)
                .fluentPut("startTime", start).fluentPut("endTime", start + 3 * 3600000L);
        int id = api().as(owner, "POST", "/activities", e).getIntValue("id");
        // Status 1 marks the event as reviewed, which the hot list requires.
        api().reviewEvent(id, 1);
        return id;
    }

    @Test
    public void hotAndNearbyEvents_showReviewedEventsOnly_andOpenOne() throws Exception {
        int owner = user("办活动的");
        int far = reviewedEvent(owner, "远处的活动", 39.9, 116.4);
        int near = reviewedEvent(owner, "近处的活动", HZ_LAT + 0.01, HZ_LNG);
        // An event that is never reviewed; the hot list's row count must equal the number of
        // status-1 events, so it stays out.
        api().as(owner, "POST", "/activities", new JSONObject().fluentPut("title", "没审核的")
                .fluentPut("startTime", 1).fluentPut("endTime", 3600001));
        // Viewing the far event once makes it the more viewed one, so it heads the hot list ahead
        // of the near one.
        api().as(owner, "GET", "/activities/" + far, null);
        // The near event lies 0.01 degrees north of this point, about 1.1 km; the far one lies
        // much farther away.
        deviceAt(HZ_LAT, HZ_LNG);
        StartTest.startToMain();
        // NearByFragment's 热门活动 link opens it; that fragment's Find tab is not hosted by the present tabs.
        NearByEventActivity events = launch(NearByEventActivity.class, new Intent(RuntimeEnvironment.getApplication(), NearByEventActivity.class));
        ListView list = (ListView) events.findViewById(R.id.lv_event);
        // Waits until the near event has arrived, not for a fixed count.
        waitUntil("the hot events", () -> ids(rows(list)).contains(near));
        List<Integer> hot = ids(rows(list));
        assertTrue("the most viewed first", hot.indexOf(far) < hot.indexOf(near));
        assertTrue("only reviewed events", rows(list).getCount() == api().events.values().stream().filter(e -> e.getIntValue("status") == 1).count());

        events.findViewById(R.id.rb_nearby_event).performClick();
        // The nearby tab sorts by distance from the device, so the near event moves to row 0.
        waitUntil("the nearby events", () -> ids(rows(list)).indexOf(near) == 0);

        list.performItemClick(null, 0, 0);
        EventInfoActivity info = follow(EventInfoActivity.class);
        assertEquals("近处的活动", text(info, R.id.tv_title));
        // Nothing had viewed the near event before; opening its details brings the count to one.
        waitUntil("the details", () -> "1人查看".equals(text(info, R.id.tv_look_count)));
    }

    private static List<Integer> ids(Adapter events) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < events.getCount(); i++) {
            ids.add(((EventBean) events.getItem(i)).getId());
        }
        return ids;
    }

    private static File picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "event.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a 40 by 30 PNG into the cache dir for the publish form to upload; an existing
            // file of that name is overwritten.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks a day and hour in the date dialog that the view opened. */
    private static void pickDate(View opener, Calendar c) {
        opener.performClick();
        idle();
        Dialog d = dialog();
        WheelView year = (WheelView) d.findViewById(R.id.year);
        // The year wheel starts at its adapter's first item, so the index is the offset from that
        // year: if the first item is year Y, a date in year Y+1 sets index 1.
        year.setCurrentItem(c.get(Calendar.YEAR) - Integer.parseInt(year.getAdapter().getItem(0)));
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) d.findViewById(R.id.hour)).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        ((WheelView) d.findViewById(R.id.min)).setCurrentItem(0);
        // The other wheels take zero-based indexes. Calendar months already count from 0, days
        // count from 1 (hence the minus one), hours map straight across, and minutes go to 0 so
        // times fall on the hour. rl_finish then confirms the choice.
        d.findViewById(R.id.rl_finish).performClick();
        idle();
    }

    @Test
    public void publishesAnEvent_itWaitsForReviewInMyEvents_endBeforeStartIsRefused() throws Exception {
        int me = loginNewUser("办活动");
        deviceAt(LAT, LNG);
        MainActivity main = StartTest.startToMain();
        // NearByEventActivity's 我的活动 opens My events (and so does a review notice).
        NearByEventActivity events = launch(NearByEventActivity.class, new Intent(main, NearByEventActivity.class));
        events.myEvent(null);
        MineEventActivity mine = follow(MineEventActivity.class);
        mine.publishEvent(null);
        PublishEventActivity publish = follow(PublishEventActivity.class);

        type(publish, R.id.et_title, "周末街舞聚会");
        type(publish, R.id.et_content, "一起跳舞");
        type(publish, R.id.et_contact, "13800001111");
        MediaBean picture = new MediaBean();
        picture.setFilePath(picture().getAbsolutePath());
        // Adding to the application's selection list puts the picture on the form, as the single
        // image sent below shows.
        MainApplication.getInstance().getSelectList().add(picture);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 14);
        Calendar end = (Calendar) start.clone();
        // Start is two days ahead at 14:00, and end is the same day at 10:00, four hours before
        // the start.
        end.set(Calendar.HOUR_OF_DAY, 10);
        pickDate(publish.findViewById(R.id.tv_starttime), start);
        pickDate(publish.findViewById(R.id.tv_endtime), end);
        publish.toPublish(null);
        assertEquals("活动时间不能少于1小时", lastToast());
        // The refusal sends nothing: no event on the server belongs to this user yet.
        assertTrue(api().events.values().stream().noneMatch(e -> e.getIntValue("userId") == me));

        end.set(Calendar.HOUR_OF_DAY, 15); // exactly one hour is long enough
        pickDate(publish.findViewById(R.id.tv_endtime), end);
        // %tF prints the date as year-month-day, so the field shows the end day followed by 15:00.
        assertEquals(String.format("%tF 15:00", end.getTime()), text(publish, R.id.tv_endtime));
        publish.toPublish(null);
        waitUntil("the event to be sent", publish::isFinishing);
        assertEquals("提交成功，审核通过之后将自动展示", lastToast());
        JSONObject sent = api().events.values().stream().filter(e -> e.getIntValue("userId") == me).findFirst().get();
        assertEquals("周末街舞聚会", sent.getString("title"));
        // Status 0 means waiting for review; the latitude comes from the device location set by
        // deviceAt.
        assertEquals(0, sent.getIntValue("status"));
        assertEquals(LAT, sent.getDoubleValue("latitude"), 1e-6);
        // pickDate set the minutes to 0, so the span is exactly 3600000 ms.
        assertEquals(3600000L, sent.getLongValue("endTime") - sent.getLongValue("startTime"));
        assertEquals(1, sent.getJSONArray("images").size());
        // The image path on the event must name a file that the server received.
        assertNotNull(api().files.get(sent.getJSONArray("images").getJSONObject(0).getString("path")));

        // Opens My events anew from the nearby events screen, so it loads after the publish screen
        // has closed.
        events.myEvent(null);
        MineEventActivity again = follow(MineEventActivity.class);
        ListView list = (ListView) again.findViewById(R.id.lv_event);
        waitUntil("my event", () -> rows(list).getCount() == 1);
        assertEquals("waiting for review", 0, ((EventBean) rows(list).getItem(0)).getStatus());

        // Once the event is marked reviewed on the server, a fresh My events screen shows status
        // 1.
        api().reviewEvent(sent.getIntValue("id"), 1);
        events.myEvent(null);
        MineEventActivity reviewed = follow(MineEventActivity.class);
        ListView reviewedList = (ListView) reviewed.findViewById(R.id.lv_event);
        waitUntil("the reviewed event", () -> rows(reviewedList).getCount() == 1);
        assertEquals(1, ((EventBean) rows(reviewedList).getItem(0)).getStatus());
    }

    @Test
    public void groups_listNearbyGroups_openOne_andCreateAGroup() {
        int me = loginNewUser("建群");
        StartTest.startToMain();
        // Nothing in the app opens the nearby groups screen.
        NearByGroupActivity groups = launch(NearByGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(), NearByGroupActivity.class));
        ListView list = (ListView) groups.findViewById(R.id.iv_group);
        // The four entries are read at once, without a wait.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        follow(GroupInfoActivity.class);

        groups.newGroup(null);
        NewGroupActivity create = follow(NewGroupActivity.class);
        type(create, R.id.et_name, "周末舞团");
        create.newGroup(null);
        // A name alone is refused with a toast about the missing introduction, read right after
        // the call.
        assertEquals("群介绍不能为空", lastToast());
        type(create, R.id.et_intro, "每周六练舞");
        create.newGroup(null);
        waitUntil("the group", create::isFinishing);
        assertEquals("创建群组成功", lastToast());
        // The new group is the last one the server holds.
        JSONObject group = api().groups.get(api().groups.size() - 1);
        assertEquals("周末舞团", group.getString("name"));
        assertEquals("每周六练舞", group.getString("description"));
        assertEquals(me, group.getIntValue("owner"));
    }

    @Test
    public void reportsTheDevicesLocation_whenTheAppStarts() {
        int me = loginNewUser("定位");
        deviceAt(LAT, LNG);
        StartTest.startToMain();
        // The app sends the device location on start; the wait ends once the server record has it.
        waitUntil("the location on the server", () -> api().users.get(me).getJSONObject("userLocation") != null);
        assertEquals(LAT, api().users.get(me).getJSONObject("userLocation").getDoubleValue("latitude"), 1e-6);
        // The same location is also kept locally and read back through DaoUtil.
        assertEquals(LNG, DaoUtil.getInstance().getMyLocation().getLongitude(), 1e-6);
    }

    /** A user that the server knows at a place: north of Shenzhen's centre by {@code north} degrees. */
    private static int nearbyUser(String nick, int gender, double north) throws Exception {
        int id = user(nick);
        // The user updates its own record with the gender and a location north of the centre:
        // 0.001 degrees is about 110 m, and 0.05 degrees about 5.5 km.
        api().as(id, "PUT", "/users/" + id, new JSONObject().fluentPut("gender", gender)
                .fluentPut("userLocation", new JSONObject().fluentPut("latitude", SZ_LAT + north).fluentPut("longitude", SZ_LNG)));
        return id;
    }

    @Test
    public void nearbyDancersAndTheirMoments_andTheFullListFilteredByGender() throws Exception {
        int he = nearbyUser("近处的他", 0, 0.001);
        int she = nearbyUser("远一点的她", 1, 0.05);
        // Her moment is posted at her own location; it is the moment the nearby list is expected
        // to show.
        api().as(she, "POST", "/moments", new JSONObject().fluentPut("type", 1).fluentPut("description", "附近的动态")
                .fluentPut("latitude", SZ_LAT + 0.05).fluentPut("longitude", SZ_LNG));
        loginNewUser("找舞友");
        deviceAt(SZ_LAT, SZ_LNG);
        MainActivity main = StartTest.startToMain();
        // The nearby screens are opened only once the device location is stored.
        waitUntil("the location", () -> DaoUtil.getInstance().getMyLocation() != null);

        main.switchTab(MainActivity.TAB_FIND);
        idle();
        main.findViewById(R.id.frag_findnew_rlayoutPeopleNearby).performClick();
        NearDancerActivity dancers = followScreen(NearDancerActivity.class);
        ListView moments = (ListView) dancers.findViewById(R.id.lv_dancer);
        RecyclerView strip = (RecyclerView) inHeaders(moments, R.id.recyclerView);
        // At least three people in the header strip and one moment in the list mean both requests
        // have answered.
        waitUntil("the nearby dancers", () -> strip.getAdapter().getItemCount() >= 3 && rows(moments).getCount() >= 1);
        assertEquals("附近的动态", ((MomentsBean) rows(moments).getItem(0)).getDescription());

        inHeaders(moments, R.id.iv_list).performClick();
        FunnyPeopleActivity people = followScreen(FunnyPeopleActivity.class);
        assertEquals("附近的人", text(people, R.id.title));
        ListView list = (ListView) people.findViewById(R.id.lv_nearby);
        waitUntil("everyone nearby", () -> rows(list).getCount() >= 3);
        assertEquals("the nearest first", he, ((UserBean) rows(list).getItem(1)).getId());
        people.choice(null);
        // The third option in the dialog that choice opens filters the list to gender 1.
        dialog().findViewById(R.id.tv_item3).performClick();
        // A count of at least one is needed as well, because allGender passes an empty list.
        waitUntil("only women", () -> rows(list).getCount() >= 1 && allGender(rows(list), 1));
        boolean found = false;
        for (int i = 0; i < rows(list).getCount(); i++) {
            found |= ((UserBean) rows(list).getItem(i)).getId() == she;
        }
        assertTrue(found);
    }


    /**
     * Checks each row's gender and returns false at the first mismatch; an empty adapter passes.
     */
    private static boolean allGender(Adapter a, int gender) {
        for (int i = 0; i < a.getCount(); i++) {
            if (((UserBean) a.getItem(i)).getGender() != gender) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void introVideo_playsTheBundledVideoAndLoops() {
        StartTest.startToMain();
        // Nothing in the app opens the video guide; the splash opens GuideActivity (StartTest).
        GuideNewActivity guide = launch(GuideNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuideNewActivity.class));
        VideoView video = (VideoView) guide.findViewById(R.id.vv_video);
        ShadowVideoView shadow = shadowOf(video);
        // The view plays a raw resource bundled in the app package, addressed by its numeric
        // resource id.
        assertEquals("android.resource://cn.selvoto/2131165184", shadow.getVideoURIString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Firing the completion listener by hand ends the video; the state returns to START at
        // position 0, so it plays again.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void adPopUp_opensThePageItsTypeNames_andReportsTheClick() {
        MainActivity main = StartTest.startToMain();
        waitUntil("the ad", () -> main.getSupportFragmentManager().findFragmentByTag("AdsDialog") != null);
        AdsDialog ads = (AdsDialog) main.getSupportFragmentManager().findFragmentByTag("AdsDialog");
        // idle() lets the dialog's pager lay out its pages before the first child is clicked.
        idle();
        ViewPager pages = (ViewPager) ads.getView().findViewById(R.id.view_pager);
        JSONObject ad = api().seed.getJSONObject("advertisements").getJSONArray("entities").getJSONObject(0);
        // The first seed ad is of type web, so its jump value opens as a link in the web page
        // screen.
        assertEquals("web", ad.getString("type"));
        // The count taken before the click lets the wait end on this click's report alone, and
        // get(clicks) reads that report.
        int clicks = api().adClicks.size();
        pages.getChildAt(0).performClick();
        WebPageActivity web = follow(WebPageActivity.class);
        assertEquals(ad.getString("jump"), web.getIntent().getStringExtra("link"));
        waitUntil("the click report", () -> api().adClicks.size() == clicks + 1);
        assertEquals(ad.getString("jump"), api().adClicks.get(clicks).getString("object"));
    }

    @Test
    public void adPopUp_withTwoAds_holdsAPageOnEachSide() {
        JSONArray ads = api().seed.getJSONObject("advertisements").getJSONArray("entities");
        // Adds a second ad, of type tag, to the seed.
        ads.add(new JSONObject().fluentPut("type", "tag").fluentPut("jump", "每日一舞").fluentPut("image", "/IMAGE/seed/cover.jpg"));
        try {
            MainActivity main = StartTest.startToMain();
            waitUntil("the ad", () -> main.getSupportFragmentManager().findFragmentByTag("AdsDialog") != null);
            idle();
            ViewPager pages = (ViewPager) ((AdsDialog) main.getSupportFragmentManager().findFragmentByTag("AdsDialog")).getView().findViewById(R.id.view_pager);
            // the ad shown, and the one that a swipe either way brings in
            assertEquals(3, pages.getChildCount());
        } finally {
            // Removes the added ad whatever the outcome, so later tests see a single ad again.
            ads.remove(1);
        }
    }
}
