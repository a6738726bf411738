/*
 * Opens two screens from a tag's moment list, the way a user reaches them. tagWith posts one
 * moment carrying the tag under a new author, opens the tag page and lays its RecyclerView out at
 * a fixed size, so that rows exist to tap. The picture test taps the second of two photos and
 * checks the paged preview's position and index text. The video test starts playback in the row,
 * moves the clock, goes full-screen and comes back. Through the shared MediaHelp player it checks
 * that the position carries over both ways, in the intent extra and in the activity result.
 */
package cn.selvoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import cn.selvoto.JobTestCase;
import cn.selvoto.R;
import cn.selvoto.widget.video.MediaHelp;

/**
 * The screens that no job test opens yet, each from the screen that opens it in the app:
 * a moment's pictures, paged, and a feed video full-screen, both from a tag's moment list.
 */
public class NewScreensTest extends JobTestCase {

    /** A tag's page (a moment's tag opens it with its name) holding one moment, its rows laid out. */
    private static TagActivity tagWith(String tag, JSONObject moment) {
        // Each call creates a new author; the tag list is written into the caller's moment JSON
        // before it is posted.
        int author = api().createUser(newPhone(), "secret1", "发图的人").getIntValue("id");
        moment.put("tags", JSON.parseArray("[{\"name\":\"" + tag + "\"}]"));
        api().as(author, "POST", "/moments", moment);
        StartTest.startToMain();
        // The page is launched with the tag's name, as a moment's tag opens it.
        TagActivity page = launch(TagActivity.class, new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tagName", tag));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_tag_new_list);
        // Waits until the list holds exactly the one posted moment.
        waitUntil("the tag's moment", () -> list.getAdapter().getItemCount() == 1);
        // The rows only exist as child views once the list has been measured and laid out.
        layOut(list);
        return page;
    }

    private static void layOut(RecyclerView list) {
        // An exact 480 × 4000 size is given, tall enough for the rows to be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void aMomentsPictures_openPagedAtTheOneTapped() {
        TagActivity tag = tagWith("练功照", new JSONObject().fluentPut("description", "两张练功照").fluentPut("type", 1)
                .fluentPut("momentCatalogs", JSON.parseArray("[{\"momentContents\":[{\"file\":{\"path\":\"/IMAGE/seed/cover.jpg\",\"type\":\"IMAGE\"}},"
                        + "{\"file\":{\"path\":\"/IMAGE/seed/cover.jpg\",\"type\":\"IMAGE\"}}]}]")));
        RecyclerView list = (RecyclerView) tag.findViewById(R.id.rv_tag_new_list);
        GridView pictures = (GridView) list.getChildAt(0).findViewById(R.id.gv_attention_img);
        assertEquals(2, pictures.getAdapter().getCount());
        // Position 1 with id 1 taps the second picture; no view is passed.
        pictures.performItemClick(null, 1, 1);

        ImagePreviewActivity preview = follow(ImagePreviewActivity.class);
        ViewPager pages = (ViewPager) preview.findViewById(R.id.vp_images);
        assertEquals(2, pages.getAdapter().getCount());
        // The preview opens at the tapped index, and its text is the 1-based position over the
        // total: index 1 of 2 shows "2/2".
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/2", text(preview, R.id.tv_index));
        // Paging back to index 0 updates the text to "1/2".
        pages.setCurrentItem(0);
        assertEquals("1/2", text(preview, R.id.tv_index));
    }

    @Test
    public void aFeedVideo_goesFullScreenFromWhereItPlays_andTheListGoesOnFromWhereItLeftOff() {
        String url = "http://media.example/VIDEO/seed/dance.mp4";
        // The stream lasts 60000 ms and takes 0 ms to prepare, so the row's player can start at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        TagActivity tag = tagWith("舞蹈视频", new JSONObject().fluentPut("description", "一段舞蹈视频").fluentPut("type", 2)
                .fluentPut("momentCatalogs", JSON.parseArray("[{\"momentContents\":[{\"file\":{\"path\":\"/VIDEO/seed/dance.mp4\",\"type\":\"VIDEO\","
                        + "\"videoInfo\":{\"origin\":\"" + url + "\",\"thumbnail\":\"/IMAGE/seed/cover.jpg\"}}}]}]")));
        RecyclerView list = (RecyclerView) tag.findViewById(R.id.rv_tag_new_list);
        list.getChildAt(0).findViewById(R.id.iv_attention_item_play_btn).performClick();
        // The list is laid out again so that the row shows the views changed by the tap.
        layOut(list);
        idle();
        View player = list.getChildAt(0).findViewById(R.id.vsp_video_item_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(MediaHelp.getInstance().isPlaying());
        // Moving the shadow clock 5 s moves the playing position to 5000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        shown(player, "全屏").get(0).performClick();

        VideoFullActivity full = follow(VideoFullActivity.class);
        idle();
        // The full screen receives as its extra the position that was playing when the full-screen
        // button was tapped, 5000 ms here.
        assertEquals(5000, full.getIntent().getIntExtra("position", 0));
        assertTrue(MediaHelp.getInstance().isPlaying());
        int from = MediaHelp.getInstance().getCurrentPosition();
        // A position of at least 5000 ms and under 6000 ms shows that playback resumed from 5 s,
        // with a little room for the clock.
        assertTrue("plays on from 5 s: " + from, from >= 5000 && from < 6000);
        assertTrue("no full-screen button on the full screen", shown(full.findViewById(R.id.video_player), "全屏").isEmpty());
        // Three more seconds pass; the position read next is the one that the back press must hand
        // back.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        int left = MediaHelp.getInstance().getCurrentPosition();
        full.onBackPressed();
        assertTrue(full.isFinishing());
        // The back press finishes with RESULT_OK and carries the current position in its result.
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        assertEquals(left, shadowOf(full).getResultIntent().getIntExtra("position", 0));

        // Robolectric does not deliver results by itself, so the tag page's recorded request is
        // paired with the full screen's result and handed to the page.
        Intent request = shadowOf(tag).getNextStartedActivityForResult().intent;
        shadowOf(tag).receiveResult(request, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        // The row's player goes on from the position it was handed, keeps playing and stays
        // visible.
        assertEquals(left, MediaHelp.getInstance().getCurrentPosition());
        assertTrue(MediaHelp.getInstance().isPlaying());
        assertEquals(View.VISIBLE, player.getVisibility());
    }

    /** The shown buttons of a video player that bear a word. */
    private static ArrayList<View> shown(View player, String word) {
        ArrayList<View> found = new ArrayList<>();
        // Only visible children are searched, and a view matches when its text contains the word.
        player.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
