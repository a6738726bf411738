/*
 * Drives the app's start through the launcher intent: launchApp opens the splash and lets its
 * timed step run, and startToMain turns that into a ready main screen that other tests build on.
 * The test walks a first start through the three-page guide to the tabs, then starts once more and
 * lands on the tabs directly. startToMain depends on this order: when the guide comes up on a
 * version's first start, it launches a second time.
 */
package cn.selvoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import java.time.Duration;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.fragment.MineFragment;
import cn.selvoto.fragment.NewHomeFragment;

/** The program's start: the launcher, the guide on a version's first start, then the tabs. */
public class StartTest extends JobTestCase {

    static SplashActivity launchApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = launch(SplashActivity.class, launcher);
        // Advances the simulated clock by two seconds before idle(), so a step that the splash
        // scheduled within that time can run and start the next screen.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        return splash;
    }

    /** Starts the app as a returning user: the guide is already seen, so it lands on the tabs. */
    public static MainActivity startToMain() {
        launchApp();
        Intent next = nextStarted();
        // A guide here means this is the version's first start; the second launch is expected to
        // go straight to MainActivity, which the assertion below checks.
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            launchApp();
            next = nextStarted();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = launch(MainActivity.class, next);
        // the start's ad: once it shows, a dialog that a test opens next is the latest one
        waitUntil("the start's ad", () -> main.getSupportFragmentManager().findFragmentByTag("AdsDialog") != null);
        idle();
        return main;
    }

    @Test
    public void firstStartShowsTheGuideThenTheTabs_secondStartGoesStraightToTheTabs() {
        launchApp();
        GuideActivity guide = follow(GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_list);
        assertEquals(3, pages.getAdapter().getCount());
        // Page 2 is the last of the three pages, and the start button is clicked there.
        pages.setCurrentItem(2);
        idle();
        click(guide, R.id.btn_guide_start);
        MainActivity main = follow(MainActivity.class);
        assertTrue(guide.isFinishing());

        assertEquals(5, main.getBottomNav().getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home") instanceof NewHomeFragment);
        main.switchTab(MainActivity.TAB_MINE);
        idle();
        boolean mine = false;
        // Any visible MineFragment counts; the OR keeps a true found on an earlier fragment.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            mine |= f instanceof MineFragment && ((MineFragment) f).isVisible();
        }
        assertTrue("the Mine tab shows", mine);

        launchApp();
        assertNotNull(follow(MainActivity.class));
    }
}
