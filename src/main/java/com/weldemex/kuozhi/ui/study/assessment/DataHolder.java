/*
 * One shared map keyed by string: a screen saves a value, and the next reads it once through
 * getData.
 */
package com.weldemex.kuozhi.ui.study.assessment;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data from one screen to the next without putting it in the Intent. The data is held only
 * until the next screen takes it.
 */
public class DataHolder {

    public static class WeakDataHolder {
        private static final WeakDataHolder INSTANCE = new WeakDataHolder();

        /**
         * A plain HashMap that holds values strongly, so a key never read keeps its value for the
         * life of the process.
         */
        private final Map<String, Object> mData = new HashMap<>();

        public static WeakDataHolder getInstance() {
            return INSTANCE;
        }

        /**
         * Saving again under a used key replaces the earlier value.
         */
        public void saveData(String key, Object value) {
            mData.put(key, value);
        }

        /**
         * Hands the data on once: reading removes it, so a later screen does not see it again.
         */
        public Object getData(String key) {
            return mData.remove(key);
        }
    }
}
