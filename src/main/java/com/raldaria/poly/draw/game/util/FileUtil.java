/*
 * Reads a file's whole content as text, and turns an AES-encrypted input stream into a stream of
 * its decrypted UTF-8 text. Decryption runs from decryptToStream through decryptToString, which
 * reads all bytes, builds the key with createAesKey and calls decryptAes. Each step prints and
 * swallows its errors, so a failure shows up as null rather than as an exception.
 */
package com.raldaria.poly.draw.game.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FileUtil {
    public static String readFileAsString(String filePath) {
        StringBuilder content = new StringBuilder();
        int length;
        byte[] tmp = new byte[512];
        File file = new File(filePath);
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            // A missing file throws here, before baos exists, so the method returns an empty
            // string.
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            bis = new BufferedInputStream(fis);
            String decrypt = bis.toString();
            // Bytes are gathered first, so a character split between two chunks decodes whole.
            while ((length = bis.read(tmp)) != -1) {
                baos.write(tmp, 0, length);
            }

            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (baos != null) {
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            content.append(baos.toString());
        }

        return content.toString();
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1, and returns null if reading fails;
     * the stream is not closed here.
     */
    private static byte[] readAllBytes(InputStream inputStream) {
        byte[] array = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[16384];
            int count = 0;
            while ((count = inputStream.read(bytes, 0, bytes.length)) != -1) {
                outputStream.write(bytes, 0, count);
            }
            outputStream.flush();
            array = outputStream.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return array;
    }

    private static String decryptToString(InputStream inputStream) {
        String res = null;
        try {
            SecretKey key = createAesKey("AES_KEY_16_BYTES");
            byte[] bytes = readAllBytes(inputStream);
            res = decryptAes(bytes, key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    public static SecretKey createAesKey(String pswd) throws Exception {
        // The string's bytes become the key unchanged, so AES accepts the key only if it is 16, 24
        // or 32 bytes long.
        byte[] keyBytes = pswd.getBytes();
        return new SecretKeySpec(keyBytes, "AES");
    }


    public static String decryptAes(byte[] encrypted, SecretKey secretKey) throws Exception {
        // ECB mode needs no IV; doFinal throws when the padding does not check out, as with a
        // wrong key or corrupted input.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted, "UTF-8");
    }

    public static InputStream decryptToStream(InputStream inputStream) {
        String string = decryptToString(inputStream);
        ByteArrayInputStream stream = null;
        try {
            // If decryption failed, string is null and this line throws, which the catch turns
            // into a null return.
            stream = new ByteArrayInputStream(string.getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return stream;
    }
}
