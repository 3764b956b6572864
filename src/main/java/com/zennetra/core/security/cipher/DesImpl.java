/*
 * Provides one shared DES engine. get() hands out the single instance and setMode stores the
 * transformation on it. Each encrypt or decrypt wraps the raw key bytes as a DES key, builds a
 * fresh Cipher from the stored mode and the fixed IV, and finishes in one doFinal.
 */
package com.zennetra.core.security.cipher;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesImpl implements ICrypto {

    /**
     * The JVM initialises this holder, and so the instance, once, on the first get() call.
     */
    private static class Holder {

        private static final DesImpl INSTANCE = new DesImpl();
    }

    public static DesImpl get() {
        return Holder.INSTANCE;
    }

    private static final String IV_PARAMETER = "12345678";

    private String mMode;
    private final String mIv;

    private DesImpl() {
        mIv = IV_PARAMETER;
    }

    @Override
    public void setMode(String mode) {
        // The mode is kept on the shared instance, so whichever mode was set last before encrypt
        // or decrypt is the one every caller gets.
        this.mMode = mode;
    }

    @Override
    public byte[] encrypt(byte[] key, byte[] plaintext) throws GeneralSecurityException {
        SecretKey secretKey = new SecretKeySpec(key, algorithm());
        Cipher cipher = initCipher(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(plaintext);
    }

    @Override
    public byte[] decrypt(byte[] key, byte[] cipherText) throws GeneralSecurityException {
        SecretKey secretKey = new SecretKeySpec(key, algorithm());
        Cipher cipher = initCipher(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(cipherText);
    }

    /**
     * 初始化加解密器
     *
     * @param mode 模式
     * @param key  密钥
     * @return 加解密器
     * @throws GeneralSecurityException 安全错误
     */
    private Cipher initCipher(int mode, SecretKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(mMode);
        if (TextUtils.isEmpty(IV_PARAMETER)) {
            // ECB 模式不能初始化 iv
            cipher.init(mode, key);
        } else {
            // The 8 ASCII characters give 8 UTF-8 bytes, the DES block length that a CBC IV needs.
            // Encrypt and decrypt both use this same IV, so their results pair up.
            byte[] ivArray = mIv.getBytes(StandardCharsets.UTF_8);
            cipher.init(mode, key, new IvParameterSpec(ivArray));
        }
        return cipher;
    }

    @Override
    public String algorithm() {
        return Algorithm.DES;
    }
}
