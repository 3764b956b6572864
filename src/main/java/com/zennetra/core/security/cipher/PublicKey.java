/*
 * Generates one 2048-bit RSA key pair on first use and keeps it in a static field. It hands out
 * the pair's private and public halves as Base64 strings, so both getters describe the same pair
 * for as long as the process runs.
 */
package com.zennetra.core.security.cipher;

import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * 公钥/私钥生成
 */
public class PublicKey {

    private static KeyPair sKeyPair = null;

    /**
     * 获取 BASE64 编码后的私钥
     *
     * @return 私钥
     * @throws NoSuchAlgorithmException 算法错误
     */
    public static String base64PrivateKey() throws NoSuchAlgorithmException {
        KeyPair keyPair = generateKey();
        byte[] privateKeyArray = keyPair.getPrivate().getEncoded();
        // The private key is encoded as PKCS#8, which RsaImpl's decrypt accepts once this Base64
        // is decoded. The DEFAULT flag inserts line breaks into the output.
        return Base64.encodeToString(privateKeyArray, Base64.DEFAULT);
    }

    /**
     * 获取 BASE64 编码后的公钥
     *
     * @return 公钥
     * @throws NoSuchAlgorithmException 算法错误
     */
    public static String base64PublicKey() throws NoSuchAlgorithmException {
        KeyPair keyPair = generateKey();
        byte[] publicKeyArray = keyPair.getPublic().getEncoded();
        return Base64.encodeToString(publicKeyArray, Base64.DEFAULT);
    }

    /**
     * 生成密钥对，首次生成后缓存
     *
     * @return 公钥对
     * @throws NoSuchAlgorithmException 算法错误
     */
    private static KeyPair generateKey() throws NoSuchAlgorithmException {
        if (sKeyPair == null) {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ICrypto.Algorithm.RSA);
            // A 2048-bit key gives 256-byte RSA blocks, which is the size RsaImpl's block
            // constants are built around.
            keyPairGenerator.initialize(2048);
            sKeyPair = keyPairGenerator.generateKeyPair();
        }
        return sKeyPair;
    }
}
