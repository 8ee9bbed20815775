// Plain stand-in for the collage's Flurry/Adjust event wrapper: events are dropped.
package com.bramerel.suit.collage.util;

public class LogFlurry {
    public static void log(String eventId, String value) {
    }

    public static void adjustLog(String eventId) {
    }

    public static void adjustLog(String eventId, String value) {
    }
}
