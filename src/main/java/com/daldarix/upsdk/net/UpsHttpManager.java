/*
 * Runs request tasks on a shared pool of five threads, reached through one lazily created
 * instance.
 */
package com.daldarix.upsdk.net;

import android.content.Context;

import com.daldarix.upsdk.net.request.UpsHttpRunnableTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP请求管理者
 */
public class UpsHttpManager {
    private static UpsHttpManager mInstance;
    private static Context mContext;
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

    private UpsHttpManager(){

    }

    public static UpsHttpManager getInstance(Context context){
        // Each call replaces the stored context, even after the instance exists; creation uses a
        // plain null check with no locking, so the first call must finish before any concurrent
        // calls.
        mContext = context;
        if (mInstance == null){
            mInstance = new UpsHttpManager();
        }

        return mInstance;
    }

    public void addRequest(UpsHttpRunnableTask task){
        // Submitted tasks wait in the pool's queue while all five threads are busy.
        mExecutorService.submit(task);
    }


}
