/*
 * Public-key encryption and decryption for any subclass that names its algorithm and cipher
 * transformation through algorithm(). The String methods Base64-decode the key and data, delegate
 * to the byte methods and re-encode the result. The byte methods build a new Cipher per call and
 * turn the key bytes into a public (X.509) or private (PKCS#8) key. They then either run one
 * doFinal or split the input into fixed-size blocks whose outputs are joined in order. Checked
 * failures are rethrown as IllegalStateException.
 */
package com.eg.sdk.internal.codec;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 非对称加密
 */
public abstract class AsymmetricAlgorithm implements Algorithm {
    /**
     * Key length in bits; for RSA, 2048 bits is a 256-byte modulus.
     */
    private final static int DEFAULT_KEY_SIZE = 2048;
    /**
     * Plaintext bytes per block when encrypting; inputs of this size or larger go through
     * blocksEncrypt.
     */
    public final static int MAX_ENCRYPT_BLOCK = 245;
    /**
     * Ciphertext bytes per block that blocksDecrypt consumes.
     */
    public final static int MAX_DECRYPT_BLOCK = 256;

    /**
     * 生成密钥对
     * @return KeyPair
     */
    public KeyPair generateKeyPair() {
        return generateKeyPair(DEFAULT_KEY_SIZE);
    }

    /**
     * 生成密钥对
     * @param keySize 密钥长度
     * @return KeyPair
     */
    public KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm().getAlgorithm());
            // A fresh SecureRandom seeds each generation, so repeated calls give different key
            // pairs.
            keyPairGenerator.initialize(keySize, new SecureRandom());
            return keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 加密原始字符数据
     * @param data 字符数据
     * @param base64Key base64公钥
     * @return base64加密后的字符
     */
    public String encrypt(String data, String base64Key) {
        // The key is Base64 of X.509 public key bytes; the output uses Base64.DEFAULT, which
        // inserts line breaks in long results.
        byte[] encrypt = encrypt(data.getBytes(StandardCharsets.UTF_8), Base64.decode(base64Key, Base64.DEFAULT));
        return Base64.encodeToString(encrypt, Base64.DEFAULT);
    }

    /**
     * 加密原始数据
     * @param rawData 原始数据
     * @param key 公钥
     * @return 加密数据
     */
    public byte[] encrypt(byte[] rawData, byte[] key) {
        try {
            // A new Cipher per call means the shared instance keeps no cipher state between calls.
            @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance(algorithm().getTransformation());
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(key));
            int len = rawData.length;
            // Example: 100 bytes go through one doFinal; 500 bytes are split into blocks of 245,
            // 245 and 10 bytes.
            if (len < MAX_ENCRYPT_BLOCK) {
                return cipher.doFinal(rawData);
            } else {
                return blocksEncrypt(cipher, rawData);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密
     * @param base64EncryptData base64加密字符数据
     * @param base64Key base64密钥
     * @return 解密后字符数据
     */
    public String decrypt(String base64EncryptData, String base64Key) {
        // The key is Base64 of PKCS#8 private key bytes, and the recovered bytes are read back as
        // UTF-8.
        byte[] key = Base64.decode(base64Key, Base64.DEFAULT);
        byte[] encryptData = Base64.decode(base64EncryptData, Base64.DEFAULT);
        byte[] rawData = decrypt(encryptData, key);
        return new String(rawData, StandardCharsets.UTF_8);
    }

    /**
     * 解密
     * @param encryptData 加密数据
     * @param key 私钥
     * @return 原始数据
     */
    public byte[] decrypt(byte[] encryptData, byte[] key) {
        try {
            @SuppressLint("GetInstance") Cipher cipher = Cipher.getInstance(algorithm().getTransformation());
            cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(key));
            int len = encryptData.length;
            // Inputs under 245 bytes take one doFinal; longer ones are cut into 256-byte pieces,
            // so 512 bytes become two blocks.
            if (len < MAX_ENCRYPT_BLOCK) {
                return cipher.doFinal(encryptData);
            } else {
                return blocksDecrypt(cipher, encryptData);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each pass decrypts up to 256 bytes starting at offSet and appends the result; the last pass
     * takes whatever remains.
     */
    private byte[] blocksDecrypt(Cipher cipher, byte[] data) throws Exception {
        int offSet = 0;
        int inputLen = data.length;
        int blockSize = MAX_DECRYPT_BLOCK;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            byte[] cache;
            if (inputLen - offSet > blockSize) {
                cache = cipher.doFinal(data, offSet, blockSize);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            bout.write(cache);
            // Advancing by the full block size ends the loop once offSet reaches or passes the
            // input length.
            offSet += MAX_DECRYPT_BLOCK;
        }
        return bout.toByteArray();
    }

    /**
     * Same loop as blocksDecrypt but with 245-byte plaintext slices, each encrypted by its own
     * doFinal and appended in order.
     */
    private byte[] blocksEncrypt(Cipher cipher, byte[] rawData) throws Exception {
        int offSet = 0;
        int blockSize = MAX_ENCRYPT_BLOCK;
        int inputLen = rawData.length;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while (inputLen - offSet > 0) {
            byte[] cache;
            if (inputLen - offSet > blockSize) {
                cache = cipher.doFinal(rawData, offSet, blockSize);
            } else {
                cache = cipher.doFinal(rawData, offSet, inputLen - offSet);
            }
            bout.write(cache);
            offSet += MAX_ENCRYPT_BLOCK;
        }
        return bout.toByteArray();
    }

    /**
     * Parses X.509 public key bytes with a KeyFactory for the subclass's algorithm; malformed
     * bytes throw, and encrypt wraps that in IllegalStateException.
     */
    private PublicKey getPublicKey(byte[] key) throws Exception {
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key);
        AlgorithmName algorithmName = algorithm();
        KeyFactory keyFactory = KeyFactory.getInstance(algorithmName.getAlgorithm());
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    /**
     * Parses PKCS#8 private key bytes the same way for decrypt.
     */
    private PrivateKey getPrivateKey(byte[] key) throws Exception {
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(key);
        AlgorithmName algorithmName = algorithm();
        KeyFactory keyFactory = KeyFactory.getInstance(algorithmName.getAlgorithm());
        return keyFactory.generatePrivate(pkcs8EncodedKeySpec);
    }
}
