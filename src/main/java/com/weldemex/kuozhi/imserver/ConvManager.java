package com.weldemex.kuozhi.imserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts by conversation type, kept in memory.
 */
public class ConvManager {

    private final Map<String, Integer> mUnreadCounts = new HashMap<>();

    public void clearReadCount(String type) {
        mUnreadCounts.put(type, 0);
    }

    public Map<String, Integer> getUnreadCounts() {
        return mUnreadCounts;
    }
}
