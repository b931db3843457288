package com.weldemex.kuozhi.module.message.service;

import com.weldemex.kuozhi.bean.message.im.Notify;

import java.util.List;

import rx.Observable;

/**
 * Contract for paging notifications. For example, offset 20 with limit 10 asks for the 21st to
 * 30th newest items.
 */
public interface INotificationService {

    /**
     * Newest first, the items [offset, offset + limit); type "course", "thread" or null for all.
     * The result arrives on the main thread.
     */
    Observable<List<Notify>> getNotifications(String type, int offset, int limit, String token);
}
