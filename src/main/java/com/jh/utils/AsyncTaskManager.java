/*
 * Shares one cached thread pool for background work and answers two consent questions: whether the
 * device locale's country is in the EEA set, and whether personal ads were allowed locally.
 */
package com.jh.utils;

import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskManager {

    /** 本地保存的个性化广告授权（1 同意） */
    public static final String KEY_ALLOW_PERSONAL_ADS = "key_allow_personal_ads";

    /** 欧洲经济区国家 */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    private static final AsyncTaskManager instance = new AsyncTaskManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AsyncTaskManager getInstance() {
        return instance;
    }

    public void startAsyncTask(Runnable runnable) {
        // Each runnable runs on an idle pooled thread or on a new one, with no ordering between
        // tasks.
        executor.execute(runnable);
    }

    public boolean isLocationEea(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return EEA_COUNTRIES.contains(locale.getCountry().toUpperCase(Locale.US));
    }

    public boolean isAllowPersonalAds(Context context) {
        // Only a stored 1 counts as consent; an absent key reads as 0, so the default is false.
        return SharedPreferencesUtil.getInstance().getInt(KEY_ALLOW_PERSONAL_ADS, 0) == 1;
    }
}
