/*
 * Lazily creates one shared IMClient on the first getClient call, under the class lock so that two
 * threads cannot each create one. Every caller then gets the same ConvManager and the same counts.
 */
package com.weldemex.kuozhi.imserver;

/**
 * Stand-in for the IM client of the larger app, which is not part of this project: it hands out
 * the one ConvManager whose unread counts the notification screen clears.
 */
public class IMClient {

    private static IMClient sClient;

    private final ConvManager mConvManager = new ConvManager();

    public static synchronized IMClient getClient() {
        if (sClient == null) {
            sClient = new IMClient();
        }
        return sClient;
    }

    public ConvManager getConvManager() {
        return mConvManager;
    }
}
