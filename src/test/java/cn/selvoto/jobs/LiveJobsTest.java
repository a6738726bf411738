/*
 * Drives the app's live-room screens under Robolectric against the local HTTP and IM servers, and
 * checks both what the screens show and what the servers then hold. Each test seeds users,
 * anchors, follows or gifts through api() and live(), logs in with loginLive, and reaches a room
 * through openLiveList and enterRoom, or through watch, which also runs the started services and
 * waits for the chat join. Every wait polls with waitUntil until the UI or the server state
 * matches. The chat service, the current room and the extra IM clients live in fields that
 * closeRoomAndChatService tears down after each test. provideChatService has to register the
 * binder before a room is built.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtetia.chat.im.client.IMClient;
import com.obtetia.chat.im.client.SocketConfig;
import com.obtetia.chat.im.packet.client.in.CommentReplyPacket;
import com.obtetia.chat.im.packet.client.in.LoginReplyPacket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.ContributionActivity;
import cn.selvoto.activity.LiveMainActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MyConcernActivity;
import cn.selvoto.activity.PayActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.fragment.NewTeachingHomeFragment;
import localserver.LiveApi;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.gift.dialog.SendGiftsView;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.adapter.ChatMsgAdapter;
import tv.garvoza.play.bean.RecommendExpertBean;
import tv.garvoza.play.db.GiftDao;
import tv.garvoza.play.fragment.PlayLiveFragment;
import tv.garvoza.play.fragment.PlayVideoFragment;
import tv.garvoza.play.service.ChatService;
import tv.garvoza.play.service.DownloadGiftServer;
import tv.garvoza.play.service.ReceiveListener;
import tv.garvoza.play.view.GiftDialog;
import tv.garvoza.play.view.SendTicketDialog;
import tv.garvoza.play.view.UserInfoView;

/** The live rooms, from the live tile of the home page, against the local HTTP and IM servers. */
public class LiveJobsTest extends JobTestCase {

    /**
     * Created at most once per test by provideChatService and reused by each later room.
     * runStartedServices delivers ChatService start requests to this instance, so it must already
     * be set when such a request is queued.
     */
    private ServiceController<ChatService> chat;
    /**
     * Holds the room most recently built by enterRoom. A second enterRoom overwrites it, so a test
     * opening two rooms must first destroy the earlier one, as leaveRoom does.
     */
    private ActivityController<VideoPlayActivity> roomController;

    /**
     * View animations run as the framework runs them (on draw): Robolectric's own runner would
     * keep a removed fragment's exit animation going for ever once its container is detached.
     */
    @Before
    public void realViewAnimations() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        // A scale of zero is global to ValueAnimator, so closeRoomAndChatService puts it back to 1
        // for whatever runs next.
        animatorScale(0f);
        WalletBean.localWallet = 0; // the app's process starts anew, with no wallet read yet
    }

    /**
     * Order matters here: pending answers are drained first, then the extra IM clients are cut
     * off, and only then are the room and the chat service destroyed and the animation settings
     * restored.
     */
    @After
    public void closeRoomAndChatService() throws Exception {
        // Ten rounds of 50 ms give late answers about half a second, and each idle() runs whatever
        // they posted to the main looper.
        for (int i = 0; i < 10; i++) { // answers still on their way land while the room is open
            Thread.sleep(50);
            idle();
        }
        // The list needs no clearing, because JUnit 4 builds a fresh test instance for each test
        // method, so it starts empty every time.
        for (IMClient c : members) c.disconnect(false);
        // The isDestroyed check skips a room that leaveRoom has already taken through pause, stop
        // and destroy.
        if (roomController != null && !roomController.get().isDestroyed()) roomController.pause().stop().destroy();
        if (chat != null) chat.destroy();
        ShadowView.setUseRealViewAnimations(false);
        animatorScale(1f);
    }

    /** Leaves the room by the back key; the system then destroys it. */
    void leaveRoom() {
        // The isFinishing assertion proves the back key closed the room itself and not some panel
        // inside it. Robolectric does not finish the lifecycle on its own, so the controller
        // drives pause, stop and destroy.
        roomController.get().onBackPressed();
        assertTrue(roomController.get().isFinishing());
        roomController.pause().stop().destroy();
        idle();
    }

    /** The room binds ChatService; the system would create it once and hand its binder over. */
    void provideChatService() {
        // Returning early makes every room of one test share a single service, as a bound service
        // stays alive in the system.
        if (chat != null) return;
        Application app = RuntimeEnvironment.getApplication();
        // The service is only created, never started. Its onBind result is registered so that any
        // bindService for this component receives that binder, and the intent passed to onBind is
        // empty.
        chat = Robolectric.buildService(ChatService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
                chat.get().onBind(new Intent()));
    }

    static LiveApi live() {
        return LiveApi.get();
    }

    /** Logs in (the live member is the same id) and waits for the live account's login too. */
    static int loginLive(String nick) {
        int me = loginNewUser(nick);
        // Matching the member id, and not just isLogin, keeps a login left over from another user
        // from passing this wait.
        waitUntil("the live login", () -> MemberBean.isLogin() && MemberBean.getInstance().getMemberid() == me);
        return me;
    }

    /** From the home page's live tile to the live list. */
    static LiveMainActivity openLiveList() {
        MainActivity main = StartTest.startToMain();
        NewTeachingHomeFragment home = null;
        // If the "home" fragment holds several NewTeachingHomeFragment children, the last one in
        // the child list is used.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().getFragments()) {
            if (f instanceof NewTeachingHomeFragment) home = (NewTeachingHomeFragment) f;
        }
        assertNotNull(home);
        ListView list = (ListView) home.getView().findViewById(R.id.lv_container);
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        View tile = null;
        // The live tile is searched for only among the list's header views. Each header is built
        // fresh through getView(i, null, list), and the loop stops at the first one holding
        // rl_video_live.
        for (int i = 0; i < a.getHeadersCount() && tile == null; i++) {
            tile = a.getView(i, null, list).findViewById(R.id.rl_video_live);
        }
        assertNotNull(tile);
        tile.performClick();
        idle();
        LiveMainActivity rooms = follow(LiveMainActivity.class);
        RecyclerView rv = (RecyclerView) rooms.findViewById(R.id.rv_live);
        // Returns only once the room list's adapter holds at least two entries.
        waitUntil("the live rooms", () -> rv.getAdapter().getItemCount() >= 2);
        return rooms;
    }

    /** Taps the room of the anchor in the live list and opens the player it starts. */
    VideoPlayActivity enterRoom(LiveMainActivity rooms, String anchorNick) {
        RecyclerView rv = (RecyclerView) rooms.findViewById(R.id.rv_live);
        // Children exist only for laid-out rows, so a 40000-pixel-tall layout makes the
        // RecyclerView create a row for every room that fits.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 40000);
        View row = null;
        // If more than one row shows the nick, the last such row is kept.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.userName);
            if (name != null && anchorNick.equals(name.getText().toString())) row = rv.getChildAt(i);
        }
        assertNotNull("a room of " + anchorNick, row);
        row.findViewById(R.id.recycleView_item).performClick();
        // The service has to be ready before setup() below, because the room binds ChatService
        // while it starts.
        provideChatService();
        Intent next = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the new activity through create, start and resume with the intent the row
        // click started.
        roomController = Robolectric.buildActivity(VideoPlayActivity.class, next).setup();
        return roomController.get();
    }

    /** Opens the card of a member from the room's viewer list, once the member is in it. */
    static UserInfoView cardOfViewer(VideoPlayActivity room, long member) {
        RecyclerView users = (RecyclerView) room.findViewById(R.id.user_list_view);
        tv.garvoza.play.adapter.UserAdapter a = (tv.garvoza.play.adapter.UserAdapter) users.getAdapter();
        // A one-element array lets the polling lambda record the row, since lambdas may only
        // capture effectively final locals.
        View[] row = new View[1];
        waitUntil("the member in the viewer list", () -> {
            // The list is measured and laid out again on each poll, because viewers arrive over IM
            // and rows appear only after a new layout. The 200-pixel height bounds which rows get
            // laid out.
            users.measure(0, 0);
            users.layout(0, 0, 1080, 200);
            for (int i = 0; i < users.getChildCount(); i++) {
                // Each child is mapped back to its adapter position to read the member id, so the
                // match does not depend on the order of the children.
                if (a.getUserAt(users.getChildAdapterPosition(users.getChildAt(i))).getMemberid() == member) row[0] = users.getChildAt(i);
            }
            return row[0] != null;
        });
        // Tapping the viewer's avatar opens the card, and card() then takes the topmost one from
        // the dialog layout.
        row[0].findViewById(R.id.header_iv).performClick();
        idle();
        return card(room);
    }

    /** Waits for a text view of a screen, dialog or view to show the text. */
    static void waitText(Object in, int id, String expected) {
        // The container is told apart by type: an Activity or a Dialog uses its own findViewById,
        // and anything else is cast to View.
        java.util.function.Supplier<String> shown = () -> text(in instanceof android.app.Activity ? ((android.app.Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id));
        try {
            waitUntil(expected, () -> expected.equals(shown.get()));
        } catch (AssertionError e) {
            assertEquals(expected, shown.get());
        }
    }

    /**
     * Animators end at once, as with the developer option "animator duration scale: off"; the
     * spinners that repeat for ever would otherwise keep Robolectric's looper busy for ever.
     */
    private static void animatorScale(float scale) throws Exception {
        // setDurationScale is a hidden static method of ValueAnimator and is not part of the
        // public SDK, so it is reached by reflection with a null target.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, scale);
    }

    /**
     * IM clients opened by imMember, each disconnected after the test.
     */
    private final List<IMClient> members = new ArrayList<>();

    /** Another member of the room on its own IM connection (another viewer's app); it keeps the comments it gets. */
    List<String> imMember(long memberid, String scid) {
        // The listener adds comments from the client's callbacks while the test thread polls the
        // list's size, so a copy-on-write list is used.
        final List<String> comments = new CopyOnWriteArrayList<>();
        SocketConfig config = new SocketConfig();
        config.setHost("127.0.0.1");
        config.setPort(server.im.getPort());
        config.setBeatHeartReadTimeOut(60);
        config.setBeatHeartWriteTimeOut(50);
        // The one-element holder lets the listener's callbacks reach the client that getInstance
        // returns. The steps run in a chain: on connect it logs in with the member id as a string
        // and an empty second argument, on the login reply it joins the room, and each comment is
        // then decoded as UTF-8.
        final IMClient[] client = new IMClient[1];
        client[0] = IMClient.getInstance(config, new ReceiveListener(RuntimeEnvironment.getApplication()) {
            @Override
            public void onServiceStatusConnectChanged(int state) {
                if (state == IMClient.STATE_CONNECTED) client[0].login(String.valueOf(memberid), "");
            }

            @Override
            public void onLoginResponse(LoginReplyPacket packet) {
                client[0].joinLive(scid);
            }

            @Override
            public void onCommentResponse(CommentReplyPacket packet) {
                comments.add(new String(packet.getCommentInfo(), StandardCharsets.UTF_8));
            }
        });
        // The client is recorded before connect(), so teardown disconnects it even when a later
        // wait fails.
        members.add(client[0]);
        client[0].connect();
        return comments;
    }

    /** Runs the services the app started, as the system would (the chat service is the bound one). */
    void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        // Drains the queue of started-service intents. ChatService requests go to the existing
        // bound instance, each DownloadGiftServer request gets a new instance built with its
        // intent, and any other intent is taken off the queue without being run.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(ChatService.class.getName())) {
                chat.startCommand(0, 1);
            } else if (i.getComponent().getClassName().equals(DownloadGiftServer.class.getName())) {
                Robolectric.buildService(DownloadGiftServer.class, i).create().startCommand(0, 1);
            }
        }
    }

    /** Opens the gift panel of the room once the gift list is stored, and waits for its gifts. */
    static SendGiftsView giftPanel(VideoPlayActivity room) {
        // The gift list reaches the DAO through DownloadGiftServer, which watch runs. Opening the
        // panel before that would show no gifts.
        waitUntil("the gift list", () -> GiftDao.getInstance(room).getNum() > 0);
        click(room, R.id.btn_gift);
        SendGiftsView panel = null;
        android.view.ViewGroup frame = room.getDialogLayout();
        for (int i = 0; i < frame.getChildCount(); i++) {
            // The panel is a child of the room's dialog layout and is not a Dialog. If more than
            // one is present, the last is kept.
            if (frame.getChildAt(i) instanceof SendGiftsView) panel = (SendGiftsView) frame.getChildAt(i);
        }
        assertNotNull("the gift panel", panel);
        final SendGiftsView p = panel;
        waitUntil("the gifts", p::isCanShow);
        // The panel's wallet line must match the server balance of the logged-in member, for
        // example 500 coins showing as "500金币".
        waitText(panel, R.id.goldCoin_value, live().goldcoin(MemberBean.getInstance().getMemberid()) + "金币");
        return panel;
    }

    /** Taps the gift of the name in the panel's grid. */
    static void pickGift(SendGiftsView panel, String name) {
        ViewPager pages = (ViewPager) panel.findViewById(R.id.gift_viewpager);
        // Only pages the ViewPager has already created as children are searched, so a gift on a
        // page not yet created is not found.
        for (int i = 0; i < pages.getChildCount(); i++) {
            GridView grid = (GridView) pages.getChildAt(i).findViewById(R.id.gift_gridview_view);
            for (int k = 0; k < grid.getAdapter().getCount(); k++) {
                // Each grid item is built fresh from the adapter, and the click goes through that
                // item view's own listener.
                View item = grid.getAdapter().getView(k, null, grid);
                if (name.equals(((TextView) item.findViewById(R.id.gift_name)).getText().toString())) {
                    item.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no gift " + name);
    }

    /** The contents of the room's chat list. */
    static List<String> chatLines(VideoPlayActivity room) {
        RecyclerView list = (RecyclerView) room.findViewById(R.id.message_list_view);
        ChatMsgAdapter a = (ChatMsgAdapter) list.getAdapter();
        List<String> lines = new ArrayList<>();
        // Reads the adapter's data and not its child views, so lines that have not been laid out
        // are still counted.
        for (int i = 0; i < a.size(); i++) lines.add(a.get(i).getContent());
        return lines;
    }

    /** The viewer card that the room shows. */
    static UserInfoView card(VideoPlayActivity room) {
        android.view.ViewGroup frame = room.getDialogLayout();
        // Scans from the last child downward, so the most recently added card is the one returned.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (frame.getChildAt(i) instanceof UserInfoView) return (UserInfoView) frame.getChildAt(i);
        }
        throw new AssertionError("no viewer card");
    }

    static String text(View v) {
        // Throws if the view is null or is not a TextView.
        return ((TextView) v).getText().toString();
    }

    static void clickText(View v, String text) {
        View found = find(v, text);
        assertNotNull("a view showing " + text, found);
        found.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first search in child order. The view itself is tested first, so an outer TextView
        // is returned ahead of anything inside it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Enters the anchor's room from the live list, with the room's services running. */
    VideoPlayActivity watch(String anchorNick) {
        VideoPlayActivity room = enterRoom(openLiveList(), anchorNick);
        // Running the started services here delivers the chat service's start request and fetches
        // the gift archives that giftPanel waits for.
        runStartedServices();
        // The IM server's membership list for the room's scid is the proof that the app joined the
        // room's chat.
        waitUntil("the room's chat joined", () -> server.im.members(room.bean.getScid()).contains(MemberBean.getInstance().getMemberid()));
        return room;
    }

    /** An app user who goes on air as an anchor (an operator's or another user's doing). */
    static long anchor(String nick, String title) {
        // The new user is put on air at once. The room id that startLive returns is discarded
        // here, so tests that need it call startLive themselves.
        long id = api().createUser(newPhone(), "secret1", nick).getIntValue("id");
        live().startLive(id, title);
        return id;
    }

    @Test
    public void watchesALiveRoomWithItsHeaderAndViewerCount_thenItsReplay() {
        anchor("主播甲", "晚间街舞课");
        int me = loginLive("观众甲");
        VideoPlayActivity room = enterRoom(openLiveList(), "主播甲");
        String scid = room.bean.getScid();
        assertTrue(room.playFragment instanceof PlayLiveFragment);
        // The header count appears once the room's viewer data arrives, so it is waited for, while
        // the anchor's name is already set.
        waitText(room, R.id.number_tv, "1 人");
        assertEquals("主播甲", text(room, R.id.name_tv));
        assertTrue(live().rooms.get(scid).viewers.contains((long) me));
        // The room is left before endLive, so the replay below opens as a new activity in a fresh
        // controller.
        leaveRoom();

        live().endLive(scid);
        // Once the live has ended, the same anchor's entry opens the same scid as a replay, played
        // by PlayVideoFragment and counted in "观看" and not "人".
        VideoPlayActivity replay = enterRoom(openLiveList(), "主播甲");
        assertEquals(scid, replay.bean.getScid());
        assertTrue(replay.playFragment instanceof PlayVideoFragment);
        waitText(replay, R.id.number_tv, "1 观看");
    }

    @Test
    public void browsesTheLiveRooms_andTheAnchorsItFollows() {
        long followed = anchor("关注的主播", "关注的房间");
        anchor("别的主播", "别的房间");
        int me = loginLive("逛直播");
        // The follow is stored on the server before the list opens, so the "my follows" page has
        // something to load.
        live().addFollow(me, followed);

        LiveMainActivity rooms = openLiveList();
        RecyclerView rv = (RecyclerView) rooms.findViewById(R.id.rv_live);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 40000);
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Casts each row's userName without a null check, so every laid-out row must carry
            // that view.
            if ("关注的主播".equals(((TextView) rv.getChildAt(i).findViewById(R.id.userName)).getText().toString())) row = rv.getChildAt(i);
        }
        assertNotNull(row);
        assertEquals("关注的房间", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("直播中", ((TextView) row.findViewById(R.id.video_count)).getText().toString());

        click(rooms, R.id.tv_concern);
        MyConcernActivity concern = follow(MyConcernActivity.class);
        ListView list = (ListView) concern.findViewById(R.id.listview_concern);
        // Exactly one row is expected, because only one of the two anchors is followed.
        waitUntil("the followed anchors' rooms", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals("关注的主播", text(mine.findViewById(R.id.userName)));
        assertEquals("直播中", text(mine.findViewById(R.id.video_count)));
        // The click only starts the room. The test checks the started intent's LiveBean extra
        // "bean" and does not build the activity.
        mine.findViewById(R.id.recycleView_item).performClick();
        Intent next = nextStarted();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(followed, ((LiveBean) next.getParcelableExtra("bean")).getMemberid());
    }

    @Test
    public void sendsAChatMessageAndADanmaku_theyReachAnotherMember_anEmptyOneIsRefused() {
        anchor("聊天主播", "聊天房间");
        int me = loginLive("发言观众");
        VideoPlayActivity room = watch("聊天主播");
        String scid = room.bean.getScid();
        long other = api().createUser(newPhone(), "secret1", "旁听观众").getIntValue("id");
        List<String> heard = imMember(other, scid);
        waitUntil("the other member in the room", () -> server.im.members(scid).contains(other));

        // A send with an empty field raises the toast and reaches nobody, which the later count of
        // one heard line and one stored comment also confirms.
        click(room, R.id.btn_send);
        assertEquals("评论内容不能为空", lastToast());

        type(room, R.id.edit_chat, "老师跳得真好");
        click(room, R.id.btn_send);
        waitUntil("my line in the room", () -> chatLines(room).contains("老师跳得真好"));
        waitUntil("the other member hears it", () -> heard.size() == 1);
        JSONObject line = JSON.parseObject(heard.get(0));
        assertEquals("老师跳得真好", line.getString("content"));
        assertEquals("发言观众", line.getString("nickname"));
        assertEquals(1, live().rooms.get(scid).comments.size());

        // danmaku: with the keyboard up the room loads the danmaku price; each one is bought
        keyboard(room, true);
        long before = live().goldcoin(me);
        waitUntil("the wallet read", () -> WalletBean.localWallet == before);
        com.kyleduo.switchbutton.SwitchButton danmaku = (com.kyleduo.switchbutton.SwitchButton) room.findViewById(R.id.danma_switch_button);
        danmaku.setChecked(true);
        type(room, R.id.edit_chat, "弹幕来了");
        click(room, R.id.btn_send);
        // One danmaku costs exactly 1 coin on the server, and the second line the other member
        // hears is flagged danmaku.
        waitUntil("the danmaku bought", () -> live().goldcoin(me) == before - 1);
        waitUntil("the other member sees it", () -> heard.size() == 2);
        JSONObject d = JSON.parseObject(heard.get(1));
        assertEquals("弹幕来了", d.getString("content"));
        assertTrue(d.getBooleanValue("danmaku"));
        keyboard(room, false);
    }

    /**
     * The soft keyboard as the system reports it: the window's visible frame loses its lower half
     * while the keyboard is up. The room watches that frame to show its input bar.
     */
    static void keyboard(VideoPlayActivity room, boolean up) {
        View root = room.getWindow().getDecorView();
        // Halving the display height while the decor view keeps its size makes the visible frame
        // lose its lower half. Passing false restores the full height, so every test that raises
        // the keyboard should lower it again.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(up ? root.getHeight() / 2 : root.getHeight());
        // Global-layout listeners run only when they are dispatched, so the room's keyboard
        // watcher is triggered by hand and its posted work is then run by idle().
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
    }

    @Test
    public void sendsAGift_theWalletGoesDownByItsPrice_aGiftTheWalletCannotPayIsRefused() {
        long anchor = anchor("礼物主播", "礼物房间");
        int me = loginLive("送礼观众");
        VideoPlayActivity room = watch("礼物主播");
        long before = live().goldcoin(me);
        SendGiftsView panel = giftPanel(room);
        assertEquals(before + "金币", text(panel.findViewById(R.id.goldCoin_value)));

        pickGift(panel, "城堡");
        panel.findViewById(R.id.send_gift_btn).performClick();
        idle();
        // The castle costs more than the wallet holds, so the not-enough-coins layout shows and
        // the server balance stays unchanged. Cancelling closes that prompt before the next pick.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.gold_coin_not_enough_lay).getVisibility());
        assertEquals(before, live().goldcoin(me));
        panel.findViewById(R.id.cancle_charge_btn).performClick();

        pickGift(panel, "舞鞋");
        panel.findViewById(R.id.send_gift_btn).performClick();
        // The shoe costs 10, so a wallet of 300 should reach 290. The last entry of the gift log
        // must then name this anchor as recipient and this room's scid.
        waitUntil("the purchase", () -> live().goldcoin(me) == before - 10);
        JSONObject bought = live().giftLog.get(live().giftLog.size() - 1);
        assertEquals(anchor, bought.getLongValue("to"));
        assertEquals(room.bean.getScid(), bought.getString("scid"));
        waitUntil("the wallet shown", () -> ((before - 10) + "金币").equals(text(panel.findViewById(R.id.goldCoin_value))));
    }

    @Test
    public void sendsARedPacket_thenOpensIt_theWalletPaysItsPriceAndGetsAShare() {
        anchor("红包主播", "红包房间");
        int me = loginLive("发红包");
        VideoPlayActivity room = watch("红包主播");
        String scid = room.bean.getScid();
        long before = live().goldcoin(me);
        SendGiftsView panel = giftPanel(room);
        pickGift(panel, "手气红包");
        panel.findViewById(R.id.send_gift_btn).performClick();
        // The red packet costs 100 coins, which are taken before any share is paid out.
        waitUntil("the red packet paid", () -> live().goldcoin(me) == before - 100);

        // The red-packet dialog shows up by itself after the send, so it is waited for and not
        // opened by a tap.
        waitUntil("the red packet shows", () -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        GiftDialog red = (GiftDialog) ShadowDialog.getLatestDialog();
        red.findViewById(R.id.start).performClick();
        waitUntil("my share", () -> live().redWinnings(scid).containsKey((long) me));
        long share = live().redWinnings(scid).get((long) me);
        assertTrue(share >= 1);
        // The balance is the price paid plus the share won, for example 1000 − 100 + 37 = 937, and
        // both the dialog and the panel must show it.
        assertEquals(before - 100 + share, live().goldcoin(me));
        waitText(red, R.id.tv_balance, String.valueOf(share));
        waitText(panel, R.id.goldCoin_value, (before - 100 + share) + "金币");
    }

    @Test
    public void sendsTicketsAsARedPacket_theTicketsLeftGoDown() {
        anchor("门票主播", "门票房间");
        int me = loginLive("送门票");
        VideoPlayActivity room = watch("门票主播");
        // The same arguments are passed before and after the send, so the two results can be
        // compared.
        int left = live().ticketsLeft(me, 40, 1);
        SendGiftsView panel = giftPanel(room);
        pickGift(panel, "门票");
        panel.findViewById(R.id.send_gift_btn).performClick();
        waitUntil("the ticket dialog", () -> ShadowDialog.getLatestDialog() instanceof SendTicketDialog);
        SendTicketDialog tickets = (SendTicketDialog) ShadowDialog.getLatestDialog();
        waitText(tickets, R.id.tv_last, "剩余" + left + "张");
        ((TextView) tickets.findViewById(R.id.et_num)).setText("1");
        tickets.findViewById(R.id.tv_send).performClick();
        waitUntil("the tickets sent", () -> live().ticketsLeft(me, 40, 1) == left - 1);
    }

    @Test
    public void recharges_theBillingStandInLeavesTheOrderUnpaid_andTheWalletAsItWas() {
        anchor("充值主播", "充值房间");
        int me = loginLive("充值观众");
        VideoPlayActivity room = watch("充值主播");
        long before = live().goldcoin(me);
        SendGiftsView panel = giftPanel(room);
        panel.findViewById(R.id.charge_lay).performClick();
        PayActivity pay = follow(PayActivity.class);
        RecyclerView products = (RecyclerView) pay.findViewById(android.R.id.list);
        // Waits for at least four products, and lays them out 4000 pixels tall so the second row
        // exists before it is clicked.
        waitUntil("the products", () -> products.getAdapter().getItemCount() >= 4);
        assertEquals(String.valueOf(before), text(pay, R.id.xkb_coin_tv));
        products.measure(0, 0);
        products.layout(0, 0, 1080, 4000);
        products.getChildAt(1).performClick();
        // The app asks whether to pay again only once the payment answer comes back, so both the
        // dialog type and its showing state are polled.
        waitUntil("the unpaid answer, and the offer to pay again", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("支付失败,需要重新支付吗?", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        // The newest order belongs to this member, is still "unpaid", and leaves the wallet
        // exactly as it was.
        JSONObject order = live().orders.get(live().orders.size() - 1);
        assertEquals(me, order.getLongValue("memberid"));
        assertEquals("unpaid", order.getString("status"));
        assertEquals(before, live().goldcoin(me));
    }

    @Test
    public void showsTheAnchorsContributionRanking_biggestGiverFirst() {
        long anchor = api().createUser(newPhone(), "secret1", "榜单主播").getIntValue("id");
        String scid = live().startLive(anchor, "榜单房间");
        long big = api().createUser(newPhone(), "secret1", "大方观众").getIntValue("id");
        long small = api().createUser(newPhone(), "secret1", "小气观众").getIntValue("id");
        // The small giver gives 10 twice and the big giver 500 once, so the big giver has to come
        // first in the ranking.
        for (Object[] g : new Object[][]{{small, 10L}, {big, 500L}, {small, 10L}}) {
            // fastjson's JSONObject(true) keeps keys in insertion order, and each row has the same
            // shape as a logged purchase.
            live().giftLog.add(new JSONObject(true).fluentPut("from", g[0]).fluentPut("to", anchor).fluentPut("scid", scid)
                    .fluentPut("giftid", 2).fluentPut("amount", 1).fluentPut("goldcoin", g[1]).fluentPut("time", System.currentTimeMillis()));
        }
        loginLive("看榜单");
        VideoPlayActivity room = watch("榜单主播");
        click(room, R.id.guardian_list);
        ContributionActivity ranking = follow(ContributionActivity.class);
        RecyclerView list = (RecyclerView) ranking.findViewById(android.R.id.list);
        waitUntil("the ranking", () -> list.getAdapter().getItemCount() >= 2);
        BaseAdapter<?, ?> a = (BaseAdapter<?, ?>) list.getAdapter();
        assertEquals(big, ((RecommendExpertBean) a.getItem(0)).getMemberid());
        assertEquals(small, ((RecommendExpertBean) a.getItem(1)).getMemberid());
    }

    @Test
    public void followsTheAnchorFromTheRoomHeader() {
        long anchor = anchor("被关注主播", "关注房间");
        int me = loginLive("关注观众");
        VideoPlayActivity room = watch("被关注主播");
        View follow = room.findViewById(R.id.follow_btn);
        // The follow button appears only after the room has loaded whether the anchor is already
        // followed, so it is waited for before the tap.
        waitUntil("the follow button", () -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // Both conditions must hold together: the server stores the follow and the app's answer
        // hides the button.
        waitUntil("the follow stored, and its answer hides the button",
                () -> live().isFollowing(me, anchor) && follow.getVisibility() == View.GONE);
    }

    @Test
    public void viewerCard_showsTheAnchor_followsAndReports() {
        long anchor = anchor("名片主播", "名片房间");
        int me = loginLive("看名片");
        VideoPlayActivity room = watch("名片主播");
        // Tapping the room header opens the anchor's card in the room's dialog layout.
        room.findViewById(R.id.info_header_view).performClick();
        idle();
        UserInfoView card = card(room);
        assertEquals("名片主播", ((TextView) card.findViewById(R.id.name_tv)).getText().toString());
        // The fans count starts at "0" and becomes "1" after the follow, which shows the card
        // reloads its numbers.
        waitUntil("the anchor's numbers", () -> ((TextView) card.findViewById(R.id.fans_tv)).getText().toString().equals("0"));

        card.findViewById(R.id.follow_btn).performClick();
        waitUntil("the follow", () -> live().isFollowing(me, anchor));
        waitUntil("the fans count", () -> ((TextView) card.findViewById(R.id.fans_tv)).getText().toString().equals("1"));

        card.findViewById(R.id.btn_play_report).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The feedback size is taken before the tap, so the new report is known to be the entry at
        // that index.
        int reports = live().feedback.size();
        clickText(sheet.getWindow().getDecorView(), "色情违规直播");
        // The toast is checked right after the tap, while the report reaches the server afterwards
        // and is polled for.
        assertEquals("举报成功", lastToast());
        waitUntil("the report", () -> live().feedback.size() == reports + 1);
        assertTrue(live().feedback.get(reports).getString("content").endsWith("会员ID：" + anchor + ";原因:色情违规直播"));
    }

    @Test
    public void viewerCard_asTheAnchorsManager_mutesAndUnmutesAnotherViewer() {
        long anchor = anchor("场控主播", "场控房间");
        long other = api().createUser(newPhone(), "secret1", "吵闹观众").getIntValue("id");
        int me = loginLive("场控");
        // Making the viewer the anchor's manager before entering is what makes the card offer the
        // mute control for other viewers.
        live().addManager(anchor, me);
        VideoPlayActivity room = watch("场控主播");
        imMember(other, room.bean.getScid());
        UserInfoView card = cardOfViewer(room, other);
        View mute = card.findViewById(R.id.no_speak_lay);
        waitUntil("the mute button", () -> mute.getVisibility() == View.VISIBLE);
        mute.performClick();
        // Muting puts the other viewer on the anchor's black list, and the same control then
        // toggles back, with its label following each state.
        waitUntil("muted", () -> live().isBlack(anchor, other));
        waitText(card, R.id.no_speak_txt, "取消拉黑");
        mute.performClick();
        waitUntil("unmuted", () -> !live().isBlack(anchor, other));
        waitText(card, R.id.no_speak_txt, "拉黑");
    }

    @Test
    public void viewerCard_followsTheSecondViewer_onlyThatViewerIsMarkedFollowed() {
        anchor("观众主播", "观众房间");
        long one = api().createUser(newPhone(), "secret1", "观众甲").getIntValue("id");
        long two = api().createUser(newPhone(), "secret1", "观众乙").getIntValue("id");
        int me = loginLive("关注观众乙");
        VideoPlayActivity room = watch("观众主播");
        imMember(one, room.bean.getScid());
        imMember(two, room.bean.getScid());
        tv.garvoza.play.adapter.UserAdapter a = (tv.garvoza.play.adapter.UserAdapter) ((RecyclerView) room.findViewById(R.id.user_list_view)).getAdapter();
        // Waits until both extra viewers are in the adapter's list, since they join over IM in
        // either order.
        waitUntil("both in the viewer list", () -> a.getList().stream().filter(u -> u.getMemberid() == one || u.getMemberid() == two).count() == 2);
        idle();
        // The viewer at adapter position 1 is taken, whoever that turns out to be, and the card is
        // opened for that member.
        long second = a.getUserAt(1).getMemberid();
        UserInfoView card = cardOfViewer(room, second);
        waitText(card, R.id.fans_tv, "0");
        card.findViewById(R.id.follow_btn).performClick();
        waitUntil("the follow", () -> live().isFollowing(me, second));
        idle();
        // Every listed user must carry isfocus 1 only if it is the followed member, and 0
        // otherwise, with the nickname as the failure message.
        for (tv.garvoza.play.bean.UserBean u : a.getList()) {
            assertEquals(u.getNickname(), u.getMemberid() == second ? 1 : 0, u.getIsfocus());
        }
    }

    @Test
    public void viewerCard_inTheAnchorsOwnRoom_setsAndCancelsAManager() {
        int me = loginLive("开播的我");
        // The logged-in user is the one on air here, so the viewer card offers the manager setting
        // for viewers in this room.
        String scid = live().startLive(me, "我的房间");
        long fan = api().createUser(newPhone(), "secret1", "热心观众").getIntValue("id");
        VideoPlayActivity room = watch("开播的我");
        imMember(fan, scid);
        UserInfoView card = cardOfViewer(room, fan);
        waitText(card, R.id.btn_setting, "设为场控");
        card.findViewById(R.id.btn_setting).performClick();
        waitUntil("the manager set", () -> live().isManager(me, fan));
        waitText(card, R.id.btn_setting, "取消场控");
        // Cancelling a manager asks for confirmation first, so the "确定" button in the latest
        // dialog is tapped.
        card.findViewById(R.id.btn_setting).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the manager cancelled", () -> !live().isManager(me, fan));
        waitText(card, R.id.btn_setting, "设为场控");
    }

    @Test
    public void sharesTheRoom_theShareStandInFails() {
        anchor("分享主播", "分享房间");
        loginLive("分享观众");
        VideoPlayActivity room = watch("分享主播");
        // until the room's share text has loaded the button answers "网络错误,请重试"; the viewer taps again
        waitUntil("the share dialog", () -> {
            // Each poll taps the share button again until a ShareDialog is showing.
            click(room, R.id.btn_share);
            return ShadowDialog.getLatestDialog() instanceof cn.selvoto.widget.ShareDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // Choosing the WeChat target ends in the "分享失败！" toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weixin).performClick();
        waitUntil("the share result", () -> toastShown("分享失败！"));
    }

    @Test
    public void theAnchorsOwnRoomEnds_theEndPageShowsTheSavedRoomsTotals() {
        int me = loginLive("自己开播");
        String scid = live().startLive(me, "我的直播");
        long fan = api().createUser(newPhone(), "secret1", "新粉丝").getIntValue("id");
        live().addFollow(fan, me);
        // One gift of 100 coins and one follower are seeded before the room ends, and the end page
        // must report exactly these totals.
        live().giftLog.add(new JSONObject(true).fluentPut("from", fan).fluentPut("to", me).fluentPut("scid", scid)
                .fluentPut("giftid", 3).fluentPut("amount", 1).fluentPut("goldcoin", 100).fluentPut("time", System.currentTimeMillis()));
        VideoPlayActivity room = watch("自己开播");
        live().endLive(scid);
        // The end page's views exist only once the room has ended, so their presence is what the
        // wait checks.
        waitUntil("the end page", () -> room.findViewById(R.id.diamond_num_tv) != null);
        waitText(room, R.id.diamond_num_tv, "100\n金币");
        assertEquals("1\n粉丝", text(room, R.id.praise_tv));
        assertEquals("0\n评论", text(room, R.id.comment_tv));
        // The follow button is hidden because the viewer here is the anchor of the room.
        assertEquals(View.GONE, room.findViewById(R.id.follow_bt).getVisibility());
    }

    @Test
    public void theRoomEnds_theEndPageShowsTheAudience_andFollowsTheAnchor() {
        long anchor = anchor("下播主播", "下播房间");
        int me = loginLive("看到最后");
        VideoPlayActivity room = watch("下播主播");
        live().endLive(room.bean.getScid());
        waitUntil("the end page", () -> room.findViewById(R.id.person_num) != null);
        // The logged-in viewer is the room's only viewer, so the total audience shown is 1.
        waitText(room, R.id.person_num, "1\n累计观看");
        View follow = room.findViewById(R.id.follow_bt);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitUntil("the follow", () -> live().isFollowing(me, anchor));
        // Following from the end page stores the follow and changes the button's text to "已关注".
        waitText(room, R.id.follow_bt, "已关注");
    }

    @Test
    public void giftArchives_aBrokenOneIsNotRecorded_andIsFetchedAgain() throws Exception {
        // Changes two entries of the shared seed's gift list. The finally block removes their
        // webpurl so later tests see the seed unchanged.
        JSONObject stage = live().seed.getJSONObject("gifts").getJSONArray("list").getJSONObject(3);
        JSONObject castle = live().seed.getJSONObject("gifts").getJSONArray("list").getJSONObject(4);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("1.webp"));
            byte[] frame = new byte[4096];
            // A fixed seed of 1 makes the random frame the same on every run. Random data hardly
            // compresses, so the zip is larger than 4096 bytes.
            new java.util.Random(1).nextBytes(frame);
            out.write(frame);
        }
        // Cutting the zip to its first 2000 bytes ends it inside the entry's data, so the stage
        // archive cannot be read in full.
        api().files.put("/gift/stage.zip", Arrays.copyOf(zip.toByteArray(), 2000));
        api().files.put("/gift/castle.zip", zip.toByteArray());
        stage.put("webpurl", "http://media.example/gift/stage.zip");
        castle.put("webpurl", "http://media.example/gift/castle.zip");
        try {
            loginLive("礼物文件");
            GiftDao gifts = GiftDao.getInstance(RuntimeEnvironment.getApplication());
            // The first run uses start id 1. It fetches the gifts in turn, records the castle, and
            // leaves gift 4's webpurl null because its archive is broken.
            Robolectric.buildService(DownloadGiftServer.class, new Intent()).create().startCommand(0, 1);
            // the gifts are fetched in turn: the castle's comes after the stage's broken archive
            waitUntil("the castle's archive", () -> gifts.getGiftByID(5) != null && gifts.getGiftByID(5).getWebpurl() != null);
            assertEquals(null, gifts.getGiftByID(4).getWebpurl());

            // The stage archive is now served whole, and a second run with start id 2 fetches it
            // again.
            api().files.put("/gift/stage.zip", zip.toByteArray());
            Robolectric.buildService(DownloadGiftServer.class, new Intent()).create().startCommand(0, 2);
            waitUntil("the stage's archive", () -> gifts.getGiftByID(4) != null && gifts.getGiftByID(4).getWebpurl() != null);
            // The stored webpurl is a directory, and the archive's single entry must have been
            // written out into it as a file.
            assertTrue(new File(gifts.getGiftByID(4).getWebpurl(), "1.webp").isFile());
        } finally {
            stage.remove("webpurl");
            castle.remove("webpurl");
        }
    }
}
