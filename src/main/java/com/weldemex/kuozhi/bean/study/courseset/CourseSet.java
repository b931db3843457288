/*
 * Serializable holder of a title and a nested Cover object that carries one string field, large.
 */
package com.weldemex.kuozhi.bean.study.courseset;

import java.io.Serializable;

/**
 * 课程
 */
public class CourseSet implements Serializable {

    public String title;

    public Cover cover;

    public static class Cover implements Serializable {
        public String large;
    }
}
