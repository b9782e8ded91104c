/*
 * Keeps one process-wide Random, created lazily and guarded by the class lock; reset() replaces it
 * with a freshly seeded one.
 */
package mivinor.pvt.utils;

import android.os.Build;
import android.os.SystemClock;

import java.util.Random;

public class SeededRandom {

    private static Random random;

    public static synchronized Random get() {
        if (random == null) {
            random = getSeededRandom();
        }
        return random;
    }

    public static synchronized void reset() {
        random = getSeededRandom();
    }

    /**
     * Redraws until the value is above zero, so zero and negatives are never returned; about half
     * of all draws are rejected.
     */
    public static long nextPositiveLong() {
        long l;
        do {
            l = get().nextLong();
        } while (l <= 0);
        return l;
    }

    /**
     * The seed XORs wall-clock time, time since boot (nanoseconds from API 17, milliseconds
     * before), the tablet id and the version code.
     */
    private static Random getSeededRandom() {
        long seed = 0;
        seed ^= System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            seed ^= SystemClock.elapsedRealtimeNanos();
        else
            seed ^= SystemClock.elapsedRealtime();
        seed ^= Version.numericTabletId();
        seed ^= Version.versionCode();
        return new Random(seed);
    }
}
