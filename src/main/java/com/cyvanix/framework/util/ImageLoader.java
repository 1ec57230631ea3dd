/*
 * Resolves image URLs to local file paths: cached or non-http URLs are answered at once, while
 * http URLs are queued and downloaded on a three-thread pool. The queue, the in-flight URLs, the
 * memory cache and the pool are static and shared by every loader, while each instance has its own
 * cancel flag, listener and timer. A timer tick moves queued requests onto the pool, and each
 * finished download restarts its owner's timer, so the queue drains one tick per completion.
 * Results reach the listener through handler posts.
 */
package com.cyvanix.framework.util;

import com.cyvanix.framework.callback.ProgressCallback;
import com.cyvanix.framework.data.cache.ImageCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private volatile boolean cancelled = false;

    private final static int HTTP_MAX = 3;

    private DelayTimer delayTimer;

    private LoadListener listener;

    private static SafeHandler mainHandler;

    /**
     * URLs now downloading; a URL here is never started twice at once, and a duplicate request
     * waits in pendingTasks until it leaves.
     */
    private static final List<String> loadingUrls = Collections.synchronizedList(new ArrayList<String>());
    private static final List<LoadRequest> pendingTasks = Collections.synchronizedList(new ArrayList<LoadRequest>());

    private static final Map<String, String> memoryCache = Collections.synchronizedMap(new HashMap<String, String>());

    private static final ExecutorService threadPool = Executors.newFixedThreadPool(HTTP_MAX);

    /**
     * 构造
     */
    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        // Each call replaces the static handler every loader posts through; it binds to the
        // calling thread's Looper, where callbacks then arrive.
        mainHandler = new SafeHandler();
        return new ImageLoader();
    }

    public String load(String url, String path) {
        return load(url, path, null);
    }

    /**
     * 下载图片
     *
     * @param url      链接
     * @param path     文件名
     * @param callback 进度回调
     * @return
     */
    @SuppressWarnings("UnusedReturnValue")
    public String load(String url, String path, ProgressCallback callback) {
        cancelled = false;
        if (url == null || url.equals("")) {
            return null;
        }
        //判断缓存
        String imagePath = getCachedPath(url);
        if (imagePath == null) {
            if (url.indexOf("http") == 0) {
                enqueue(url, path, callback);
            } else {
                postSuccess(url, url);
                return url;
            }
        } else {
            ImageCache.update(url, imagePath);
            postSuccess(url, imagePath);
            return imagePath;
        }
        return null;
    }

    public String getCachedPath(String url) {
        String imagePath = memoryCache.get(url);
        // The memory entry is used only if its file still exists; otherwise ImageCache is asked,
        // and null means neither has a file.
        if (!FileUtil.isFileExists(imagePath)) {
            imagePath = ImageCache.getPath(url);
            if (!FileUtil.isFileExists(imagePath)) {
                return null;
            }
        }
        return imagePath;
    }

    private void enqueue(String url, String path, ProgressCallback callback) {
        LoadRequest request = new LoadRequest(url, path, callback);
        pendingTasks.remove(request);
        pendingTasks.add(request); // 放到最后面
        if (delayTimer == null) {
            delayTimer = new DelayTimer();
        }
        delayTimer.start();
    }

    private void scheduleNext() {
        delayTimer.start();
    }

    /**
     * Stops the timer and drops later callbacks.
     */
    public void cancel(){
        // Later posts from this loader are dropped, and its submitted tasks skip the download;
        // requests stay in the shared queue.
        cancelled = true;
        if(delayTimer != null){
            delayTimer.cancel();
        }
    }

    @SuppressWarnings("unused")
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
         void onFailure(String url);

         void onSuccess(String url, String path);
    }

    private void postSuccess(String url, String path) {
        // Checked when posting, not when the post runs, so a cancel after posting still lets that
        // callback through.
        if(cancelled){
            return;
        }
        mainHandler.post(() -> notifySuccess(url, path));
    }

    private void notifySuccess(String url, String path) {
        if (listener != null) {
            listener.onSuccess(url, path);
        }
    }

    private void postFailure(String url) {
        if(cancelled){
            return;
        }
        mainHandler.post(() -> notifyFailure(url));
    }

    private void notifyFailure(String url) {
        if (listener != null) {
            listener.onFailure(url);
        }
    }

    //---------------- Task Implement ----------------
    private class LoadRequest {

        String url;
        String path;
        ProgressCallback callback;
        // The loader that queued the request gets its result, whichever loader's timer starts it.
        final ImageLoader owner = ImageLoader.this;

        public LoadRequest(String url, String path, ProgressCallback callback) {
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        public String getUrl() {
            return this.url;
        }
    }

    private class DelayTimer extends RepeatTimer {

        /**
         * A repeating schedule applies only while paused, so a call while running keeps the
         * current timer; start goes through scheduleOnce and skips this check.
         */
        @Override
        public RepeatTimer schedule(long firstStartDelay, long interval) {
            //防止重复调用
            if(paused){
                return super.schedule(firstStartDelay, interval);
            }else{
                return this;
            }
        }

        @Override
        public void onTick() {
            // Locks both lists in this order, on the same objects their synchronized wrappers use,
            // so scanning and moving is atomic for other threads.
            synchronized (pendingTasks) {
                synchronized (loadingUrls) {
                    int size = pendingTasks.size();
                    if (size > 0) {
                        // Walks from the newest request back. With queue [A, B, C, D] and nothing
                        // in flight, D, C and B start, the cap of 3 is reached, and A waits for a
                        // later tick.
                        for (int i = size - 1; i >= 0; i --) {
                            if (loadingUrls.size() < HTTP_MAX && i < pendingTasks.size()) {
                                final LoadRequest request = pendingTasks.get(i);
                                if (!loadingUrls.contains(request.getUrl())) {
                                    threadPool.execute(request.owner.new LoadTask(request));
                                    loadingUrls.add(request.getUrl());
                                    pendingTasks.remove(request);
                                }
                            }
                        }
                    } else {
                        // An empty queue stops the timer until the next enqueue or finished
                        // download restarts it.
                        cancel();
                    }
                }
            }
        }
    }

    private class LoadTask implements Runnable {

        private String url;
        private String path;
        private ProgressCallback callback;

        LoadTask(LoadRequest request){
            this(request.url,request.path,request.callback);
        }

        LoadTask(String url, String path, ProgressCallback callback){
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void run() {
            //是否结束
            if (cancelled) {
                // The URL is always removed from the in-flight set, or its slot would stay taken
                // forever, and the queue moves on for the other loaders.
                loadingUrls.remove(url);
                scheduleNext();
                return;
            }
            boolean downloaded = Downloader.downloadFile(url, path, callback);
            // Freed before posting the result so the next tick can start another download for this
            // URL or another.
            loadingUrls.remove(url);
            if (downloaded) {
                // Only successful downloads are cached, on disk through ImageCache with the file's
                // extension and in memory, so later load calls return the path at once.
                ImageCache.save(url,path, FileUtil.getExtension(path));
                memoryCache.put(url,path);
                postSuccess(url, path);
            } else {
                postFailure(url);
            }
            scheduleNext();
        }
    }

}
