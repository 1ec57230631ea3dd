/*
 * Runs Task.computeResult on an RxJava io thread, stores the result in the task, then calls
 * onSuccess with it on the Android main thread.
 */
package com.raldaria.poly.draw.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 类似于AsyncTask，在io线程计算结果，在主线程回调
 */
public class RxTask {
    public static class Task<T>{
        private T value;


        public T computeResult(){
            // onStart runs only through this base method, so an override must call super or
            // onStart itself; either way, onStart runs on the io thread.
            onStart();
            return null;
        }

        public void onSuccess(T t){
            // onFinish likewise runs only through super.onSuccess, on the main thread.
            onFinish();
        }

        public void onStart(){
        }

        public void onFinish(){
        }

        public void setValue(T value){
            this.value = value;
        }
    }

    /**
     * The returned Disposable lets the caller stop delivery. No error consumer is given, so an
     * exception from computeResult goes to RxJava's global error handler and onSuccess is never
     * called.
     */
    public static <T> Disposable execute(Task<T> task){
        return Observable.create(new ObservableOnSubscribe<Task<T>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Task<T>> e) throws Exception {
                T result = task.computeResult();
                task.setValue(result);
                e.onNext(task);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Task<T>>() {
                    @Override
                    public void accept(@NonNull Task<T> tTask) throws Exception {
                        tTask.onSuccess(tTask.value);
                    }
                });
    }

}
