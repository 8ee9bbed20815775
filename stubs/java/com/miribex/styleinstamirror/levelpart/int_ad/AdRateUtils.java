// Plain stand-in for the in-house ad rate check: true with a chance of rate out of max, where
// rate is the configured number as text.
package com.miribex.styleinstamirror.levelpart.int_ad;

import java.util.Random;

public class AdRateUtils {
    private static final Random RANDOM = new Random();

    public static boolean checkRate(int max, String rate) {
        return RANDOM.nextInt(max) < Integer.parseInt(rate.trim());
    }
}
