/*
 * Filters and orders popup configs before display and keeps their show history in preferences.
 * processList drops nulls, ids flagged never-show, ids still inside their display interval, app
 * updates without data or not newer than the installed version, and OS updates without data or
 * whose target is not above the device SDK level. It then adjusts negative buttons and sorts by
 * priority. markAsShown writes the show time that the interval check reads, and setNeverShow
 * writes the flag that the never-show check reads.
 */
package com.eg.sdk.internal.service.entity;

import android.os.Build;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.util.AppUtil;
import com.eg.sdk.util.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PopupProcessor {
    /**
     * Read once, when the class is loaded.
     */
    private static final int CURRENT_APP_VERSION_CODE = AppUtil.getAppVersionCode(EGSdkCore.get().getAppContext());
    /**
     * Kept in memory only, holding each id's latest show time for the life of the process.
     */
    private static final Map<String, Long> SHOWN_HISTORY = new HashMap<>();

    private PopupProcessor() {

    }


    public static List<PopupConfig> processList(List<PopupConfig> rawList) {
        if (rawList == null || rawList.isEmpty()) {
            return Collections.emptyList();
        }

        List<PopupConfig> validItems = new ArrayList<>();
        for (PopupConfig item : rawList) {
            if (item == null) {
                continue;
            }

            // Both checks read stored preferences, so two configs sharing an id in one list both
            // pass.
            if (isNeverShow(item.getId()) || isInInterval(item.getId(), item.getDisplayInterval())) {
                continue;
            }


            final PopupType type = item.getType();

            //1:处理CUSTOM类型
            if (type == PopupType.CUSTOM) {
                // Configs are changed in place here and below.
                if (item.isBanCloseButton()) {
                    //如果配置了禁止关闭按钮，则强制设置为关闭按钮
                    item.setNegativeButton(ButtonConfig.closeButton());
                }

                validItems.add(item);
                continue;
            }


            //2:处理APP_UPDATE类型
            if (type == PopupType.APP_UPDATE) {
                final AppUpdateData appUpdateData = item.getAppUpdateData();
                // Only strictly newer versions pass: with code 12 installed, an update for 12 is
                // dropped and one for 13 is kept.
                if (appUpdateData != null && appUpdateData.getVersionCode() > CURRENT_APP_VERSION_CODE) {
                    if (appUpdateData.isForceUpdate()) {
                        //强制更新就不设置取消按钮了
                        item.setNegativeButton(null);
                    } else if (item.getNegativeButton() == null) {
                        item.setNegativeButton(ButtonConfig.closeButton());
                    }

                    // Runs after the force-update step, so a forced update with the close ban set
                    // still gets a close button.
                    if (item.isBanCloseButton()) {
                        item.setNegativeButton(ButtonConfig.closeButton());
                    }

                    validItems.add(item);
                }

                continue;
            }


            // 3:系统更新
            if (type == PopupType.OS_UPDATE) {
                final OsUpdateData osUpdateData = item.getOsUpdateData();
                final int currentOsVersionCode = Build.VERSION.SDK_INT;
                // On SDK 33, a target of 34 passes and a target of 33 is dropped.
                if (osUpdateData != null && (currentOsVersionCode < osUpdateData.getTargetOsVersion())) {
                    if (item.isBanCloseButton()) {
                        item.setNegativeButton(ButtonConfig.closeButton());
                    }

                    validItems.add(item);
                }
            }
        }

        // The sort is stable, so configs with equal priority keep their input order.
        Collections.sort(validItems);
        return validItems;
    }

    public static void markAsShown(PopupConfig item) {
        if (item == null) {
            return;
        }

        final String popupId = item.getId();
        final long currentTime = System.currentTimeMillis();
        SHOWN_HISTORY.put(popupId, currentTime);
        final Long displayInterval = item.getDisplayInterval();

        // Only positive intervals are stored, the same ones that isInInterval checks.
        if (displayInterval != null && displayInterval > 0) {
            Preferences.getDefaultPreferences().write(getIntervalKey(popupId), currentTime);
        }
    }

    public static void setNeverShow(String id) {
        Preferences.getDefaultPreferences().write(getNeverShowKey(id), true);
    }

    private static boolean isNeverShow(String id) {
        return Preferences.getDefaultPreferences().readBoolean(getNeverShowKey(id), false);
    }

    private static boolean isInInterval(String id, Long interval) {
        if (interval == null || interval <= 0) {
            return false;
        }

        final Preferences preferences = Preferences.getDefaultPreferences();
        final long lastShowTime = preferences.readLong(getIntervalKey(id), 0L);
        // Without a stored time the last show counts as 0, so the config passes; with a 60000 ms
        // interval and a show 1000 ms ago, 1000 < 60000, so it is skipped.
        return (System.currentTimeMillis() - lastShowTime) < interval;
    }


    private static String getNeverShowKey(String id) {
        return "dialogNeverShow:" + id;
    }

    private static String getIntervalKey(String id) {
        return "dialogShowTime:" + id;
    }
}
