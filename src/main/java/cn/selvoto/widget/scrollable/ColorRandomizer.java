package cn.selvoto.widget.scrollable;

import android.os.SystemClock;

import java.util.Random;

/**
 * Picks colors at random from a fixed array.
 */
public class ColorRandomizer {

    /**
     * Seeded with the time since boot, so sequences differ between runs.
     */
    private final Random mRandom = new Random(SystemClock.elapsedRealtime());

    private final int[] mColors;
    private final int mMax;

    public ColorRandomizer(final int[] colors) {
        mColors = colors;
        mMax = mColors.length;
    }

    public int next() {
        // nextInt throws for a bound of zero or less, so the array needs at least one entry.
        final int index = mRandom.nextInt(mMax);
        return mColors[index];
    }

}
