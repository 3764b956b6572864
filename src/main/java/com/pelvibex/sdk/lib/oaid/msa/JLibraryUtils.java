/*
 * Offers a static initEntry hook that takes a context and does nothing.
 */
package com.pelvibex.sdk.lib.oaid.msa;

import android.content.Context;

public class JLibraryUtils {
    public static void initEntry(Context context) {

    }
}
