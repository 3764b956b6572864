/*
 * Feeds checkUpdate an AccountReady built from a popupList and checks which EGAppUpdateDialog, if
 * any, appears and whether it can be cancelled. popup and update build the list entries, with
 * appUpdateData and minVersion left out when null. Version codes are set relative to the installed
 * app's own code, so the tests do not depend on it.
 */
package com.eg.sdk.internal.service.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.eg.sdk.EGTestBase;
import com.eg.sdk.internal.network.update.EGAppUpdateDialog;
import com.eg.sdk.internal.service.entity.AccountReady;
import com.eg.sdk.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EGCheckUpdateServiceTest extends EGTestBase {

    private static JSONObject popup(String type, JSONObject update) throws Exception {
        // putOpt leaves appUpdateData out when update is null.
        return new JSONObject().put("type", type).put("content", "修复问题").putOpt("appUpdateData", update);
    }

    private static JSONObject update(int versionCode, String versionName, String minVersion) throws Exception {
        return new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
                .put("appStoreUrl", "http://127.0.0.1:18080/files/x.apk").putOpt("minVersion", minVersion);
    }

    private static void check(JSONObject... popups) throws Exception {
        EGCheckUpdateService.checkUpdate(new AccountReady(new JSONObject().put("popupList", new JSONArray(popups))));
    }

    /** The first APP_UPDATE popup with update data decides, and only a higher versionCode shows. */
    @Test
    public void onlyTheFirstUpdatePopupWithAHigherVersionCodeShows() throws Exception {
        hostActivity();
        int current = AppUtil.getAppVersionCode(app);
        // No dialog appears here. The CUSTOM popup does not count, the first APP_UPDATE carries
        // the current versionCode rather than a higher one, and the later, higher one is ignored.
        check(popup("CUSTOM", update(current + 1, "9.0", null)), popup("APP_UPDATE", update(current, "1.0", null)),
                popup("APP_UPDATE", update(current + 2, "2.0", null)));
        assertNull(ShadowDialog.getLatestDialog());
        // The first APP_UPDATE has no data and is skipped. The lowercase app_update with current +
        // 1 then decides, so 3.0 shows and 4.0 does not.
        check(popup("APP_UPDATE", null), popup("app_update", update(current + 1, "3.0", null)),
                popup("APP_UPDATE", update(current + 2, "4.0", null)));
        EGAppUpdateDialog dialog = (EGAppUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("升级到 3.0 版本", ((TextView) dialog.findViewById(id("eg_sdk_update_title"))).getText().toString());
        // Without a minVersion the cancel button is visible, so the update is optional.
        assertEquals(View.VISIBLE, dialog.findViewById(id("eg_sdk_update_cancel")).getVisibility());
    }

    /** minVersion is compared part by part as numbers: 1.10.0 is above 1.9.5, below 1.10.1 (forced). */
    @Test
    public void aMinVersionAboveTheAppsForcesTheUpdate() throws Exception {
        hostActivity();
        // Sets the installed versionName to 1.10.0 for the minVersion comparisons below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        int newer = AppUtil.getAppVersionCode(app) + 1;
        // Compared with 1.9.5 part by part: 1 equals 1, then 10 is greater than 9, so the app is
        // above the minimum and cancel stays visible.
        check(popup("APP_UPDATE", update(newer, "1.10.2", "1.9.5")));
        EGAppUpdateDialog dialog = (EGAppUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(id("eg_sdk_update_cancel")).getVisibility());
        // Compared with 1.10.1: the first two parts are equal and then 0 is less than 1, so the
        // app is below the minimum and the update is forced, which hides cancel on the dialog
        // already shown.
        check(popup("APP_UPDATE", update(newer, "1.10.2", "1.10.1")));
        assertEquals(View.GONE, dialog.findViewById(id("eg_sdk_update_cancel")).getVisibility());
        // A forced dialog ignores back and stays shown.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
