/*
 * Unread counts keyed by conversation type. clearReadCount stores zero for a type and adds the key
 * if it is absent. getUnreadCounts returns the live map itself, so callers see later changes.
 */
package com.weldemex.kuozhi.imserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the conversation manager of the larger app's IM client, which is not part of this
 * project: unread counts by conversation type, kept in memory.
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
