/*
 * Hashes this app's own signing certificate: packageInfo asks the PackageManager for the app's
 * package with its signatures, getRawSignature pulls out the array, and getSignatureHex turns the
 * first entry into MD5 hex. A NameNotFoundException, a null info or a null array each ends in
 * null.
 */
package com.zennetra.core.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zennetra.core.security.codec.Codec;

/**
 * 签名获取工具
 */
public class ApkSignature {

    /**
     * 获取应用签名
     *
     * @param context
     * @return 使用 MD5 算法加密后的十六进制字符串，NULL 为读取失败
     */
    public static String getSignatureHex(Context context) {
        try {
            Signature[] signature = getRawSignature(context);
            if (signature == null) return null;
            // Codec.md5Hex on bytes gives lowercase hex, which is 32 characters for the 16-byte
            // digest.
            return Codec.md5Hex(signature[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Signature[] getRawSignature(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageInfo(context);
        if (packageInfo == null) return null;
        return packageInfo.signatures;
    }

    public static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        return pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }
}
