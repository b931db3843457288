package com.weldemex.kuozhi.module;

import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.request.RequestOptions;

/**
 * Shared Glide request options. The course cover option is built once, when the class loads, and
 * reused by every request that applies it.
 */
public class Constants {

    /**
     * Course cover: grey until the image arrives. A drawable rather than a resource id, since
     * Glide's lookup of resource placeholders needs AppCompat, which the app does not include.
     */
    public static final RequestOptions IMAGE_COURSE_OPTION = new RequestOptions().placeholder(new ColorDrawable(0xFFAAAAAA));
}
