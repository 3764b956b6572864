/*
 * Decides whether to prompt an app update from the popup settings carried by an account-ready
 * result. checkUpdate takes the first APP_UPDATE popup that has update data and compares its
 * version code with the installed one. If the server version is higher, it shows a forced or an
 * optional dialog through EGAppUpdateHelper. The installed version code is read only once, when
 * the class is first loaded.
 */
package com.eg.sdk.internal.service.update;

import com.eg.sdk.internal.EGSdkCore;
import com.eg.sdk.internal.network.update.EGAppUpdateHelper;
import com.eg.sdk.internal.service.entity.AccountReady;
import com.eg.sdk.internal.service.entity.AppUpdateData;
import com.eg.sdk.internal.service.entity.PopupConfig;
import com.eg.sdk.internal.service.entity.PopupType;
import com.eg.sdk.util.AppUtil;

import java.util.List;

public class EGCheckUpdateService {

    /**
     * Set in the static initializer on first use of the class, so EGSdkCore must already hold an
     * app context by then; it is never re-read afterwards.
     */
    private static final int CURRENT_APP_VERSION_CODE;

    static {
        CURRENT_APP_VERSION_CODE = AppUtil.getAppVersionCode(EGSdkCore.get().getAppContext());
    }

    public static void checkUpdate(AccountReady accountReady) {
        PopupConfig    appUpdateConfig = getAppUpdateConfig(accountReady);
        if (appUpdateConfig == null) {
            return;
        }
        AppUpdateData appUpdateData = appUpdateConfig.getAppUpdateData();
        if (appUpdateData == null) {
            return;
        }
        // Strictly greater than: a server version 42 against an installed 42 shows nothing, and so
        // does 41.
        if (appUpdateData.getVersionCode() > CURRENT_APP_VERSION_CODE) {
            if (appUpdateData.isForceUpdate()) {
                forceUpdate(appUpdateConfig);
            } else {
                commonUpdate(appUpdateConfig);
            }
        }
    }


    /**
     * Differs from commonUpdate only in the last argument to showUpdateDialog (true here), which
     * marks the dialog as forced.
     */
    private static void forceUpdate(PopupConfig appUpdateConfig) {
        AppUpdateData appUpdateData = appUpdateConfig.getAppUpdateData();
        String  desc          = appUpdateConfig.getContent();
        EGAppUpdateHelper.showUpdateDialog(appUpdateData.getVersionName(),
                desc,
                appUpdateData.getAppStoreUrl(),
                true);
    }

    private static void commonUpdate(PopupConfig appUpdateConfig) {
        AppUpdateData appUpdateData = appUpdateConfig.getAppUpdateData();
        String  desc          = appUpdateConfig.getContent();
        EGAppUpdateHelper.showUpdateDialog(appUpdateData.getVersionName(),
                desc,
                appUpdateData.getAppStoreUrl(),
                false);
    }

    /**
     * Returns the first match in list order, so later APP_UPDATE entries are ignored; null or
     * empty lists give null. accountReady itself must not be null.
     */
    private static PopupConfig getAppUpdateConfig(AccountReady accountReady) {
        List<PopupConfig> popupConfigList = accountReady.mPopupConfigList;
        if (popupConfigList == null || popupConfigList.isEmpty()) {
            return null;
        }
        for (PopupConfig popupConfig : popupConfigList) {
            if (popupConfig.getType() == PopupType.APP_UPDATE &&
                    popupConfig.getAppUpdateData() != null) {
                return popupConfig;
            }
        }
        return null;
    }

}
