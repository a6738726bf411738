/*
 * Opens every activity that the app's manifest declares, one after another, in a single test. The
 * test shares one logged-in user and server data seeded at the start. Each screen goes through
 * open, which records its name, starts it with the extras its callers pass, lets its network
 * answers arrive and then closes it. Any throw, or the resource-missing toast, is recorded in
 * failures so the run goes on. At the end the manifest's activity list is compared with the opened
 * names, so an activity declared with no open call also fails. All problems are reported together
 * in one assertion.
 */
package cn.selvoto.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.activity.BaiduMapActivity;
import com.easemob.activity.EasemobBaseActivity;
import com.easemob.activity.ShowNormalFileActivity;
import com.easemob.chat.FileMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.selvoto.JobTestCase;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.CoverBean;
import cn.selvoto.bean.DanceBean;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.widget.video.VideoBean;
import localserver.LiveApi;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.activity.VideoPlayActivity;
import tv.garvoza.play.service.ChatService;

/**
 * Every activity of the manifest opens, with the extras that its callers give, without a missing
 * resource or a layout that does not fit its code; the screen's first answers are shown too.
 */
public class ManifestActivitiesTest extends JobTestCase {

    /**
     * Names of the activity classes passed to open, in the order they were opened; checked against
     * the manifest at the end.
     */
    private final Set<String> opened = new LinkedHashSet<>();
    /**
     * One line per problem; the test passes only if this stays empty.
     */
    private final List<String> failures = new ArrayList<>();

    @Test
    public void everyActivityOfTheManifestOpensWithItsCallersExtras() throws Exception {
        // the device has a location fix, which the app stores when it starts (the nearby screens read it)
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
        int me = loginNewUser("每一页");
        // The live module keeps its own login state; waiting until its member id equals the new
        // user keeps the live screens from opening as a stranger.
        waitUntil("the live login", () -> MemberBean.isLogin() && MemberBean.getInstance().getMemberid() == me);
        // the launcher, then the tabs, which stay open under every other screen as they do in the app
        StartTest.startToMain();
        // startToMain opens these two screens without going through open, so they are recorded by
        // hand.
        opened.add(SplashActivity.class.getName());
        opened.add(MainActivity.class.getName());
        // A second user who writes the moments and the event; the screens that show another person
        // use this id.
        int other = api().createUser(newPhone(), "secret1", "作者").getIntValue("id");
        int picture = api().createMoment(other, "图片动态", "街舞").getIntValue("id");
        // A video moment (type 2) is posted directly as that author, with one video file whose
        // origin and thumbnail are seed paths; its id feeds the video detail screens.
        int video = api().as(other, "POST", "/moments", new JSONObject().fluentPut("type", 2).fluentPut("description", "视频动态")
                .fluentPut("momentCatalogs", JSON.parseArray("[{\"momentContents\":[{\"file\":{\"path\":\"/VIDEO/seed/dance.mp4\","
                        + "\"type\":\"VIDEO\",\"videoInfo\":{\"origin\":\"/VIDEO/seed/dance.mp4\",\"thumbnail\":\"/IMAGE/seed/cover.jpg\"}}}]}]")))
                .getIntValue("id");
        cnSelvotoScreens(me, other, picture, video);
        liveScreens();
        chatScreens(other);

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Any activity declared for the package that open never received is listed as a failure.
        for (ActivityInfo a : pm.getPackageInfo("cn.selvoto", PackageManager.GET_ACTIVITIES).activities) {
            if (!opened.contains(a.name)) failures.add(a.name + ": not opened by this test");
        }
        // The message starts with the number of screens opened, then gives one failure per line.
        assertTrue(opened.size() + " screens opened; failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    private void cnSelvotoScreens(int me, int other, int picture, int video) throws Exception {
        String tag = "街舞";
        // These screens need no extras and are opened with an empty intent.
        for (Class<? extends Activity> plain : Arrays.<Class<? extends Activity>>asList(AboutActivity.class,
                AcountSettingsActivity.class, AddLabelActivity.class, BindPhoneActivity.class, EditInfoActivity.class,
                EditIntroActivity.class, FeedbackActivity.class, GripListActivity.class, GroupInfoActivity.class,
                GuideActivity.class, GuideNewActivity.class, HotSearchActivity.class, InformationActivity.class,
                LiveMainActivity.class, LoginActivity.class, LookNewActivity.class,
                MineCollectionAcitivity.class, MineDownloadActivity.class, MineEventActivity.class, ModifyPassActivity.class,
                MomentTaskActivity.class, MyAttentionActivity.class, MyConcernActivity.class, NearByEventActivity.class,
                NearByFilterActivity.class, NearByGroupActivity.class, NearDancerActivity.class, NewGroupActivity.class,
                NewTopicActivity.class, NoticeActivity.class, PayActivity.class, PopularityActivity.class,
                PrivacySettingsActivity.class, PublishEventActivity.class, PublishLabelActivity.class,
                PushSettingsActivity.class, RecommendUserActivity.class, RegisterActivity.class, SearchActivity.class,
                SettingsActivity.class, TextActivity.class, TopicActivity.class, TopicNewActivity.class)) {
            open(plain, new Intent());
        }
        open(AlbumActivity.class, new Intent().putExtra("isHome", true).putExtra("selectType", 0).putExtra("label", tag));
        // a tag of type 1 opens AttentionActivity, of type 2 CompetitionsActivity, any other TagActivity
        open(AttentionActivity.class, new Intent().putExtra("tagName", "每日一舞"));
        open(CompetitionsActivity.class, new Intent().putExtra("tagName", "街舞大赛"));
        open(TagActivity.class, new Intent().putExtra("tagName", tag));
        open(CompetitionActivity.class, new Intent().putExtra("sectionId", 87).putExtra("sectionTitle", "比赛"));
        CoverBean cover = new CoverBean();
        cover.setPath("/IMAGE/seed/cover.jpg");
        open(DanceBoxActivity.class, new Intent().putExtra("sectionId", 45).putExtra("cover", cover)
                .putExtra("name", "合集").putExtra("desc", "舞蹈合集"));
        open(DanceBoxDetailActivity.class, new Intent().putExtra("sectionId", 45));
        open(DanceSelectActivity.class, new Intent().putExtra("sectionId", 2).putExtra("name", "每日精选"));
        // the profile editor opens DanceTypeActivity and stays open under it
        ActivityController<EditInfoActivity> editor = Robolectric.buildActivity(EditInfoActivity.class).setup();
        // The extra is the logged-in user's current dance value, taken from the stored user bean.
        open(DanceTypeActivity.class, new Intent().putExtra("dance", MainApplication.getInstance().getUserBean().getDance()));
        // The editor was built outside open, so it is torn down here; otherwise it would stay
        // alive under every later screen.
        editor.pause().stop().destroy();
        open(DanceTypeInfoActivity.class, new Intent().putExtra("sectionId", 2).putExtra("name", "舞蹈").putExtra("sectionIntro", "各种舞蹈"));
        open(VideoBoxListActivity.class, new Intent().putExtra("sectionId", 22).putExtra("name", "教学"));
        // The seeded dances go through a JSON round trip to become DanceBean objects; the cast to
        // Serializable lets the list travel as an extra.
        List<DanceBean> dances = JSON.parseArray(api().seed.getJSONArray("dances").toJSONString(), DanceBean.class);
        open(DanceTypePickActivity.class, new Intent().putExtra("dances", (Serializable) dances).putExtra("text", "古典舞"));
        open(NewDanceTypePickActivity.class, new Intent().putExtra("dances", (Serializable) dances).putExtra("text", "古典舞"));
        // The event starts one day (86400000 ms) from now and ends one hour (3600000 ms) after it
        // starts.
        long start = System.currentTimeMillis() + 86400000L;
        int event = api().as(other, "POST", "/activities", new JSONObject().fluentPut("title", "街舞聚会").fluentPut("content", "详情")
                .fluentPut("contact", "13800000000").fluentPut("address", "上海").fluentPut("latitude", 31.2).fluentPut("longitude", 121.4)
                .fluentPut("startTime", start).fluentPut("endTime", start + 3600000L)).getIntValue("id");
        // The event goes through the server's review step before its detail screen loads it.
        api().reviewEvent(event, 1);
        open(EventInfoActivity.class, new Intent().putExtra("eventId", event)
                .putExtra("data", api().as(me, "GET", "/activities/" + event, null).toJSONString()));
        open(FunnyPeopleActivity.class, new Intent().putExtra("title", "附近的人"));
        // The images are passed as a JSON array string with one path, opened at index 0.
        open(ImagePreviewActivity.class, new Intent().putExtra("position", 0).putExtra("images", "[\"/IMAGE/seed/cover.jpg\"]"));
        open(MessageActivity.class, new Intent().putExtra("isConflict", false).putExtra("accountRemove", false));
        open(MomentRankListActivity.class, new Intent().putExtra("type", "week"));
        open(NewPassActivity.class, new Intent().putExtra("phone", newPhone()).putExtra("code", "1234"));
        open(OfficialActivity.class, new Intent().putExtra("title", "huati"));
        open(PositionActivity.class, new Intent().putExtra("flag", false));
        open(ReportActivity.class, new Intent().putExtra("momentId", picture));
        open(NewsPictureInfoActivity.class, new Intent().putExtra("momentId", picture).putExtra("praiseCount", 0));
        open(NewsVideoInfoActivity.class, new Intent().putExtra("momentId", video).putExtra("praiseCount", 0));
        open(RTXActivity.class, new Intent().putExtra("praiseCount", 0).putExtra("link", "http://www.site.example/article.html")
                .putExtra("momentId", picture));
        open(VRVideoPlayActivity.class, new Intent().putExtra("VR_URL", "/VIDEO/seed/dance.mp4").putExtra("momentId", video)
                .putExtra("praiseCount", 0));
        open(WebPageActivity.class, new Intent().putExtra("link", "http://www.site.example/page.html"));
        // The four profile screens all take the same userId extra.
        for (Class<? extends Activity> profile : Arrays.<Class<? extends Activity>>asList(NewUserInfoActivity.class,
                UserInfoActivity.class, UserDataActivity.class, UserTagsActivity.class)) {
            open(profile, new Intent().putExtra("userId", other));
        }
        open(UserAttentionActivity.class, new Intent().putExtra("flag", true).putExtra("userId", me));

        // the media a user picked in the album: a photo, and a video of ten seconds
        File photo = file("pick.jpg");
        Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        // A real 32×24 JPEG replaces the placeholder bytes that file wrote, so that the photo can
        // be decoded.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File clip = file("clip.mp4");
        // The shadow retriever reports a 10000 ms duration and one frame every 1000 ms from 0 to
        // 10000, which makes 11 frames; frame times are in microseconds, hence ms * 1000.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        for (long ms = 0; ms <= 10000; ms += 1000) ShadowMediaMetadataRetriever.addFrame(clip.getPath(), ms * 1000, frame);
        MediaBean picked = new MediaBean();
        picked.setFilePath(photo.getPath());
        // The selection list holds the photo only while the publish screen is open; it is cleared
        // right after, so later screens start with nothing selected.
        MainApplication.getInstance().getSelectList().add(picked);
        open(PublishActivity.class, new Intent().putExtra("label", tag));
        MainApplication.getInstance().getSelectList().clear();
        open(CoverActivity.class, new Intent().putExtra("label", clip.getPath()));
        open(SelectVideoCoverActivity.class, new Intent().putExtra("thumbList", new String[]{photo.getPath(), photo.getPath()}));
        open(VideoPlayerActivity.class, new Intent().putExtra("videoUrl", clip.getPath()));
        String stream = "http://file.example/VIDEO/seed/dance.mp4";
        // The shadow player is told that this stream lasts 10000 ms and takes 0 ms to prepare, so
        // the full-screen player can start on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(10000, 0));
        open(VideoFullActivity.class, new Intent().putExtra("video", new VideoBean(stream)).putExtra("position", 0));
    }

    /** The live room, with its chat service bound as the system would, and its anchor's contribution list. */
    private void liveScreens() throws Exception {
        // The anchor's id is widened to long for the live API.
        long anchor = api().createUser(newPhone(), "secret1", "主播").getIntValue("id");
        String scid = LiveApi.get().startLive(anchor, "街舞直播");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services by itself, so the binder of a created ChatService is
        // registered for its component; the live room's bindService then receives it.
        ServiceController<ChatService> chat = Robolectric.buildService(ChatService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), chat.get().onBind(new Intent()));
        // The room's stored live JSON is turned into a LiveBean by a round trip, the same type the
        // room expects as its extra.
        LiveBean bean = JSON.parseObject(LiveApi.get().rooms.get(scid).live.toJSONString(), LiveBean.class);
        open(VideoPlayActivity.class, new Intent().putExtra("bean", bean));
        // The service is destroyed once the room has closed.
        chat.destroy();
        open(ContributionActivity.class, new Intent().putExtra("memberId", anchor).putExtra("name", "主播").putExtra("scid", scid));
    }

    private void chatScreens(int other) throws Exception {
        // The chat screen takes the user id as a string.
        open(com.easemob.activity.ChatActivity.class, new Intent().putExtra("userId", "" + other));
        // a received file message: the sender's file is the remote one, kept under the chat folder once downloaded
        Parcel p = Parcel.obtain();
        // Four strings go in: the file name, the remote path, the local copy and a null. The
        // position is then rewound to 0 so that the CREATOR reads from the first one.
        p.writeString("notes.txt");
        p.writeString(new File(Environment.getExternalStorageDirectory(), "easemob/files/notes.txt").getPath());
        p.writeString(file("notes.txt").getPath());
        p.writeString(null);
        p.setDataPosition(0);
        open(ShowNormalFileActivity.class, new Intent().putExtra("msgbody", FileMessageBody.CREATOR.createFromParcel(p)));
        // The parcel is recycled only after the body has been read from it.
        p.recycle();
        // nothing in the app opens these two: the base of the chat screens, and the map without behaviour
        open(EasemobBaseActivity.class, new Intent());
        open(BaiduMapActivity.class, new Intent());
    }

    /**
     * Creates the named file under the public DCIM folder, with its parent folders, and writes 64
     * bytes into it; an existing file is overwritten.
     */
    private static File file(String name) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    /** Opens the screen, lets its first answers arrive, then closes it; what is thrown is kept. */
    private void open(Class<? extends Activity> type, Intent intent) {
        // The name is recorded before anything can throw, so a screen that fails is reported only
        // for its failure and not also as never opened.
        opened.add(type.getName());
        System.out.println("screen: " + type.getSimpleName());
        // Clearing old toasts makes lastToast below see only this screen's toasts.
        ShadowToast.reset();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
        // Tells the failure line whether opening or closing threw.
        String step = "opening";
        try {
            screen.setup();
            // Eight rounds of a 40 ms sleep followed by idle, about 320 ms in all, give background
            // answers time to be posted and then run on the main looper.
            for (int i = 0; i < 8; i++) {
                Thread.sleep(40);
                idle();
            }
            // the answers still in flight land while the screen is open
            settle();
            // the app's own word for an extra that names nothing
            if ("资源未找到".equals(lastToast())) failures.add(type.getName() + ": 资源未找到");
            // From here a throw is reported as a failure to close.
            step = "closing";
            screen.pause().stop().destroy();
            idle();
        } catch (Throwable e) {
            System.out.println("FAILED " + type.getName() + " (" + step + ")");
            e.printStackTrace(System.out);
            failures.add(type.getName() + " (" + step + "): " + e);
            // gone, so that it is not laid out again under the next screen
            try {
                screen.pause().stop().destroy();
            } catch (Throwable ignored) {
            }
        }
    }
}
