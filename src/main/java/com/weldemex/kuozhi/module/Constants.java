package com.weldemex.kuozhi.module;

import com.bumptech.glide.request.RequestOptions;

public class Constants {

    /**
     * Course cover: grey until the image arrives.
     */
    public static final RequestOptions IMAGE_COURSE_OPTION = new RequestOptions().placeholder(android.R.color.darker_gray);
}
