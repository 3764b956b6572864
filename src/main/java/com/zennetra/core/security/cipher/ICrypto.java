package com.zennetra.core.security.cipher;

/**
 * 加密工具
 */
public interface ICrypto {

    /**
     * 加密算法
     */
    interface Algorithm {
        String RSA = "RSA";
        String AES = "AES";
        String DES = "DES";
    }

    /**
     * 加密模式
     */
    interface Mode {
        String RSA_ECB_PKCS1 = "RSA/ECB/PKCS1Padding";
        String AES_CBC_PKCS5 = "AES/CBC/PKCS5Padding";
        String DES_CBC_PKCS5 = "DES/CBC/PKCS5Padding";
    }

    /**
     * 获取加密算法
     *
     * @return 算法名称
     */
    String algorithm();

    /**
     * 设置加密模式
     *
     * @param mode 模式
     */
    void setMode(String mode);

    /**
     * 加密
     *
     * @param key       密钥（公钥）
     * @param plaintext 明文
     * @return 密文
     * @throws Exception 异常
     */
    byte[] encrypt(byte[] key, byte[] plaintext) throws Exception;

    /**
     * 解密
     *
     * @param key        密钥（私钥）
     * @param ciphertext 密文
     * @return 明文
     * @throws Exception 异常
     */
    byte[] decrypt(byte[] key, byte[] ciphertext) throws Exception;

}
