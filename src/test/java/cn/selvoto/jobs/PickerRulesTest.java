/*
 * Checks the app's pickers by setting their wheels directly and reading back what each finish
 * button reports. The city picker reports through a callback that stores into picked. The birthday
 * picker reports through the edit screen's birthday text and toasts. LoopViewPager is checked only
 * through its static position mapping, with no view involved.
 */
package cn.selvoto.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.activity.EditInfoActivity;
import cn.selvoto.activity.MainActivity;
import cn.selvoto.activity.StartTest;
import cn.selvoto.widget.CityPickerDialog;
import cn.selvoto.widget.citypicker.wheel.widget.WheelView;

import com.obbedex.looperviewpager.viewpager.LoopViewPager;

/**
 * The pickers, and the rules they rest on: the city picker's cascade from province
 * to city to district, a birthday no later than today (an event's end after its start is in
 * DiscoverJobsTest), and the looping pager's mapping of its end copies to real pages.
 */
public class PickerRulesTest extends JobTestCase {

    /**
     * Holds the latest triple delivered by a city picker callback; each finish replaces it, so an
     * assertion only sees the most recent pick.
     */
    private static String[] picked;

    /**
     * Sets a wheel by index into its items, as if a spin had ended there.
     */
    private static void spin(Dialog d, int wheel, int item) {
        ((WheelView) d.findViewById(wheel)).setCurrentItem(item);
    }

    @Test
    public void cityPicker_cascadesFromProvinceToCityToDistrict() {
        MainActivity main = StartTest.startToMain();
        // Nothing in the app opens the three-wheel picker; it is shown as the app's dialogs are.
        CityPickerDialog picker = new CityPickerDialog(main);
        picker.show((province, city, area) -> picked = new String[]{province, city, area});
        // Index 2 province, 1 city and 2 district in the picker's data give the expected triple.
        spin(picker, R.id.province, 2);
        spin(picker, R.id.city, 1);
        spin(picker, R.id.district, 2);
        picker.findViewById(R.id.rl_finish).performClick();
        assertArrayEquals(new String[]{"广东省", "深圳市", "宝安区"}, picked);

        CityPickerDialog again = new CityPickerDialog(main);
        again.show((province, city, area) -> picked = new String[]{province, city, area});
        spin(again, R.id.province, 2);
        spin(again, R.id.city, 2);
        spin(again, R.id.district, 1);
        // The province changes last, after city 2 and district 1 were chosen, so the result shows
        // whether the lower wheels went back to index 0.
        spin(again, R.id.province, 3);
        again.findViewById(R.id.rl_finish).performClick();
        assertArrayEquals("a new province starts from its first city and district",
                new String[]{"浙江省", "杭州市", "上城区"}, picked);
    }

    private static void pickBirthday(EditInfoActivity edit, int year, int month, int day) {
        edit.findViewById(R.id.tv_birthday).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        cn.selvoto.widget.datepicker.WheelView years = (cn.selvoto.widget.datepicker.WheelView) d.findViewById(R.id.year);
        // The year wheel's items are year strings, so the index is the offset from the first item.
        // If the wheel starts at 1900, as the profile test assumes, 1995 is index 95.
        years.setCurrentItem(year - Integer.parseInt(years.getAdapter().getItem(0)));
        // The day is set before the month, so in the 2001-02-31 case the month change meets day 31
        // and must bring it down to 28.
        spin(d, R.id.day, day - 1);
        spin(d, R.id.month, month - 1);
        d.findViewById(R.id.rl_finish).performClick();
        idle();
    }

    @Test
    public void birthday_mustBeBeforeToday_andADayPastTheMonthsEndIsItsLastDay() {
        loginNewUser("生日");
        StartTest.startToMain();
        // The own profile's edit button opens it (UserInfoActivity, UserInfoHeaderFragment).
        EditInfoActivity edit = launch(EditInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class));
        String before = text(edit, R.id.tv_birthday);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar months count from 0, hence the +1 to match pickBirthday's one-based month.
        pickBirthday(edit, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("请选择正确的出生日期", lastToast());
        // A refused pick leaves the earlier birthday text as it was.
        assertEquals(before, text(edit, R.id.tv_birthday));

        pickBirthday(edit, 2001, 2, 31);
        assertEquals("2001-02-28", text(edit, R.id.tv_birthday));
    }

    @Test
    public void loopingPager_mapsItsEndCopiesToTheLastAndFirstPages() {
        // With 3 real pages the pager has positions 0 to 4: 0 is a copy of page 2, positions 1 to
        // 3 are pages 0 to 2, and 4 is a copy of page 0.
        assertEquals("the copy before the first page is the last", 2, LoopViewPager.toRealPosition(0, 3));
        assertEquals(0, LoopViewPager.toRealPosition(1, 3));
        assertEquals(2, LoopViewPager.toRealPosition(3, 3));
        assertEquals("the copy after the last page is the first", 0, LoopViewPager.toRealPosition(4, 3));
        assertEquals("one page does not loop", 0, LoopViewPager.toRealPosition(0, 1));
    }
}
