/*
 * Reads one SDK setting, named through the string table, as a boolean: only the text true, in any
 * letter case, gives true.
 */
package com.pelvibex.sdk.m.confuse.config;

import com.pelvibex.sdk.m.model.MConfigManager;
import com.pelvibex.sdk.open.utils.StringTable;
import com.zennetra.core.basics.android.ContextHelper;

public class UiConfig {

    public static boolean isTitleHidden() {
        return Boolean.parseBoolean(MConfigManager.getInstance(ContextHelper.getApplication()).getPropOrigialValue(StringTable.get("")));
    }
}
