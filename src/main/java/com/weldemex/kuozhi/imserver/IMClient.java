package com.weldemex.kuozhi.imserver;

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
