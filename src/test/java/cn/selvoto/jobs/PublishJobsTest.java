/*
 * Robolectric tests that drive the app from the album, through the composer, to the background
 * publishing service, and check what the test server in api() ends up holding. Before each test,
 * PhoneMedia is registered as the media store, and putImage and putVideo fill its static row lists
 * with real files in the camera folder. openAlbum starts the app and logs in. It then builds the
 * publishing service from the service intent the app started, and opens the album. Tests tap grid
 * cells, follow each screen that opens, and poll with waitUntil and momentOf until the background
 * upload reaches the server. They share the static media lists, the app's global selection list,
 * and api() flags that the @After method resets.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.AlbumActivity;
import cn.selvoto.activity.CoverActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MineEventActivity;
import cn.selvoto.activity.MomentTaskActivity;
import cn.selvoto.activity.NearByEventActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.PositionActivity;
import cn.selvoto.activity.PublishActivity;
import cn.selvoto.activity.PublishEventActivity;
import cn.selvoto.activity.PublishLabelActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.activity.VideoPlayerActivity;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.LabelBean;
import cn.selvoto.bean.MediaBean;
import cn.selvoto.bean.MomentTaskBean;
import cn.selvoto.bean.MomentTaskMediaBean;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.fragment.MineFragment;
import cn.selvoto.fragment.userinfo.UserInfoDongTaiFragment;
import cn.selvoto.service.MomentTaskService;
import cn.selvoto.utils.DaoUtil;
import cn.selvoto.utils.FileUtil;
import cn.selvoto.utils.PreferenceUtil;
import cn.selvoto.view.FlowLayout;

/** Picking media, composing and publishing a moment, and the background publishing. */
public class PublishJobsTest extends JobTestCase {

    /** The phone's media store as the album scans it: the pictures and videos the test puts on the phone. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Rows are in COLUMNS order. The lists are static so that the provider instance
         * Robolectric creates and the put helpers see the same rows.
         */
        static final List<Object[]> images = new ArrayList<>();
        static final List<Object[]> videos = new ArrayList<>();
        /**
         * Every row that putImage and putVideo add must follow this order: id, title, file path,
         * size, modified seconds, MIME type, duration in ms.
         */
        static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Thumbnail lookups get an empty cursor with the requested columns, so the album never
            // finds a ready-made thumbnail.
            if (uri.getPath().contains("thumbnails")) {
                return new MatrixCursor(projection);
            }
            // Projection, selection, arguments and sort order are all ignored. A path containing
            // "video" gets every video row and any other path gets every image row, each in the
            // order added.
            MatrixCursor c = new MatrixCursor(COLUMNS);
            for (Object[] row : uri.getPath().contains("video") ? videos : images) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: inserts yield no URI, and deletes and updates touch zero
         * rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Built in openAlbum and destroyed after each test. It stays null in tests that never call
     * openAlbum.
     */
    private ServiceController<MomentTaskService> service;
    private MainActivity main;

    @Before
    public void phoneMedia() {
        // The lists are static, so rows from an earlier test would otherwise reappear in the
        // album.
        PhoneMedia.images.clear();
        PhoneMedia.videos.clear();
        // Registering under MediaStore.AUTHORITY routes the app's media-store queries to
        // PhoneMedia.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopService() {
        // Resets the upload failure flag even when a test stops before turning it back off itself.
        api().uploadHostDown = false;
        if (service != null) {
            service.destroy();
        }
    }

    /** A JPEG picture in the camera folder, modified at {@code modified} (seconds). */
    public static String putImage(String name, long modified) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        f.getParentFile().mkdirs();
        // A 64x48 all-black JPEG is written. The test that checks uploads later reads these sizes
        // back from the server's image info.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // Ids are 1-based list positions, so a second picture gets id 2. The size is taken after
        // writing, and the duration is 0 for a picture.
        PhoneMedia.images.add(new Object[]{PhoneMedia.images.size() + 1, name, f.getPath(), f.length(), modified, "image/jpeg", 0});
        return f.getPath();
    }

    /** A video in the camera folder, {@code duration} ms long. */
    static String putVideo(String name, int duration, long modified) throws Exception {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 2048 zero bytes stand for the video. Its length as the album sees it comes only from
            // the duration column, and players need metadata added separately.
            out.write(new byte[2048]);
        }
        // Video ids start at 100, so they stay apart from the picture ids 1, 2, and so on.
        PhoneMedia.videos.add(new Object[]{100 + PhoneMedia.videos.size(), name, f.getPath(), f.length(), modified, "video/mp4", duration});
        return f.getPath();
    }

    /** Starts the app logged in, runs the publishing service the splash started, and opens the album. */
    private AlbumActivity openAlbum(String nick) {
        main = StartTest.startToMain();
        loginNewUser(nick);
        // The next service the application started must be MomentTaskService. The test then runs
        // it itself, with that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MomentTaskService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags and start id 1, after create.
        service = Robolectric.buildService(MomentTaskService.class, started).create().startCommand(0, 1);
        click(main, R.id.tv_tab_publish);
        return follow(AlbumActivity.class);
    }

    static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.albumview);
    }

    /** Taps the cell of a grid at an adapter position. */
    static void tap(GridView grid, int position) {
        // The grid has child views only for visible cells, so the adapter position is shifted by
        // the first visible position. An offscreen cell fails the assertion.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull("cell " + position, cell);
        // The click goes to the rl_item view inside the cell, and idle then runs whatever the
        // click posted.
        cell.findViewById(R.id.rl_item).performClick();
        idle();
    }

    /**
     * The paths are read from the app's global selection list, in the order the items were picked.
     */
    static List<String> selectedPaths() {
        List<String> out = new ArrayList<>();
        for (MediaBean m : MainApplication.getInstance().getSelectList()) {
            out.add(m.getFilePath());
        }
        return out;
    }

    public static JSONObject momentOf(int userId, String description) {
        synchronized (api()) { // the server thread adds moments as it answers
            // A linear scan returns the first moment by this user with exactly this description,
            // or null. waitUntil calls it repeatedly while the upload runs.
            for (JSONObject mo : api().moments.values()) {
                if (mo.getIntValue("userId") == userId && description.equals(mo.getString("description"))) {
                    return mo;
                }
            }
        }
        return null;
    }

    /** Hands the result of a screen opened for a result back to its opener, as the system does. */
    static void returnResult(Activity opener, Activity opened) {
        // Only a finished screen has a final result to hand back.
        assertTrue(opened.isFinishing());
        // Takes the opener's next activity started for a result, and passes the opened screen's
        // result code and intent to the opener's onActivityResult.
        Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
        shadowOf(opener).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    static int taskRow(ListView list, String content) {
        // Every item is cast to MomentTaskBean. The result is the first matching adapter position,
        // or -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (content.equals(((MomentTaskBean) list.getAdapter().getItem(i)).getContent())) return i;
        }
        return -1;
    }

    /** The status of the publishing task the app keeps for a moment's text, or -1 if it keeps none. */
    static int storedStatus(String content) {
        // Reads the tasks the app stored through DaoUtil, not the list on screen, so it still
        // finds a task that has no row showing.
        for (MomentTaskBean task : DaoUtil.getInstance().getMomentTasks()) {
            if (content.equals(task.getContent())) return task.getStatus();
        }
        return -1;
    }

    private PublishActivity publishWithTwoPhotos(String nick) throws Exception {
        // Position 0 of the grid is the camera tile, so these pictures sit at positions 1 and 2
        // when the album opens.
        putImage("p1.jpg", 400);
        putImage("p2.jpg", 300);
        AlbumActivity album = openAlbum(nick);
        tap(grid(album), 1);
        tap(grid(album), 2);
        album.ok(null);
        return follow(PublishActivity.class);
    }

    @Test
    public void picksPhotosOrOneShortVideo_notBoth() throws Exception {
        String first = putImage("street1.jpg", 400);
        String second = putImage("street2.jpg", 300);
        putVideo("solo.mp4", 20000, 200);
        putVideo("long.mp4", 300000, 100);
        AlbumActivity album = openAlbum("小相册");
        GridView grid = grid(album);
        // The four items sit at positions 1 to 4, in the order street1, street2, solo, long, as
        // the taps below rely on.
        assertEquals("the camera tile and four items", 5, grid.getAdapter().getCount());
        tap(grid, 0); // the recorder stand-in records nothing
        assertEquals("正在启动相机", lastToast());

        // long.mp4 lasts 300000 ms, exactly 300 s, and is still refused with the length-limit
        // toast.
        tap(grid, 4);
        assertEquals("仅支持300s以内的视频", lastToast());
        // Picking the short video first makes the next photo tap fail with the toast about mixing
        // pictures and videos.
        tap(grid, 3);
        tap(grid, 1);
        assertEquals("图片和视频不能同时选择", lastToast());
        // Tapping the video again drops it, so the two photos can be picked.
        tap(grid, 3);
        tap(grid, 1);
        tap(grid, 2);
        assertEquals(Arrays.asList(first, second), selectedPaths());

        album.ok(null);
        assertTrue(album.isFinishing());
        PublishActivity publish = follow(PublishActivity.class);
        // The three cells are the two photos and the add tile.
        assertEquals(3, publish.gv_files.getAdapter().getCount());
    }

    @Test
    public void publishesTextAndPhotos_theMomentShowsInTheHomeTipAndOnTheProfile_nothingToPublishIsRefused() throws Exception {
        String first = putImage("jazz1.jpg", 400);
        putImage("jazz2.jpg", 300);
        AlbumActivity album = openAlbum("小发布");
        int me = MainApplication.getInstance().getUsId();
        // A second user who has one published moment, so the follow feed has something to show.
        int star = api().createUser(newPhone(), "secret1", "关注的人").getIntValue("id");
        SearchMessageJobsTest.publish(star, 1, "关注的人的照片", null);
        api().as(me, "POST", "/user_attentions", new JSONObject().fluentPut("user", star));
        click(main, R.id.rb_attention); // the follow feed shows the moment while it is sent
        ListView follows = (ListView) main.findViewById(R.id.frag_NewAttention_lvContainer);
        // The feed is ready once it holds more rows than its header views.
        waitUntil("the follow feed", () -> follows.getAdapter() != null && follows.getCount() > follows.getHeaderViewsCount());
        // OK with nothing picked still opens the composer, but publishing is refused until
        // something is chosen.
        album.ok(null);
        PublishActivity publish = follow(PublishActivity.class);
        publish.toPublish(null);
        assertEquals("请选择要发送内容", lastToast());

        tap(publish.gv_files, 0); // the add tile
        AlbumActivity more = follow(AlbumActivity.class);
        // The second album opens with the same grid, so positions 1 and 2 are the two pictures.
        tap(grid(more), 1);
        tap(grid(more), 2);
        more.ok(null);
        assertTrue(more.isFinishing());
        type(publish, R.id.et_content, "爵士舞练习");
        publish.toPublish(null);
        assertEquals("正在后台发布动态...", lastToast());
        idle();
        // The first row after the headers is the placeholder for the moment being sent. Its id is
        // -1 because the server has not assigned one yet.
        assertEquals(-1, ((MomentsBean) follows.getAdapter().getItem(follows.getHeaderViewsCount())).getId());
        assertEquals("the list is told of the moment being sent", follows.getAdapter().getCount(), follows.getCount());

        waitUntil("the moment on the server", () -> momentOf(me, "爵士舞练习") != null);
        JSONObject mo = momentOf(me, "爵士舞练习");
        // Type 1 marks a picture moment. The video test expects 2.
        assertEquals(1, mo.getIntValue("type"));
        List<Object> contents = mo.getJSONArray("momentCatalogs").getJSONObject(0).getJSONArray("momentContents");
        assertEquals(2, contents.size());
        for (Object c : contents) {
            JSONObject file = ((JSONObject) c).getJSONObject("file");
            // Each file path must be among the files uploaded to the server.
            assertTrue(file.getString("path"), api().files.containsKey(file.getString("path")));
            JSONObject size = file.getJSONObject("imageInfo"); // as putImage made the picture
            assertEquals("64x48", size.getIntValue("width") + "x" + size.getIntValue("height"));
        }
        // Publishing leaves the original picture on the phone.
        assertTrue(new File(first).exists());

        main.switchTab(MainActivity.TAB_MINE);
        idle();
        MineFragment mine = null;
        // If several MineFragments are attached, the last one in the list is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = (MineFragment) f;
        }
        mine.getView().findViewById(R.id.rl_avatar).performClick();
        NewUserInfoActivity profile = follow(NewUserInfoActivity.class);
        UserInfoDongTaiFragment moments = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserInfoDongTaiFragment) moments = (UserInfoDongTaiFragment) f;
        }
        ListView list = (ListView) moments.getView().findViewById(R.id.frag_userinfodongtai_lv);
        // The profile list can hold rows of other types, so only MomentsBean items are compared.
        waitUntil("my moment on my profile", () -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; i < a.getCount(); i++) {
                Object item = a.getItem(i);
                if (item instanceof MomentsBean && "爵士舞练习".equals(((MomentsBean) item).getDescription())) return true;
            }
            return false;
        });
    }

    @Test
    public void addsASuggestedLabelAndTypedOnes_atMostThree_theyReachTheServer() throws Exception {
        putImage("one.jpg", 400);
        AlbumActivity album = openAlbum("小标签");
        int me = MainApplication.getInstance().getUsId();
        tap(grid(album), 1);
        album.ok(null); // one picture goes through the editor first
        PublishActivity publish = follow(PublishActivity.class);
        assertEquals(1, MainApplication.getInstance().getSelectList().size());
        // findViewById returns the first tv_label in the layout. This is the add-label button, as
        // long as it precedes the chips.
        View addLabel = publish.findViewById(R.id.tv_label); // before the chips, which hold a tv_label too

        addLabel.performClick();
        PublishLabelActivity labels = follow(PublishLabelActivity.class);
        ListView suggested = (ListView) labels.findViewById(R.id.iv_publish_label_list);
        // The suggestions come from the server, so the test polls until the list has any.
        waitUntil("the suggested labels", () -> suggested.getAdapter().getCount() > 0);
        String first = ((LabelBean) suggested.getAdapter().getItem(0)).getName();
        // Clicks position 0 with no row view; the list's item-click listener still receives the
        // position.
        suggested.performItemClick(null, 0, 0);
        returnResult(publish, labels);
        FlowLayout chips = (FlowLayout) publish.findViewById(R.id.ll_tags);
        assertEquals(first, ((TextView) chips.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
        for (String typed : new String[]{"齐舞打卡", "周末练习"}) {
            addLabel.performClick();
            labels = follow(PublishLabelActivity.class);
            // An empty input is refused with a toast, and the screen stays open until the typed
            // text is added.
            labels.addLabel(null);
            assertEquals("请输入标签内容", lastToast());
            type(labels, R.id.et_new_label_input, typed);
            labels.addLabel(null);
            returnResult(publish, labels);
        }
        addLabel.performClick();
        assertEquals("标签最多添加三个！", lastToast());
        // At three labels the screen is not started at all.
        assertNull(nextStarted());
        assertEquals(3, chips.getChildCount());
        chips.getChildAt(0).performClick(); // tapping a chip drops it
        assertEquals(2, chips.getChildCount());

        type(publish, R.id.et_content, "带标签的动态");
        publish.toPublish(null);
        waitUntil("the moment on the server", () -> momentOf(me, "带标签的动态") != null);
        List<String> tags = new ArrayList<>();
        for (Object t : momentOf(me, "带标签的动态").getJSONArray("tags")) tags.add(((JSONObject) t).getString("name"));
        // Only the two typed labels reach the server, in the order they were added. The dropped
        // suggestion is not sent.
        assertEquals(Arrays.asList("齐舞打卡", "周末练习"), tags);
    }

    @Test
    public void tagsALocation_thePlaceSearchFindsNothingSoOnlyNoLocationIsOffered() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The fix is stamped with the current time, so it is recent when the app asks for the last
        // known location.
        here.setTime(System.currentTimeMillis());
        // Permission, an enabled provider and a last known location are all needed before the app
        // can read the fix through the shadowed LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        PublishActivity publish = publishWithTwoPhotos("小位置");

        click(publish, R.id.tv_address);
        PositionActivity position = follow(PositionActivity.class);
        assertEquals("正在获取附近的地点信息", lastToast());
        ListView places = (ListView) position.findViewById(R.id.lv_position);
        idle();
        // Footer views are not places, so they are subtracted. The one remaining row is the option
        // to show no location.
        assertEquals("only the no-location row", 1, places.getAdapter().getCount() - places.getFooterViewsCount());
        type(position, R.id.et_search_input, "体育馆");
        position.searchCity(null);
        idle();
        // Searching finds no place either, so the same single row remains.
        assertEquals(1, places.getAdapter().getCount() - places.getFooterViewsCount());
        places.performItemClick(null, 0, 0);
        Intent picked = shadowOf(position).getResultIntent();
        // The no-location row returns an empty address.
        assertEquals("", picked.getStringExtra("address"));
        returnResult(publish, position);
        assertEquals("不显示位置", text(publish, R.id.tv_address));

        int me = MainApplication.getInstance().getUsId();
        type(publish, R.id.et_content, "不带位置");
        publish.toPublish(null);
        waitUntil("the moment on the server", () -> momentOf(me, "不带位置") != null);
        // The empty address reaches the server, and the latitude stays 0.
        assertEquals("", momentOf(me, "不带位置").getString("address"));
        assertEquals(0.0, momentOf(me, "不带位置").getDoubleValue("latitude"), 0);
    }

    @Test
    public void choosesAVideoCoverAndPreviewsTheVideo() throws Exception {
        String video = putVideo("solo.mp4", 9000, 200);
        // The metadata duration matches the 9000 ms in the media row.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "9000");
        // Frames every 1000 ms from 0 through 9000 make 10 frames. Frame times are given in
        // microseconds, hence ms * 1000.
        for (long ms = 0; ms <= 9000; ms += 1000) {
            ShadowMediaMetadataRetriever.addFrame(video, ms * 1000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        }
        AlbumActivity album = openAlbum("小封面");
        tap(grid(album), 1);
        album.ok(null);
        PublishActivity publish = follow(PublishActivity.class);
        // The cover screen is built by hand from the started intent; setup runs it to the resumed
        // state.
        Intent coverIntent = nextStarted(); // the cover screen, opened for the picked video
        assertEquals(CoverActivity.class.getName(), coverIntent.getComponent().getClassName());
        ActivityController<CoverActivity> coverScreen = Robolectric.buildActivity(CoverActivity.class, coverIntent).setup();
        CoverActivity cover = coverScreen.get();
        RecyclerView frames = (RecyclerView) cover.findViewById(R.id.mRecyclerView);
        waitUntil("the ten frames", () -> frames.getAdapter().getItemCount() == 10);
        idle();
        // The fourth frame is chosen, and its saved path ends with _3.jpg.
        frames.getChildAt(3).findViewById(R.id.id_image).performClick();
        String chosen = PreferenceUtil.getInstance(cover).getString("coverPath");
        assertTrue(chosen, chosen.endsWith("_3.jpg") && new File(chosen).exists());
        // The chosen frame is compressed here so its bytes can be compared with the cover the
        // server receives.
        byte[] chosenBytes = java.nio.file.Files.readAllBytes(FileUtil.compressImage(chosen).toPath());
        click(cover, R.id.tvSubmit);
        assertTrue(cover.isFinishing());
        coverScreen.pause().stop().destroy(); // the system destroys it; the chosen frame stays

        // With a video picked, position 0 holds the video, and tapping it opens the player on the
        // local file.
        tap(publish.gv_files, 0);
        VideoPlayerActivity player = follow(VideoPlayerActivity.class);
        assertEquals(video, player.getIntent().getStringExtra("videoUrl"));
        assertFalse(player.isFinishing());

        int me = MainApplication.getInstance().getUsId();
        type(publish, R.id.et_content, "独舞视频");
        publish.toPublish(null);
        // The publish task keeps the picked media. Its first entry is the video, with the chosen
        // frame as its cover.
        MomentTaskMediaBean media = MainApplication.getPublishMomentTaskBean().getMediaBeans().get(0);
        assertTrue(media.isVideo());
        assertEquals(chosen, media.getCoverPath());
        waitUntil("the video moment on the server", () -> momentOf(me, "独舞视频") != null);
        JSONObject file = momentOf(me, "独舞视频").getJSONArray("momentCatalogs").getJSONObject(0)
                .getJSONArray("momentContents").getJSONObject(0).getJSONObject("file");
        // Type 2 marks a video moment, and the file entry is tagged VIDEO.
        assertEquals(2, momentOf(me, "独舞视频").getIntValue("type"));
        assertEquals("VIDEO", file.getString("type"));
        String coverPath = momentOf(me, "独舞视频").getJSONObject("cover").getString("path");
        assertArrayEquals("the chosen frame, compressed, is the moment's cover", chosenBytes, api().files.get(coverPath));
    }

    @Test
    public void onePictureForAnEvent_theAlbumReturnsToTheForm_andItsEditStaysInIt() throws Exception {
        String photo = putImage("event1.jpg", 500);
        main = StartTest.startToMain();
        loginNewUser("活动配图");
        // The event form is reached through nearby events, then my events, then publish.
        NearByEventActivity events = launch(NearByEventActivity.class, new Intent(main, NearByEventActivity.class));
        events.myEvent(null);
        follow(MineEventActivity.class).publishEvent(null);
        PublishEventActivity form = follow(PublishEventActivity.class);
        GridView files = (GridView) form.findViewById(R.id.gv_files);
        tap(files, 0); // the add tile
        AlbumActivity album = follow(AlbumActivity.class);
        tap(grid(album), 1);
        album.ok(null);
        // With the event form as the opener, OK closes the album and hands the picture back
        // instead of starting the composer.
        waitUntil("the album closed", album::isFinishing);
        assertNull("no composer opened", nextStarted());
        String edited = selectedPaths().get(0);
        // The selection now holds a path other than the picked file, which is the edited copy.
        assertNotEquals(photo, edited);

        // The form is resumed by hand so it reloads the selection into its grid.
        form.onResume();
        idle();
        tap(files, 0); // the picked picture opens the editor
        // The second edit replaces the path again, and the selection still holds one picture.
        waitUntil("the edit", () -> !edited.equals(selectedPaths().get(0)));
        assertEquals(1, selectedPaths().size());
        assertFalse(form.isFinishing());
        assertNull("no composer opened", nextStarted());
    }

    @Test
    public void aFailedUploadShowsAsFailed_andRetryingPublishesIt() throws Exception {
        // With the upload host down, every upload fails.
        api().uploadHostDown = true;
        PublishActivity publish = publishWithTwoPhotos("小重试");
        int me = MainApplication.getInstance().getUsId();
        type(publish, R.id.et_content, "重试的动态");
        publish.toPublish(null);
        // the upload fails and the task is kept as failed (3); the home feed shows the publishing tip
        waitUntil("the failed task", () -> storedStatus("重试的动态") == 3);
        // The home feed is the fragment tagged "home".
        View home = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_moment_tip).getVisibility());
        // Nothing reaches the server while uploads fail.
        assertNull(momentOf(me, "重试的动态"));

        home.findViewById(R.id.rl_moment_tip).performClick();
        MomentTaskActivity tasks = follow(MomentTaskActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.lv_container);
        int mine = taskRow(list, "重试的动态");
        // the other photo's upload progress marks the task as publishing again until it fails too
        View[] row = new View[1];
        waitUntil("the failure shown", () -> "发布失败".equals(((TextView) (row[0] = list.getAdapter().getView(mine, null, list))
                .findViewById(R.id.tv_status)).getText().toString()));
        // A failed row offers a retry button.
        Button retry = (Button) row[0].findViewById(R.id.btn_operate);
        assertEquals("重试", retry.getText().toString());

        api().uploadHostDown = false;
        // The retry runs with the host back up.
        retry.performClick();
        waitUntil("the retried moment on the server", () -> momentOf(me, "重试的动态") != null);
        waitUntil("the task leaves the list", () -> taskRow(list, "重试的动态") < 0);
        // After a successful retry, the task is gone from both the list and the stored tasks.
        assertEquals(-1, storedStatus("重试的动态"));
    }
}
