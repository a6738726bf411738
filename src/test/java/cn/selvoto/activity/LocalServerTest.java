/*
 * Runs one long scenario through the app's real screens against the local server. First the
 * service that the launch requested is started by hand. Then a new user registers with the SMS
 * code that the server recorded, logs in and publishes a one-photo moment, and a second user
 * follows that author and reads the moment from the followed feed. After each stage the test
 * checks the server's recorded state (sentCodes, users, follows). The stages must run in this
 * order, because each one needs the login or the data that the one before it left.
 */
package cn.selvoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.base.MainApplication;
import cn.selvoto.bean.MomentsBean;
import cn.selvoto.fragment.NewAttentionFragment;
import cn.selvoto.jobs.PublishJobsTest;
import cn.selvoto.service.MomentTaskService;

/**
 * The local replacement server end to end: from the app's start, a user registers, logs in
 * and publishes a moment; a second user follows the first and finds the moment in the followed feed.
 */
public class LocalServerTest extends JobTestCase {

    /**
     * Kept so that the teardown can destroy the service; it stays null if the test fails before
     * the service is built.
     */
    private ServiceController<MomentTaskService> service;

    @After
    public void stopService() {
        // Destroying the service after each test keeps its work from running on into the next
        // test.
        if (service != null) service.destroy();
    }

    @Test
    public void registersLogsInPublishes_andAFollowerSeesTheMomentInTheFollowedFeed() throws Exception {
        // The fake media provider is registered under the MediaStore authority before anything is
        // inserted, so that the photo added next can be found by the album.
        Robolectric.setupContentProvider(PublishJobsTest.PhoneMedia.class, MediaStore.AUTHORITY);
        // The second argument is the current time in seconds.
        String photo = PublishJobsTest.putImage("chain.jpg", System.currentTimeMillis() / 1000);
        MainActivity main = StartTest.startToMain();
        // Robolectric records a started service instead of running it, so the intent that the
        // launch sent is read back here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MomentTaskService.class.getName(), started.getComponent().getClassName());
        // The service is built from that same intent and started with flags 0 and start id 1, so
        // that its work runs inside this test.
        service = Robolectric.buildService(MomentTaskService.class, started).create().startCommand(0, 1);

        // the publish tab is login-gated: login → register with the SMS code → login
        click(main, R.id.tv_tab_publish);
        // While nobody is logged in, the publish tab leads to the login screen; the second tap on
        // the same tab, after login, opens the album instead.
        LoginActivity gate = follow(LoginActivity.class);
        // The click handler is called directly, with no view.
        gate.register(null);
        RegisterActivity register = follow(RegisterActivity.class);
        String phone = newPhone();
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_send_code);
        waitUntil("the SMS", () -> toastShown("验证码已经发送"));
        // The code is read from the server's record of the codes it sent to this phone, so no real
        // SMS is needed.
        type(register, R.id.et_verify_code, api().sentCodes.get(phone));
        type(register, R.id.et_password, "dance88");
        register.submitInfo(null);
        waitUntil("the registration", () -> toastShown("注册成功"));
        // Only the password is typed on this login screen, so the test depends on the registered
        // phone being filled in already.
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_password, "dance88");
        click(login, R.id.btn_login);
        // The login screen finishing is taken as the sign that login succeeded.
        waitUntil("login", login::isFinishing);
        int author = MainApplication.getInstance().getUsId();
        // The session's user id must lead to the server record that holds the phone registered
        // above.
        assertEquals(phone, api().users.get(author).getString("phone"));

        // publish a moment with one photo, through the album and the publish screen
        click(main, R.id.tv_tab_publish);
        AlbumActivity album = follow(AlbumActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.albumview);
        // The grid's second cell is tapped; the assertion below checks that it selected the photo
        // added by putImage.
        grid.getChildAt(1).findViewById(R.id.rl_item).performClick();
        idle();
        assertEquals(photo, MainApplication.getInstance().getSelectList().get(0).getFilePath());
        album.ok(null);
        PublishActivity publish = follow(PublishActivity.class);
        type(publish, R.id.et_content, "本地服务器上的第一条动态");
        publish.toPublish(null);
        // The test polls the server, not the UI, until the author's moment with this text exists.
        waitUntil("the moment on the server", () -> PublishJobsTest.momentOf(author, "本地服务器上的第一条动态") != null);

        // a second user logs in through LoginActivity and follows the author from the author's profile
        String fanPhone = newPhone();
        api().createUser(fanPhone, "secret1", "粉丝");
        // From here the fan's session replaces the author's, as the follow recorded below under
        // the fan's id shows.
        int fan = login(fanPhone, "secret1");
        NewUserInfoActivity profile = launch(NewUserInfoActivity.class, new Intent().putExtra("userId", author));
        View button = profile.findViewById(R.id.btn_attention);
        // The button gets its click listener only once the profile has loaded the follow state, so
        // a tap made earlier would do nothing.
        waitUntil("the follow state", button::hasOnClickListeners);
        button.performClick();
        waitUntil("the follow", () -> toastShown("关注成功"));
        // Follows are stored as "follower>followed".
        assertTrue(api().follows.contains(fan + ">" + author));

        // the followed feed on the home tab lists the moment
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        // Switches the home tab's inner pages to the followed feed.
        home.getView().findViewById(R.id.rb_attention).performClick();
        idle();
        Fragment page = null;
        // Searches the home fragment's child fragments for the followed-feed page; if several
        // match, the last one wins.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof NewAttentionFragment) page = f;
        }
        ListView list = (ListView) page.getView().findViewById(R.id.frag_NewAttention_lvContainer);
        // The adapter's count includes the header views, so the moment is listed only once the
        // count exceeds the number of headers.
        waitUntil("the followed moment", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The first real row sits at the index equal to the number of headers.
        MomentsBean shown = (MomentsBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("本地服务器上的第一条动态", shown.getDescription());
        assertEquals(author, shown.getUser().getId());
    }
}
