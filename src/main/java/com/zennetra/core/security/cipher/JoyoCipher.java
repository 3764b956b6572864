package com.zennetra.core.security.cipher;

import android.util.Base64;

import com.zennetra.core.security.codec.Hex;

import java.nio.charset.StandardCharsets;

public class JoyoCipher {

    private static JoyoCipher get() {
        return new JoyoCipher();
    }

    public static JoyoCipher getRsa() {
        return get().setAlgorithm(ICrypto.Algorithm.RSA);
    }

    public static JoyoCipher getRsaEcbPkcs1() {
        return get().setAlgorithm(ICrypto.Algorithm.RSA)
                .setMode(ICrypto.Mode.RSA_ECB_PKCS1);
    }

    public static JoyoCipher getAes() {
        return get().setAlgorithm(ICrypto.Algorithm.AES);
    }

    public static JoyoCipher getAesCbcPkcs5() {
        return get().setAlgorithm(ICrypto.Algorithm.AES)
                .setMode(ICrypto.Mode.AES_CBC_PKCS5);
    }

    public static JoyoCipher getDes() {
        return get().setAlgorithm(ICrypto.Algorithm.DES);
    }

    public static JoyoCipher getDesCbcPkcs5() {
        return get().setAlgorithm(ICrypto.Algorithm.DES)
                .setMode(ICrypto.Mode.DES_CBC_PKCS5);
    }

    private String mAlgorithm;
    private String mMode;

    /**
     * 加密工具
     */
    private JoyoCipher() {
    }

    /**
     * 设置算法
     *
     * @param algorithm 算法
     * @return 支持链式调用
     */
    public JoyoCipher setAlgorithm(String algorithm) {
        mAlgorithm = algorithm;
        return this;
    }

    /**
     * 设置加密模式
     *
     * @param mode 加密模式
     * @return 支持链式调用
     */
    public JoyoCipher setMode(String mode) {
        mMode = mode;
        return this;
    }

    /**
     * 加密
     *
     * @param key       密钥
     * @param plaintext 明文
     * @return 密文
     * @throws Exception 异常
     */
    public byte[] encrypt(byte[] key, byte[] plaintext) throws Exception {
        ICrypto crypto = crypto(mAlgorithm);
        crypto.setMode(mMode);
        return crypto.encrypt(key, plaintext);
    }

    /**
     * 加密后，以 BASE64 编码字符串
     *
     * @param key       密钥
     * @param plaintext 明文
     * @return 编码成 BASE64 字符串
     * @throws Exception 异常
     */
    public String encryptToBase64(byte[] key, byte[] plaintext) throws Exception {
        byte[] encrypt = encrypt(key, plaintext);
        return Base64.encodeToString(encrypt, Base64.DEFAULT);
    }

    /**
     * 加密后，以十六进制字符串编码
     *
     * @param key       密钥
     * @param plaintext 明文
     * @return 编码成十六进制字符串
     * @throws Exception 异常
     */
    public String encryptToHex(byte[] key, byte[] plaintext) throws Exception {
        byte[] encrypt = encrypt(key, plaintext);
        return Hex.encodeHex(encrypt);
    }

    /**
     * 解密
     *
     * @param key        密钥
     * @param ciphertext 密文
     * @return 明文
     * @throws Exception 异常
     */
    public byte[] decrypt(byte[] key, byte[] ciphertext) throws Exception {
        ICrypto crypto = crypto(mAlgorithm);
        crypto.setMode(mMode);
        return crypto.decrypt(key, ciphertext);
    }

    /**
     * BASE64 编码后的密文解密后，使用 UTF-8 编码成字符串
     *
     * @param key              密钥
     * @param cipherTextBase64 BASE64 编码后的密文
     * @return 解密后的 utf8 字符串
     * @throws Exception 异常
     */
    public String decryptBase64(byte[] key, byte[] cipherTextBase64) throws Exception {
        byte[] ciphertext = Base64.decode(cipherTextBase64, Base64.DEFAULT);
        byte[] decrypt = decrypt(key, ciphertext);
        return utf8String(decrypt);
    }

    /**
     * 十六进制字符串表示的密文解密后，使用 UTF-8 编码成字符串
     *
     * @param key           密钥
     * @param cipherTextHex 十六进制字符串密文
     * @return 解密后的 utf8 字符串
     * @throws Exception 异常
     */
    public String decryptHex(byte[] key, String cipherTextHex) throws Exception {
        byte[] ciphertext = Hex.decodeHex(cipherTextHex);
        byte[] decrypt = decrypt(key, ciphertext);
        return utf8String(decrypt);
    }

    private ICrypto crypto(String algorithm) {
        ICrypto crypto = null;
        switch (algorithm) {
            case ICrypto.Algorithm.RSA:
                crypto = RsaImpl.get();
                break;
            case ICrypto.Algorithm.AES:
                crypto = AesImpl.get();
                break;
            case ICrypto.Algorithm.DES:
                crypto = DesImpl.get();
                break;
            default:
                break;
        }
        return crypto;
    }

    /**
     * utf8 编码字符串。
     *
     * @param utfBytes utf8 字节数组，可为 NULL，空字节串返回空字符串。
     * @return 解码后的字符串，参数为 NULL 时返回 NULL。
     */
    public static String utf8String(final byte[] utfBytes) {
        if (utfBytes == null) return null;
        return new String(utfBytes, StandardCharsets.UTF_8);
    }

}
