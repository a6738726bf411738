package cn.selvoto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import localserver.AppApi;
import localserver.LocalServer;

/**
 * The base of the job tests: the app runs under Robolectric from its own classes, and every request
 * goes to the local replacement server, which the JVM's proxy setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestCase {

    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 10000000));
    protected static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start();
    }

    private Thread clockWatch;
    /**
     * A pull-to-refresh scroll reposts itself until the clock has moved by its duration, while the
     * clock stands still as Robolectric idles the main looper (setting up a screen does): a scroll
     * still running there would spin forever. When the main thread stays in one such idle for five
     * seconds, this moves the clock on, as the time passing on a device would.
     */
    @Before
    public void watchTheClock() {
        Thread main = Thread.currentThread();
        clockWatch = new Thread(() -> {
            for (int stuck = 0; ; ) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
                boolean idling = false;
                for (StackTraceElement f : main.getStackTrace()) {
                    idling |= f.getClassName().endsWith(".ShadowPausedLooper") && f.getMethodName().equals("idle");
                }
                stuck = idling ? stuck + 1 : 0;
                if (stuck >= 10) {
                    org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
                }
            }
        }, "clock watch");
        clockWatch.setDaemon(true);
        clockWatch.start();
    }

    /** The live part's hosts are served by the local server too, which speaks plain HTTP. */
    @Before
    public void pointTheLivePartAtTheLocalServer() {
        tv.garvoza.base.network.BaseHttpRequest.BASE_PROTOCOL = "http://";
    }

    /**
     * The app's event buses are statics that outlive a test, while its screens stay alive: the
     * screens a test leaves behind stop listening, so that a later test's events (a dance type
     * picked, say) don't start their pull-to-refresh, whose scroll would spin the looper forever.
     * Their windows go too: a laid-out list left on one would be laid out again as the next test
     * sets up, before it has an application. The answers still in flight land first, for the
     * same reason (an answer that shows a dialog would show it in the next test's set-up).
     */
    @After
    public void releaseTheScreens() throws Exception {
        settle();
        clockWatch.interrupt();
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (View window : new java.util.ArrayList<>(windows.getWindowViews())) {
            windows.removeView(window, true);
        }
        for (Object bus : new Object[]{de.greenrobot.event.EventBus.getDefault(), org.greenrobot.eventbus.EventBus.getDefault()}) {
            java.lang.reflect.Field f = bus.getClass().getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            for (Object screen : new java.util.ArrayList<>(((java.util.Map<?, ?>) f.get(bus)).keySet())) {
                bus.getClass().getMethod("unregister", Object.class).invoke(bus, screen);
            }
        }
    }

    protected static AppApi api() {
        return server.app;
    }

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return "138" + String.format("%08d", phones.incrementAndGet() % 100000000);
    }

    /** Runs what is queued on the main thread. */
    protected static void idle() {
        // Bounded: an animation that posts itself again at the same instant (the clock stands
        // still while the looper is paused) would keep idle() from ever returning.
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Runs the main thread until the condition holds (answers come from other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the answers of the app's requests in flight arrive (the Mine tab reloads the profile as
     * it shows: an answer that lands after a later change would store the old profile again).
     */
    protected static void settle() {
        waitUntil("the requests in flight", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("HttpUtils") && t.getState() == Thread.State.RUNNABLE));
        idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        System.out.println("screen: " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, and runs it as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = nextStarted()) != null);
        assertNotNull(next[0].getComponent());
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            fail("started " + next[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return launch(expected, next[0]);
    }

    /** Makes an account on the server and logs in with it through the app's LoginActivity. */
    protected static int loginNewUser(String nick) {
        String phone = newPhone();
        api().createUser(phone, "secret1", nick);
        return login(phone, "secret1");
    }

    /** Logs in through LoginActivity, as a login-gated action opens it, and returns the user id. */
    protected static int login(String phone, String password) {
        cn.selvoto.activity.LoginActivity login = launch(cn.selvoto.activity.LoginActivity.class, new Intent());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitUntil("login", login::isFinishing);
        return cn.selvoto.base.MainApplication.getInstance().getUsId();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether the test has seen this toast: a later one (a late SMS callback, say) may cover it. */
    protected static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
