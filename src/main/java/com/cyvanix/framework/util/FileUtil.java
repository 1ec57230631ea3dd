/*
 * Static file helpers on java.io: deleting, copying through channels, saving a stream, taking an
 * extension from a path or URL and creating directories. FileSaver writes bytes, strings or
 * streams to a path, creating parent directories first; TextReader reads a stream into one string.
 * Methods that take an InputStream close it themselves on success and on failure through
 * IoUtils.closeAll in their finally block. Caught I/O errors become false or null results rather
 * than exceptions.
 */
package com.cyvanix.framework.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

import com.cyvanix.framework.callback.ProgressCallback;

public class FileUtil {

    public static boolean deleteFile(String path){
        if(path==null){
            return false;
        }
        File file = new File(path);
        // false for a missing file as well as for a failed delete.
        return file.exists() && file.delete();
    }
    public static boolean copyFile(String oldPath, String newPath) { return copyFile(new File(oldPath),new File(newPath)); }
    public static boolean copyFile(File oldFile,File newFile){
        if(! oldFile.exists()){
            return false;
        }
        boolean isSuccess = false;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // FileOutputStream creates or truncates newFile, so its parent directory must already
            // exist.
            inChannel = new FileInputStream(oldFile).getChannel();
            outChannel = new FileOutputStream(newFile).getChannel();
            // Copies the whole source, from position 0 to its size, in one transferTo call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            isSuccess = true;
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            IoUtils.closeAll(inChannel, outChannel);
        }
        return isSuccess;
    }

    public static boolean saveStream(InputStream inputStream, String path){
        if(inputStream==null){
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // 1 MiB buffer allocated on each call.
            byte[] bytes = new byte[1024*1024];
            int len = 0;
            while((len = inputStream.read(bytes))>0){
                out.write(bytes,0,len);
            }
            out.flush();
            inputStream.close();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes both streams on the exception paths, where the closes in
            // the try were skipped.
            IoUtils.closeAll(inputStream, out);
        }
        return false;
    }


    /**
     * 创建文件夹，如果是文件的话就创建文件的应有目录，否则创建文件夹
     * @param path 路径
     */
    public static void createDirs(String path){
        // A path with an extension counts as a file and only its parent is made: "a/b/c.txt"
        // creates "a/b", "a/b/c" creates all of "a/b/c"; a file path without "/" or an existing
        // file creates nothing, and a dot in a directory name such as "a/v1.2" is read as a file.
        if(path==null || path.equals("")){
            return;
        }
        File file = new File(path);
        String extension = getExtension(path);
        if(extension==null){
            file.mkdirs();
        }else{
            if(!file.exists()){
                int slashIndex = path.lastIndexOf("/");
                if(slashIndex!=-1){
                    String parentPath = path.substring(0,slashIndex);
                    if(parentPath!=null){
                        new File(parentPath).mkdirs();
                    }
                }
            }
        }
    }

    public static String getExtension(String path){
        int i = path.lastIndexOf(".");
        if(i!=-1 && path.length()>i+1){
            String str = path.substring(i+1);
            if(!str.contains("/")){
                if(str.contains("?")){
                    return str.substring(0,str.indexOf("?"));
                }else{
                    return str;
                }
            }
        }
        return null;
    }


    public static boolean renameFile(File srcFile,File desFile){
        // File.renameTo reports failure as false rather than throwing.
        return srcFile.renameTo(desFile);
    }
    public static boolean isFileExists(String filePath){
        if(filePath==null || filePath.equals("")){
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 文件保存者
     */
    public static class FileSaver{

        public static boolean writeBytesAt(byte[] data,long seek, String path){
            // Opening in "rw" creates the file if missing; bytes at seek are overwritten without
            // truncating, and a seek past the end extends the file.
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            RandomAccessFile randomAccessFileWriter = null;
            try {
                randomAccessFileWriter = new RandomAccessFile(path, "rw");
                randomAccessFileWriter.seek(seek);
                randomAccessFileWriter.write(data);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }finally {
                if(randomAccessFileWriter!=null){
                    try {
                        randomAccessFileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public static boolean writeBytes(byte[] data,String path){
            // Seeking to the current length appends; a missing file has length 0, so writing
            // starts at the beginning.
            long seek = new File(path).length();
            return writeBytesAt(data,seek,path);
        }

        public static boolean writeString(String data,String path,String encoding){
            try {
                return writeBytes(data.getBytes(encoding),path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return false;
        }
        public static boolean writeString(String data,String path){
            // ISO-8859-1 encodes each character as a single byte.
            return writeString(data,path,"iso8859-1");
        }
        public static boolean writeStreamWithProgress(InputStream inputStream, String path, ProgressCallback progressCallback){
            if(inputStream==null || path==null){
                return false;
            }
            // A relative path is resolved against the working directory before its parent
            // directories are made.
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            FileOutputStream out = null;
            byte[] bytes = new byte[1024*1024];
            int len = 0;
            long current = 0;
            try {
                // Any existing file at path is removed before writing.
                FileUtil.deleteFile(path);
                out = new FileOutputStream(path);
                while((len = inputStream.read(bytes))>0){
                    out.write(bytes,0,len);
                    current += len;
                    if(progressCallback!=null){
                        // current is the running total of bytes written, reported once per read:
                        // three 1 MiB reads report 1, 2 and 3 MiB.
                        progressCallback.updateCurrent(current);
                    }
                }
                out.flush();
                out.close();
                inputStream.close();
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeAll(inputStream, out);
            }
            return false;
        }
    }

    public static class TextReader{

        public static String readStream(InputStream inputStream){
            if(inputStream==null){
                return null;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                // readLine strips line terminators and lines are joined with no separator, so
                // "a\nb" becomes "ab"; bytes are decoded with the platform default charset.
                while((line = bufferedReader.readLine())!=null){
                    builder.append(line);
                }
                inputStream.close();
                bufferedReader.close();
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeAll(bufferedReader, inputStream);
            }
            return null;
        }

    }
}
