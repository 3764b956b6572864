/*
 * Computes SHA-256 and MD5 digests of strings and returns them as lowercase hex. Digest and Mac
 * objects come from the JCA lookups, which turn a missing algorithm into an unchecked
 * RuntimeException. Each call gets a fresh MessageDigest, so calls share no digest state. md5 is a
 * self-contained variant that returns an empty string instead of throwing when MD5 is unavailable,
 * and its hex output matches encodeMD5.
 */
package com.quaviro.androidlibs.imagedown;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DigestUtil {

    /**
     * Wraps NoSuchAlgorithmException in a RuntimeException that keeps only the message, so callers
     * need no checked handling.
     */
    static MessageDigest getDigest(String algorithm) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
        return messageDigest;
    }

    private static Mac getMacDigest(String algorithm) {
        Mac mac = null;
        try {
            mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
        return mac;
    }


    private static MessageDigest getSha256Digest() {
        return getDigest("SHA-256");
    }

    private static byte[] encodeSHA256(byte[] base) {
        return getSha256Digest().digest(base);
    }

    public static String encodeSHA256(String base) {
        // Bytes come from String.getBytes() with the platform default charset, so non-ASCII text
        // hashes in that encoding; a null base throws NullPointerException.
        return toHex(encodeSHA256(base.getBytes()));
    }



    /**
     * Returns the raw 32-byte HMAC-SHA256 of data under key; an InvalidKeyException from init is
     * rethrown unchecked.
     */
    private static byte[] encodeHMacSH256(byte[] key, byte[] data) {
        SecretKeySpec signingKey = new SecretKeySpec(key, "HMACSHA256");
        Mac mac = getMacDigest("HMACSHA256");
        byte[] encoded = null;
        try {
            mac.init(signingKey);
            encoded = mac.doFinal(data);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e.getMessage());
        }
        return encoded;
    }


    public static String encodeMD5(String base) {
        return encodeMD5(base.getBytes());
    }

    private static String encodeMD5(byte[] base){
        return toHex(getMD5Digest().digest(base));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives 0..255, and OR 0x100 forces three hex digits whose first is dropped,
            // so each byte yields exactly two digits: -1 gives 0x1ff, which becomes "ff"; 10 gives
            // 0x10a, which becomes "0a".
            builder.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        return builder.toString();
    }
    private static MessageDigest getMD5Digest() {
        return getDigest("MD5");
    }


    public static String md5(String message) {
        String md5str = "";
        try {
            //1 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");

            //2 将消息变成byte数组
            byte[] input = message.getBytes();

            //3 计算后获得字节数组,这就是那128位了
            byte[] buff = md.digest(input);

            //4 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            StringBuilder builder = new StringBuilder();
            int digital;
            for (int i = 0; i < buff.length; i++) {
                digital = buff[i];
                // Bytes are signed, so adding 256 maps -1 to 255 before hex conversion.
                if (digital < 0) {
                    digital += 256;
                }
                // Pads 0..15 with a leading zero, so the 16-byte digest always gives 32
                // characters.
                if (digital < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(digital));
            }
            md5str = builder.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5str;
    }
}
