/*
 * Notification record with Lombok-generated getters for every field and no setters. content holds
 * JSON text and objectContent is a separate map, and nothing here converts one into the other.
 */
package com.weldemex.kuozhi.bean.message.im;

import java.util.Map;

import lombok.Getter;

/**
 * 通知
 */
@Getter
public class Notify {

    private int id;
    private String type;
    /**
     * "course" or "thread"
     */
    private String category;
    /**
     * Html text
     */
    private String message;
    /**
     * JSON text of string values, e.g. {"courseId":"1","threadId":"5"}
     */
    private String content;
    private Map<String, Object> objectContent;
    private int courseId;
    private int lessonId;
    /**
     * Millis
     */
    private long createdTime;
}
