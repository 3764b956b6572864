/*
 * Encrypts with an encoded public key and decrypts with an encoded private key, using the
 * transformation that setMode stored on the one shared instance. Input longer than one RSA block
 * is cut into chunks. The chunks go through the same Cipher one doFinal at a time, and the outputs
 * are joined in order. Keys arrive as X.509 (public) and PKCS#8 (private) byte encodings, such as
 * PublicKey produces after Base64 decoding.
 */
package com.zennetra.core.security.cipher;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密算法。
 * <p>
 * 加密长度必须小于密钥大小 key_size，如密钥为 1024 bit，那么密文最大长度为：1024 / 8 - 11 = 117 bytes
 * 解密长度等于密钥大小 key_size，如密钥为 1024 bit，那么密文最大长度为：1024 / 8 = 128 bytes
 * <p>
 * 假设密钥大小为 2048 bit，那么一次最大能加密的数据为：2048 / 8 - 11 = 245 bytes，超过的部分就拆分为多个块
 */
public class RsaImpl implements ICrypto {

    private static class Holder {
        private static final RsaImpl INSTANCE = new RsaImpl();
    }

    public static RsaImpl get() {
        return Holder.INSTANCE;
    }

    /**
     * These limits pair with the 2048-bit keys made by PublicKey: each plaintext chunk of up to
     * 245 bytes encrypts to one 256-byte block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 245;
    private static final int MAX_DECRYPT_BLOCK = 256;

    private String mMode;

    private RsaImpl() {
    }

    @Override
    public void setMode(String mode) {
        // The mode is kept on the shared instance, so whichever setMode ran last before a call
        // decides the transformation.
        mMode = mode;
    }

    @Override
    public byte[] encrypt(byte[] publicKey, byte[] plaintext) throws Exception {
        Cipher cipher = Cipher.getInstance(mMode);
        // 使用公钥加密
        java.security.PublicKey publicKeyObj = getPublicKey(publicKey);
        cipher.init(Cipher.ENCRYPT_MODE, publicKeyObj);
        int inputLen = plaintext.length;
        // 明文长度不超过密钥大小
        if (inputLen < MAX_ENCRYPT_BLOCK) {
            // 使用加密器一次执行
            return cipher.doFinal(plaintext);
        }
        // Input of 245 bytes or more comes here; exactly 245 bytes still makes a single chunk.
        return blocksEncrypt(cipher, plaintext);
    }

    /**
     * 分块加密
     *
     * @param cipher    加密器
     * @param plaintext 明文
     * @return 加密后的密文
     * @throws Exception 加密过程中的异常信息
     */
    private byte[] blocksEncrypt(Cipher cipher, byte[] plaintext) throws Exception {
        int inputLen = plaintext.length;
        int offSet = 0;
        // 缓冲区
        byte[] cache;
        // 分块加密
        int i = 0;
        // 输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 500 bytes run as the chunks 0–245, 245–490 and 490–500. With a 2048-bit key
        // each chunk gives 256 bytes, so 768 bytes come out. doFinal resets the cipher after each
        // chunk, so the one init serves the next chunk too.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(plaintext, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(plaintext, offSet, inputLen - offSet);
            }
            out.write(cache);
            i++;
            // The offset is recomputed from the chunk count rather than added to, so it lands on
            // multiples of the block size.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        return out.toByteArray();
    }

    @Override
    public byte[] decrypt(byte[] privateKey, byte[] ciphertext) throws Exception {
        Cipher cipher = Cipher.getInstance(mMode);
        // 使用私钥解密
        PrivateKey privateKeyObj = getPrivateKey(privateKey);
        cipher.init(Cipher.DECRYPT_MODE, privateKeyObj);
        int inputLen = ciphertext.length;
        // 短密文一次解密
        if (inputLen < MAX_ENCRYPT_BLOCK) {
            // 使用加密器一次解密
            return cipher.doFinal(ciphertext);
        }
        // 分块解密
        return blockDecrypt(cipher, ciphertext);
    }

    /**
     * 分块解密
     *
     * @param cipher     加密器
     * @param ciphertext 密文
     * @return 解密后的明文
     * @throws Exception 解密过程中的异常信息
     */
    private byte[] blockDecrypt(Cipher cipher, byte[] ciphertext) throws Exception {
        int inputLen = ciphertext.length;
        int offSet = 0;
        // 缓冲区
        byte[] cache;
        int i = 0;
        // 输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 768 bytes of ciphertext decrypt as three 256-byte blocks, each turning back
        // into its own plaintext chunk, and the chunks are joined. Each chunk must be a whole
        // ciphertext block, or doFinal throws.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(ciphertext, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(ciphertext, offSet, inputLen - offSet);
            }
            out.write(cache);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        return out.toByteArray();
    }

    /**
     * 获取公钥，公钥必须以 {@link X509EncodedKeySpec} 的规则编码
     *
     * @param encodeKey 编码之后的密钥
     * @return 公钥对象
     * @throws Exception 转换过程中出现的异常信息
     */
    private static java.security.PublicKey getPublicKey(byte[] encodeKey) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodeKey);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA);
        // generatePublic throws InvalidKeySpecException when the bytes do not form an
        // X.509-encoded RSA key.
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 获取私钥，私钥必须以 {@link PKCS8EncodedKeySpec} 的规则编码
     *
     * @param privateEncodeKey 已编码的私钥
     * @return 私钥对象
     * @throws Exception 转换过程中出现的异常信息
     */
    private static PrivateKey getPrivateKey(byte[] privateEncodeKey) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateEncodeKey);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA);
        return keyFactory.generatePrivate(keySpec);
    }

    @Override
    public String algorithm() {
        return ICrypto.Algorithm.RSA;
    }
}
