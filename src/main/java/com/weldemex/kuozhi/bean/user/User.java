/*
 * Immutable holder of one flag, fixed at construction: whether the signed-in user is a teacher.
 */
package com.weldemex.kuozhi.bean.user;

/**
 * The signed-in user.
 */
public class User {

    private boolean teacher;

    public User(boolean teacher) {
        this.teacher = teacher;
    }

    public boolean isTeacher() {
        return teacher;
    }
}
