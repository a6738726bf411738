/*
 * Exercises the Mine tab, profile, collection and download screens end to end. Tests arrange
 * users, follows, tags, moments and collections through the test API, drive the screens, then
 * compare what is shown with what the server holds in api().users and api().files. mineTab sets up
 * the usual start: the app first, then a fresh login, then the Mine tab. galleryImage and
 * pickFromAlbum answer the picture dialog's album choice with a generated JPEG. Moments come from
 * SearchMessageJobsTest.publish, and list rows are read with that class's count and row helpers.
 */
package cn.selvoto.jobs;

import static cn.selvoto.jobs.SearchMessageJobsTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.DanceTypeActivity;
import cn.selvoto.activity.EditInfoActivity;
import cn.selvoto.activity.EditIntroActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.MineDownloadActivity;
import cn.selvoto.activity.VideoPlayerActivity;
import cn.selvoto.activity.MineCollectionAcitivity;
import cn.selvoto.activity.NewsVideoInfoActivity;
import cn.selvoto.activity.LoginActivity;
import cn.selvoto.activity.NewUserInfoActivity;
import cn.selvoto.activity.UserDataActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.VideoBean;
import cn.selvoto.download.DownloadManager;
import cn.selvoto.fragment.userinfo.UserInfoDongTaiFragment;
import cn.selvoto.fragment.userinfo.UserInfoHeaderFragment;
import cn.selvoto.widget.SingleCityPickerDialog;

/** The Mine tab, the profile (own and another user's), the collection and downloads. */
public class ProfileJobsTest extends JobTestCase {

    static String text(View root, int id) {
        // Reads a TextView under any view, so rows and fragment views can be checked as well as
        // activities; a non-TextView at that id fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the app, logs in as a new user and opens the Mine tab. */
    static MainActivity mineTab(String nick) {
        // The app starts before the login, so MainActivity is already running when the user logs
        // in and the Mine tab then shows that user.
        MainActivity main = StartTest.startToMain();
        loginNewUser(nick);
        click(main, R.id.tv_tab_mine);
        return main;
    }

    @Test
    public void theMineTabShowsTheServersCountsForTheLoggedInUser() throws Exception {
        MainActivity main = StartTest.startToMain();
        click(main, R.id.tv_tab_mine);
        // Before any login the tab shows its logged-out layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_offline).getVisibility());

        int me = loginNewUser("我的页");
        int fan1 = api().createUser(newPhone(), "secret1", "粉丝一").getIntValue("id");
        int fan2 = api().createUser(newPhone(), "secret1", "粉丝二").getIntValue("id");
        api().as(fan1, "POST", "/user_attentions", new JSONObject().fluentPut("user", me));
        api().as(fan2, "POST", "/user_attentions", new JSONObject().fluentPut("user", me));
        api().as(me, "POST", "/user_attentions", new JSONObject().fluentPut("user", fan1));
        api().as(me, "POST", "/user_tags", new JSONObject().fluentPut("tag", "古典舞"));
        int moment = publish(fan1, 1, "一张照片", null).getIntValue("id");
        api().as(me, "POST", "/moment_collections", new JSONObject().fluentPut("moment", moment));

        // Leaving for Home and returning to Mine is how the test brings the new counts onto the
        // tab.
        click(main, R.id.tv_tab_home);
        click(main, R.id.tv_tab_mine);
        // (a reload that the login started may answer first, with the counts as they were then)
        waitUntil("the counts", () -> "2".equals(text(main, R.id.tv_fans_count)) && "1".equals(text(main, R.id.tv_collection_count)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_online).getVisibility());
        assertEquals("我的页", text(main, R.id.tv_nick));
        assertEquals("1", text(main, R.id.tv_attention_count));
        assertEquals("1", text(main, R.id.tv_label_count));
        assertEquals("1", text(main, R.id.tv_collection_count));
    }

    @Test
    public void anEmptyProfileAnswer_theMineTabKeepsTheStoredUser() {
        MainActivity main = StartTest.startToMain();
        int me = loginNewUser("空回答");
        java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
        // Serves a zero-length JSON body only to the first GET of this user's record: getAndSet
        // flips the flag on that match, and every other request gets null from the handler.
        server.addHandler(r -> r.method.equals("GET") && r.path.equals("/users/" + me) && !answered.getAndSet(true)
                ? localserver.LocalServer.Res.bytes("application/json", new byte[0]) : null);
        click(main, R.id.tv_tab_mine);
        // Waiting on the flag proves the empty answer was actually served before the nick is
        // checked.
        waitUntil("the empty answer", answered::get);
        // Lets the app finish handling the empty answer, so the nick below is its final state.
        settle();
        assertEquals("空回答", text(main, R.id.tv_nick));
    }

    /** An image in the phone's gallery. */
    static Uri galleryImage() throws Exception {
        // System.nanoTime in the name gives each call its own file, so two picks in a row hand
        // back different images.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-" + System.nanoTime() + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A 40 by 40 single-colour bitmap, compressed at JPEG quality 90, gives a small, nonempty
        // upload.
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    /** Picks "from the album" in the picture dialog and hands back a gallery image. */
    static void pickFromAlbum(Activity a) throws Exception {
        // tv_item2 of the latest dialog is its album choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item2).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result goes straight to the activity, as if the gallery had returned the image's
        // file Uri.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage()));
    }

    @Test
    public void changesTheAvatarAndTheCover_theUploadedFilesAreTheUsersNow() throws Exception {
        MainActivity main = mineTab("换头像");
        // The logged-in user's id is read from the app so that the server record can be looked up.
        int me = MainApplication.getInstance().getUsId();
        click(main, R.id.btn_edit);
        EditInfoActivity edit = follow(EditInfoActivity.class);

        click(edit, R.id.riv_avatar);
        pickFromAlbum(edit);
        waitUntil("the avatar", () -> toastShown("头像修改成功"));
        String avatar = api().users.get(me).getJSONObject("avatar").getString("path");
        // The path must start with /IMAGE/ followed by this user's id, and the stored bytes must
        // not be empty.
        assertTrue(avatar, avatar.startsWith("/IMAGE/" + me + "/"));
        assertTrue(api().files.get(avatar).length > 0);
        assertEquals(avatar, MainApplication.getInstance().getUserBean().getAvatar().getPath());

        // a second avatar on the same screen replaces the first one in the app too
        int toasts = ShadowToast.shownToastCount();
        click(edit, R.id.riv_avatar);
        pickFromAlbum(edit);
        // Requires a toast newer than the recorded count, because toastShown would already match
        // the first upload's identical message.
        waitUntil("the second avatar", () -> ShadowToast.shownToastCount() > toasts && "头像修改成功".equals(lastToast()));
        String second = api().users.get(me).getJSONObject("avatar").getString("path");
        // A second upload gets a new path, and both the server and the app's stored user bean must
        // hold it.
        assertNotEquals(avatar, second);
        assertEquals(second, MainApplication.getInstance().getUserBean().getAvatar().getPath());

        click(edit, R.id.iv_headimg);
        pickFromAlbum(edit);
        waitUntil("the cover", () -> toastShown("封面修改成功"));
        String cover = api().users.get(me).getJSONObject("cover").getString("path");
        assertTrue(api().files.containsKey(cover));
        assertEquals(cover, MainApplication.getInstance().getUserBean().getCover().getPath());

        // saving the profile afterwards keeps the second avatar
        edit.save(null);
        waitUntil("the save", () -> toastShown("保存成功"));
        assertEquals(second, api().users.get(me).getJSONObject("avatar").getString("path"));
    }

    @Test
    public void editsTheProfile_eachFieldIsSavedAndShownAgain() throws Exception {
        MainActivity main = mineTab("旧昵称");
        int me = MainApplication.getInstance().getUsId();
        click(main, R.id.btn_edit);
        EditInfoActivity edit = follow(EditInfoActivity.class);
        type(edit, R.id.et_nick, "新昵称");
        type(edit, R.id.et_job, "老师");
        type(edit, R.id.et_dance_age, "6");
        type(edit, R.id.et_school, "舞蹈学院");
        type(edit, R.id.et_intro_mime, "跳了六年");
        click(edit, R.id.tv_sex);
        // tv_item2 picks the second sex option, which the server stores as gender 1 and the edit
        // screen shows as 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_item2).performClick();
        click(edit, R.id.tv_birthday);
        Dialog date = ShadowDialog.getLatestDialog();
        ((cn.selvoto.widget.datepicker.WheelView) date.findViewById(R.id.year)).setCurrentItem(1995 - 1900);
        // The year wheel was set to index 1995 - 1900, so the saved birthday should start with
        // 1995.
        date.findViewById(R.id.rl_finish).performClick();
        click(edit, R.id.tv_address);
        // The test waits until the latest dialog is a SingleCityPickerDialog rather than taking
        // whichever dialog was shown last.
        waitUntil("the cities", () -> ShadowDialog.getLatestDialog() instanceof SingleCityPickerDialog);
        Dialog city = ShadowDialog.getLatestDialog();
        ((cn.selvoto.widget.citypicker.wheel.widget.WheelView) city.findViewById(R.id.wv_city)).setCurrentItem(1);
        // City wheel index 1 is expected to save as area 上海.
        city.findViewById(R.id.rl_finish).performClick();
        click(edit, R.id.tv_description);
        EditIntroActivity intro = follow(EditIntroActivity.class);
        type(intro, R.id.et_intro, "热爱跳舞");
        // The intro typed on this screen is expected on the server as description.
        intro.save(null);
        click(edit, R.id.ll_label);
        DanceTypeActivity dances = follow(DanceTypeActivity.class);
        ViewGroup offered = (ViewGroup) dances.findViewById(R.id.fl_new_label);
        // The first two offered labels are tapped in order, and the server's dance field lists
        // them in that order as a JSON array string.
        offered.getChildAt(0).performClick();
        offered.getChildAt(1).performClick();
        // The label screen is closed by finishing it, with no save call of its own.
        dances.finish();

        edit.save(null);
        waitUntil("the save", () -> toastShown("保存成功"));
        JSONObject u = api().users.get(me);
        assertEquals("新昵称", u.getString("nick"));
        assertEquals(1, u.getIntValue("gender"));
        assertEquals("老师", u.getString("job"));
        assertEquals(6, u.getIntValue("danceAge"));
        assertEquals("舞蹈学院", u.getString("school"));
        assertEquals("跳了六年", u.getString("information"));
        assertEquals("热爱跳舞", u.getString("description"));
        assertEquals("上海", u.getString("area"));
        assertEquals("[\"街舞\",\"古典舞\"]", u.getString("dance"));

        // The Mine tab's nick is awaited, because it changes after the save, before the other
        // fields are read.
        waitUntil("the Mine tab", () -> "新昵称".equals(text(main, R.id.tv_nick)));
        assertEquals("热爱跳舞", text(main, R.id.tv_descrption));
        click(main, R.id.btn_edit);
        EditInfoActivity again = follow(EditInfoActivity.class);
        assertEquals("新昵称", text(again, R.id.et_nick));
        assertEquals("女", text(again, R.id.tv_sex));
        assertTrue(text(again, R.id.tv_birthday).startsWith("1995-"));
        assertEquals("上海", text(again, R.id.tv_address));
        assertEquals("老师", text(again, R.id.et_job));
        assertEquals("6", text(again, R.id.et_dance_age));
        assertEquals("舞蹈学院", text(again, R.id.et_school));
        assertEquals("跳了六年", text(again, R.id.et_intro_mime));
        assertEquals("热爱跳舞", text(again, R.id.tv_description));
        ViewGroup shown = (ViewGroup) again.findViewById(R.id.ll_label);
        // Two labels give two children of ll_label in pick order, the second being 古典舞.
        assertEquals(2, shown.getChildCount());
        assertEquals("古典舞", text(shown.getChildAt(1), R.id.tv_label));
    }

    @Test
    public void showsAnotherUsersProfileAndDetails_andFollowsThem() throws Exception {
        int other = api().createUser(newPhone(), "secret1", "阿美").getIntValue("id");
        // The other user sets their own details with a PUT on their record; dance is a JSON array
        // string, in the same form the edit test reads back.
        api().as(other, "PUT", "/users/" + other, new JSONObject().fluentPut("description", "爱跳舞的阿美")
                .fluentPut("school", "北京舞蹈学院").fluentPut("area", "广州").fluentPut("danceAge", 3)
                .fluentPut("dance", "[\"芭蕾舞\"]"));
        publish(other, 1, "阿美的照片", null);
        publish(other, 2, "阿美的视频", null);
        // No login yet, so the first profile below is seen as a guest.
        StartTest.startToMain();
        // a guest's tap on follow opens the login
        NewUserInfoActivity guest = launch(NewUserInfoActivity.class, new Intent().putExtra("userId", other));
        View g = SearchMessageJobsTest.fragment(guest, UserInfoHeaderFragment.class).getView();
        // The follow button is tapped only once it has a listener.
        waitUntil("the guest's follow button", () -> g.findViewById(R.id.btn_attention).hasOnClickListeners());
        g.findViewById(R.id.btn_attention).performClick();
        // A guest's tap must lead to LoginActivity.
        follow(LoginActivity.class);
        loginNewUser("访客");

        NewUserInfoActivity profile = launch(NewUserInfoActivity.class, new Intent().putExtra("userId", other));
        UserInfoHeaderFragment header = SearchMessageJobsTest.fragment(profile, UserInfoHeaderFragment.class);
        waitUntil("the profile", () -> "阿美".equals(text(profile, R.id.tv_nick)));
        View h = header.getView();
        // The two moments published above give 2, and nobody follows this user yet.
        assertEquals("2", text(h, R.id.tv_moments_count));
        assertEquals("0", text(h, R.id.tv_fans_count));
        assertEquals("爱跳舞的阿美", text(h, R.id.tv_intro));
        View moments = SearchMessageJobsTest.fragment(profile, UserInfoDongTaiFragment.class).getView();
        ListView list = (ListView) moments.findViewById(R.id.frag_userinfodongtai_lv);
        // Both published moments must appear as rows of the moments list.
        waitUntil("the moments", () -> SearchMessageJobsTest.count(list) == 2);

        waitUntil("the follow state", () -> h.findViewById(R.id.btn_attention).hasOnClickListeners());
        h.findViewById(R.id.btn_attention).performClick();
        waitUntil("the follow", () -> toastShown("关注成功"));
        // The server's fansCount is read without a user, checking the follow apart from the app's
        // own view.
        assertEquals(1, api().as(null, "GET", "/users/" + other, null).getIntValue("fansCount"));
        assertEquals("1", text(h, R.id.tv_fans_count));

        // On another user's header, btn_edit opens their details in UserDataActivity.
        h.findViewById(R.id.btn_edit).performClick();
        UserDataActivity data = follow(UserDataActivity.class);
        waitUntil("the details", () -> "阿美".equals(text(data, R.id.tv_nick)));
        assertEquals("北京舞蹈学院", text(data, R.id.tv_school));
        assertEquals("广州", text(data, R.id.tv_address));
        assertEquals("3", text(data, R.id.tv_dance_age));
        assertEquals("爱跳舞的阿美", text(data, R.id.tv_intro));
        // The first label child shows the single dance from the PUT.
        assertEquals("芭蕾舞", text(((ViewGroup) data.findViewById(R.id.ll_label)).getChildAt(0), R.id.tv_label));
    }

    @Test
    public void listsMyCollection_andUncollectsAMoment() throws Exception {
        int author = api().createUser(newPhone(), "secret1", "作者").getIntValue("id");
        int picture = publish(author, 1, "收藏的照片", null).getIntValue("id");
        int video = publish(author, 2, "收藏的视频", null).getIntValue("id");
        MainActivity main = mineTab("收藏家");
        int me = MainApplication.getInstance().getUsId();
        // The picture is collected first and the video second, and the collection list shows the
        // video first.
        api().as(me, "POST", "/moment_collections", new JSONObject().fluentPut("moment", picture));
        api().as(me, "POST", "/moment_collections", new JSONObject().fluentPut("moment", video));

        click(main, R.id.rl_collection);
        MineCollectionAcitivity mine = follow(MineCollectionAcitivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_container);
        waitUntil("the collection", () -> SearchMessageJobsTest.count(list) == 2);
        View first = SearchMessageJobsTest.row(list, 0);
        assertEquals("收藏的视频", text(first, R.id.tv_content));
        first.findViewById(R.id.ll_body).performClick();
        // A video moment opens NewsVideoInfoActivity with the moment id as its momentId extra.
        Intent detail = nextStarted();
        assertEquals(NewsVideoInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(video, detail.getIntExtra("momentId", 0));

        first.findViewById(R.id.iv_operate).performClick();
        // iv_operate opens a dialog whose first item must be the uncollect action.
        TextView uncollect = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_item1);
        assertEquals("取消收藏", uncollect.getText().toString());
        uncollect.performClick();
        waitUntil("the removal", () -> SearchMessageJobsTest.count(list) == 1);
        assertEquals("收藏的照片", text(SearchMessageJobsTest.row(list, 0), R.id.tv_content));
        // After the removal the server and the list agree that only the picture is still
        // collected.
        assertEquals(1, api().as(null, "GET", "/users/" + me, null).getIntValue("collectionCount"));
    }

    @Test
    public void downloadsAVideoFromTheServer_thenPlaysAndDeletesItOffline() throws Exception {
        int author = api().createUser(newPhone(), "secret1", "视频作者").getIntValue("id");
        JSONObject moment = publish(author, 2, "可下载的视频", null);
        // The path of the video's first content; the downloaded bytes must equal the server's file
        // at this path.
        String path = moment.getJSONArray("momentCatalogs").getJSONObject(0).getJSONArray("momentContents")
                .getJSONObject(0).getJSONObject("file").getString("path");
        String phone = newPhone();
        api().createUser(phone, "secret1", "认证用户").put("v", 1); // certified by the operator
        MainActivity main = StartTest.startToMain();
        // Logs in with the known phone and password rather than loginNewUser, because the user
        // must be the one marked above.
        login(phone, "secret1");

        NewsVideoInfoActivity video = launch(NewsVideoInfoActivity.class, new Intent().putExtra("momentId", moment.getIntValue("id")));
        waitUntil("the moment", () -> "视频作者".equals(text(video, R.id.tv_usernick)));
        // showMore is called with a null View to open the moment's menu, and its tv_download item
        // starts the download.
        video.showMore(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download).performClick();
        assertEquals("正在下载", lastToast());
        // The download manager is MainActivity's field, so its one entry can be inspected while it
        // runs.
        DownloadManager downloads = main.downloadManager;
        assertEquals(1, downloads.getDownloadInfoListCount());
        VideoBean bean = downloads.getDownloadInfo(0);
        // The wait ends once the entry's xUtils HttpHandler state is SUCCESS.
        waitUntil("the download", () -> bean.getState() == HttpHandler.State.SUCCESS);
        File saved = new File(bean.getVideoSavePath());
        // Byte-for-byte equality between the server's stored file and the saved file, read with
        // java.nio.
        assertTrue(java.util.Arrays.equals(api().files.get(path), java.nio.file.Files.readAllBytes(saved.toPath())));

        click(main, R.id.tv_tab_mine);
        // The Mine tab's download count is awaited until it shows the finished download.
        waitUntil("the download count", () -> "1".equals(text(main, R.id.tv_download_count)));
        click(main, R.id.rl_download);
        MineDownloadActivity mine = follow(MineDownloadActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_container);
        assertEquals(1, SearchMessageJobsTest.count(list));
        View row = SearchMessageJobsTest.row(list, 0);
        assertEquals("下载完成", text(row, R.id.tv_status));
        row.findViewById(R.id.rl_item).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the local saved path as videoUrl, not a server address.
        assertEquals(saved.getPath(), play.getStringExtra("videoUrl"));

        row.findViewById(R.id.rl_item).performLongClick();
        // A long press asks for confirmation; btn_ok confirms the delete, which must drop the
        // entry and the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, downloads.getDownloadInfoListCount());
        assertTrue(!saved.exists());
    }
}
