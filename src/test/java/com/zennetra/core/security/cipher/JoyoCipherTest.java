/*
 * Runs JoyoCipher's AES-CBC, DES-CBC and RSA-ECB instances on fixed keys and text. Each
 * block-cipher case pins the exact ciphertext, as hex for AES and Base64 for DES, and then
 * decrypts it back. The RSA case encrypts with the Base64 public key from PublicKey and decrypts
 * with the private key, for both short text and text spanning several blocks.
 */
package com.zennetra.core.security.cipher;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JoyoCipherTest {

    /**
     * These are ten UTF-8 bytes, so both block ciphers pad them to 16 bytes.
     */
    private static final byte[] TEXT = "hello joyo".getBytes(StandardCharsets.UTF_8);

    @Test
    public void aesCbcGivesTheKnownHexAndDecryptsIt() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

        String hex = JoyoCipher.getAesCbcPkcs5().encryptToHex(key, TEXT);

        // The 16 padded bytes give 32 hex characters, and the value is fixed, so this key and text
        // must encrypt the same way on every run.
        assertEquals("f2311aa67efc85c700515da07c2fb66b", hex);
        assertEquals("hello joyo", JoyoCipher.getAesCbcPkcs5().decryptHex(key, hex));
    }

    @Test
    public void desCbcGivesTheKnownBase64AndDecryptsIt() throws Exception {
        byte[] key = "k3y-8byt".getBytes(StandardCharsets.UTF_8);

        String base64 = JoyoCipher.getDesCbcPkcs5().encryptToBase64(key, TEXT);

        // The 16 ciphertext bytes become 24 Base64 characters ending in "==", followed by the
        // trailing newline.
        assertEquals("hSWLi3EpJFpOC4SoG1xsuQ==\n", base64);
        assertEquals("hello joyo", JoyoCipher.getDesCbcPkcs5().decryptBase64(key, base64.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void rsaRoundTripsShortAndMultiBlockText() throws Exception {
        byte[] publicKey = Base64.decode(PublicKey.base64PublicKey(), Base64.DEFAULT);
        byte[] privateKey = Base64.decode(PublicKey.base64PrivateKey(), Base64.DEFAULT);
        byte[] longText = new byte[600];
        Arrays.fill(longText, (byte) 'x');
        JoyoCipher rsa = JoyoCipher.getRsaEcbPkcs1();

        String shortCipher = rsa.encryptToBase64(publicKey, TEXT);
        byte[] longCipher = rsa.encrypt(publicKey, longText);

        assertEquals("hello joyo", rsa.decryptBase64(privateKey, shortCipher.getBytes(StandardCharsets.UTF_8)));
        // Each RSA block here comes out as 256 bytes. PKCS#1 v1.5 padding leaves at most 245
        // plaintext bytes per block, so 600 bytes cannot fit in two blocks and take three.
        assertEquals(3 * 256, longCipher.length);
        assertEquals(new String(longText, StandardCharsets.UTF_8),
                JoyoCipher.utf8String(rsa.decrypt(privateKey, longCipher)));
    }
}
