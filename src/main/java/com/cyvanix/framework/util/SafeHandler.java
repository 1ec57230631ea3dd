/*
 * Posts runnables to an Android Handler while keeping each runnable alive only through a doubly
 * linked list hanging off queueHead. The Task given to the Handler holds the runnable and its node
 * weakly; when it runs it unlinks its node and then runs the runnable. Messages are forwarded to
 * the optional Handler.Callback only while it is still reachable.
 */
package com.cyvanix.framework.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 安全Handler
 * 回调和任务通过弱引用持有
 * 任务执行后自动从队列移除
 * 
 */
public class SafeHandler {

    /**
     * Strong reference held here while the inner handler holds it only weakly, so the callback
     * lives as long as this object.
     */
    private final Handler.Callback callback;

    private final CallbackHandler handler;
    
    /**
     * One lock shared by every node, guarding all link changes in the list.
     */
    private Lock lock = new ReentrantLock();
    
    /**
     * Sentinel node with no runnable; new nodes go right after it, so the list runs newest first.
     */
    final QueueNode queueHead = new QueueNode(lock, null);

    /**
     * Constructs a handler with no callback.
     */
    public SafeHandler() {
        this.callback = null;
        // Handler's no-argument constructor binds to the calling thread's Looper, so construct on
        // a thread that has one; posted tasks run there.
        this.handler = new CallbackHandler();
    }

    /**
     * Constructs a handler with callback.
     *
     * @param callback callback interface in your implementation
     */
    public SafeHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<>(callback));
    }

    public final boolean post(Runnable r) {
        return this.handler.post(createTask(r));
    }

    private Task createTask(Runnable r) {
        if(r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        QueueNode node = new QueueNode(lock, r);
        queueHead.insertAfter(node);
        // Only the Task goes to the Handler; the node linked from queueHead is what keeps the
        // runnable strongly reachable until it runs.
        return node.task;
    }
  
    private static class CallbackHandler extends Handler {
  
        private final WeakReference<Handler.Callback> callbackRef;
  
        CallbackHandler() {
            callbackRef = null;
        }
  
        CallbackHandler(WeakReference<Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }
  
        @Override
        public void handleMessage(Message msg) {
            if(callbackRef == null) {
                return;
            }
  
            Handler.Callback callback = callbackRef.get();
            if(callback == null) {
                return;
            }
  
            callback.handleMessage(msg);
        }
    }
  
    static class QueueNode {
        QueueNode next;
        QueueNode prev;
  
        Lock lock;
  
        final Runnable runnable;
        final Task task;
  
        public QueueNode(Lock lock, Runnable r) {
            runnable = r;
            this.lock = lock;
            // A sentinel's Task refers to null and does nothing if run.
            task = new Task(new WeakReference<>(r), new WeakReference<>(this));
        }
  
        public Task unlink() {
            lock.lock();
            try {
                if(prev != null){
                    prev.next = next;
                }
                if(next != null){
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally{
                lock.unlock();
            }
            return task;
        }
  
        public void insertAfter(QueueNode node) {
            lock.lock();
            try {
                if(next != null){
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally{
                lock.unlock();
            }
        }
    }
  
    static class Task implements Runnable {

        private final WeakReference<Runnable> runnableRef;

        private final WeakReference<QueueNode> nodeRef;
  
        Task(WeakReference<Runnable> runnableRef, WeakReference<QueueNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }
  
        @Override
        public void run() {
            Runnable runnable = runnableRef.get();
            QueueNode node = nodeRef.get();

            if(node != null){
                // Unlinking first drops the list's hold on the runnable; the local variable keeps
                // it alive for the call below.
                node.unlink();
            }
            // execute 
            if(runnable != null) {
                runnable.run();
            }
        }
  
    }
}
