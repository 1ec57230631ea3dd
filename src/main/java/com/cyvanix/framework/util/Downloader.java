/*
 * Downloads a URL into a file synchronously on the calling thread through one shared OkHttpClient
 * with a 3 second connect timeout. The body is streamed to path + ".cache", then renamed to path,
 * so the target name is used only after the write succeeded. An optional ProgressCallback receives
 * the total length and running byte counts.
 */
package com.cyvanix.framework.util;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.cyvanix.framework.callback.ProgressCallback;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unused")
public class Downloader {
    private final static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .build();
    public final static MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    private static Response execute(Request request){
        try {
            // Network failures and timeouts come back as null, which downloadFile treats like an
            // unsuccessful response.
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean downloadFile(String url,String path,ProgressCallback progressCallback){
        Request request = new Request.Builder().url(url).build();
        Response response = Downloader.execute(request);
        if(response!=null && response.isSuccessful()){
            ResponseBody body = response.body();
            if(body!=null){
                if(progressCallback!=null){
                    // contentLength is -1 when the server gives no length.
                    progressCallback.total = body.contentLength();
                }
                boolean saved = FileUtil.FileSaver.writeStreamWithProgress(body.byteStream(),path + ".cache",progressCallback);
                if(saved){
                    File file = new File(path + ".cache");
                    // The rename result becomes the return value; if renaming fails the .cache
                    // file is left in place.
                    return FileUtil.renameFile(file,new File(path));
                }
            }
        }
        // Reached only on failure paths.
        if(response!=null){
            response.close();
        }
        return false;
    }
}
