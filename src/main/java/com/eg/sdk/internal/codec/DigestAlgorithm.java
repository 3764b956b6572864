/*
 * Hashes strings, byte arrays or file contents with the MessageDigest named by the subclass's
 * algorithm() and returns the digest as lowercase hex. String input is UTF-8 encoded first. A
 * missing algorithm or a read error surfaces as a RuntimeException.
 */
package com.eg.sdk.internal.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法
 */
public abstract class DigestAlgorithm implements Algorithm {
    /**
     * 字符数据摘要算法
     * @param data 字符数据
     * @return 摘要数据
     */
    protected String digest(String data) {
        return digest(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 字节数据摘要算法
     * @param data 字节数据
     * @return 摘要字符数据
     */
    protected String digest(byte[] data) {
        try {
            String algorithm = algorithm().getAlgorithm();
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            return bytesToHex(messageDigest.digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 文件摘要算法
     * @param file 文件
     * @return 摘要数据
     */
    protected String digest(File file) {
        // Reads in 8 KB chunks, so a large file is hashed without being loaded whole into memory.
        final byte[] buffer = new byte[8192];
        try {
            String algorithm = algorithm().getAlgorithm();
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            FileInputStream fis = new FileInputStream(file);
            try {
                int len = fis.read(buffer);
                // Only the len bytes actually read are fed in, because the last chunk is usually
                // shorter than the buffer.
                while (len != -1) {
                    messageDigest.update(buffer, 0, len);
                    len = fis.read(buffer);
                }
            } finally {
                try {
                    // A failing close is ignored so it cannot replace an earlier read exception or
                    // abort the digest.
                    fis.close();
                } catch (IOException ignored) {}
            }
            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 字节数据转16进制数据
     * @param data 字节数据
     * @return 16进制字符数据
     */
    protected String bytesToHex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff maps a negative byte to 0..255. For example, -1 becomes 255 and
            // prints as "ff", so a 16-byte MD5 digest yields 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
