package com.weldemex.kuozhi.module.message.service;

import com.weldemex.kuozhi.bean.message.im.Notify;
import com.weldemex.kuozhi.util.http.HttpUtils;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements notification paging with a Retrofit interface. Each call asks HttpUtils.create for an
 * Api and issues a GET that carries type, offset and limit as query parameters and the token in
 * the X-Auth-Token header. The Retrofit observable is cold, so nothing is sent until someone
 * subscribes.
 */
public class NotificationServiceImpl implements INotificationService {

    interface Api {
        /**
         * A null type leaves the parameter out.
         */
        @GET("api/notifications")
        Observable<List<Notify>> getNotifications(@Query("type") String type, @Query("offset") int offset,
                                                  @Query("limit") int limit, @Header("X-Auth-Token") String token);
    }

    @Override
    public Observable<List<Notify>> getNotifications(String type, int offset, int limit, String token) {
        // Only delivery moves to the Android main thread; where the request itself runs is decided
        // by the Api observable.
        return HttpUtils.create(Api.class).getNotifications(type, offset, limit, token)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
