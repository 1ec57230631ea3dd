/*
 * Writes a Bitmap to a path as a compressed image: any old file is deleted, a new empty one is
 * created, a stream is opened on it, an exclusive lock is tried on the stream's channel, and only
 * then is the bitmap compressed into it. The lock lives only as long as the stream, which the
 * finally block closes whenever it was opened. A static table also maps lowercase, dot-prefixed
 * file extensions to a media category.
 */
package com.raldaria.poly.draw.game.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

public class BitmapSaver {
    /**
     * Keys include the leading dot and are lowercase, so a lookup for ".JPG" or "jpg" finds
     * nothing; values are one of video, image, music or apk.
     */
    private static Map<String, String> extensionTypes = new HashMap<>();

    static {
        extensionTypes.put(".mp4", "video");
        extensionTypes.put(".3gp", "video");
        extensionTypes.put(".mov", "video");
        extensionTypes.put(".wmv", "video");
        extensionTypes.put(".asf", "video");
        extensionTypes.put(".asx", "video");
        extensionTypes.put(".rm", "video");
        extensionTypes.put(".rmvb", "video");
        extensionTypes.put(".mpg", "video");
        extensionTypes.put(".mpeg", "video");
        extensionTypes.put(".mpe", "video");
        extensionTypes.put(".avi", "video");
        extensionTypes.put(".dat", "video");
        extensionTypes.put(".mkv", "video");
        extensionTypes.put(".flv", "video");
        extensionTypes.put(".vob", "video");
        extensionTypes.put(".m4v", "video");
        extensionTypes.put(".jpeg", "image");
        extensionTypes.put(".jpg", "image");
        extensionTypes.put(".png", "image");
        extensionTypes.put(".bmp", "image");
        extensionTypes.put(".gif", "image");
        extensionTypes.put(".webp", "image");
        extensionTypes.put(".mp3", "music");
        extensionTypes.put(".apk", "apk");
    }

    /**
     * Replaces any file at filePath. Returns null when bmp is null, the lock is not acquired or writing fails.
     */
    public static File saveBitmapToFile(Bitmap bmp, Bitmap.CompressFormat format, int quality, String filePath) {
        File file = null;

        if (bmp != null) {
            FileOutputStream fos = null;
            try {
                file = new File(filePath);
                if (file.exists()) {
                    if (!file.delete()) {
                        return file;
                    }
                }
                // createNewFile returns false when the path already exists, which is why any old
                // file is deleted first.
                if (!file.createNewFile()) {
                    return file;
                }
                fos = new FileOutputStream(filePath);
                // Only write when the file lock could be acquired
                FileLock fileLock = fos.getChannel().tryLock();
                // tryLock does not wait: it gives null when another process holds an overlapping
                // lock. Closing fos in the finally block also releases the lock.
                if (fileLock != null) {
                    // For lossless formats such as PNG, Bitmap.compress ignores the quality
                    // argument.
                    bmp.compress(format, quality, fos);
                    fos.flush();
                } else {
                    return null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }
}
