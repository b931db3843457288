/*
 * Builds a new Retrofit client on every call, converting bodies with Gson and returning RxJava
 * observables subscribed on the io scheduler.
 */
package com.weldemex.kuozhi.util.http;

import com.weldemex.kuozhi.ui.app.WeldemexApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Builds Retrofit APIs against the current server; requests run on the io scheduler.
 */
public class HttpUtils {

    public static <T> T create(Class<T> api) {
        // The host is read on each call, so APIs created after a host change use the new one while
        // earlier ones keep the old.
        return new Retrofit.Builder()
                .baseUrl(WeldemexApp.app.host)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(api);
    }
}
