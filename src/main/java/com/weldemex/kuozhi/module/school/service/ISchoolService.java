package com.weldemex.kuozhi.module.school.service;

/**
 * Contract for building page addresses on the configured server from a format string.
 */
public interface ISchoolService {

    /**
     * The server address followed by String.format(format, args), or "" without a server address.
     */
    String getLocalHTML5Url(String format, Object... args);
}
