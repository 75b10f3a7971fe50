/*
 * Stores the ad manager's priority-list flag and two frequency counters in the private preferences
 * file "ads_manager". Each getter reads its own key and falls back to false or 0 until a setter
 * has stored a value there.
 */
package com.sdk.manager.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad manager's persisted state (the priority-list flag and the two frequency counters), in
 * SharedPreferences through the context Utils holds.
 */
public class PrefUtils {
    private static final String LIST_PRIORITIZED = "list_prioritized";
    private static final String INITIAL_FREQUENCY_COUNTER = "initial_frequency_counter";
    private static final String ADS_FREQUENCY_COUNTER = "ads_frequency_counter";

    /**
     * Utils.context is null until Utils.setContext runs, so any call here before that throws.
     */
    private static SharedPreferences prefs() {
        return Utils.context.getSharedPreferences("ads_manager", Context.MODE_PRIVATE);
    }

    public static boolean isListPrioritized() {
        return prefs().getBoolean(LIST_PRIORITIZED, false);
    }

    public static void setListPrioritized(boolean prioritized) {
        prefs().edit().putBoolean(LIST_PRIORITIZED, prioritized).apply();
    }

    public static int getInitialFrequencyCounter() {
        return prefs().getInt(INITIAL_FREQUENCY_COUNTER, 0);
    }

    /**
     * apply() writes to disk in the background but updates the in-memory map at once, so a read
     * right after sees the new counter.
     */
    public static void setInitialFrequencyCounter(int counter) {
        prefs().edit().putInt(INITIAL_FREQUENCY_COUNTER, counter).apply();
    }

    public static int getAdsFrequencyCounter() {
        return prefs().getInt(ADS_FREQUENCY_COUNTER, 0);
    }

    public static void setAdsFrequencyCounter(int counter) {
        prefs().edit().putInt(ADS_FREQUENCY_COUNTER, counter).apply();
    }
}
