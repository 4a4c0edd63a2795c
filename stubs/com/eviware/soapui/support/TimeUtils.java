// Stand-in for the platform's time formatting helpers.
package com.eviware.soapui.support;

public class TimeUtils {
    public static String formatTimeDuration(long start, long end) {
        long seconds = (end - start) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
