package com.didichuxing.bigdata.dp.locsdk;

/**
 * Options of one {@link DIDILocationListener}: its interval, the module that asks, and which
 * strategy (regular GPS/network, or the network-union location) feeds it.
 */
public class DIDILocationUpdateOption {

    /**
     * Interval of a listener in ms. The loop runs at the smallest interval of all listeners and a
     * listener is told on multiples of its own value; GPS/FLP fixes reach direct-notify listeners
     * at most once per directNotifyValue.
     */
    public enum IntervalMode {
        /**
         * Each directNotifyValue is at most its value. With a NORMAL and a BATTERY_SAVE listener
         * the loop runs every 3000 ms, and the battery-save one is told every third round.
         */
        HIGH_FREQUENCY(1000L, 1000L),
        NORMAL(3000L, 1000L),
        BATTERY_SAVE(9000L, 3000L);

        private final long value;
        private final long directNotifyValue;

        IntervalMode(long value, long directNotifyValue) {
            this.value = value;
            this.directNotifyValue = directNotifyValue;
        }

        public long getValue() {
            return value;
        }

        public long getDirectNotifyValue() {
            return directNotifyValue;
        }
    }

    public enum NlpStrategy {
        DEFAULT,
        USE_NLP_UNION_LOC,
        USE_NLP_UNION_LOC_WITH_REGULAR_LOOP;

        /**
         * The index is the ordinal (DEFAULT 0, USE_NLP_UNION_LOC 1,
         * USE_NLP_UNION_LOC_WITH_REGULAR_LOOP 2), so reordering the constants changes it.
         */
        public int getIndex() {
            return ordinal();
        }
    }

    private IntervalMode interval = IntervalMode.NORMAL;
    private String moduleKey = "";
    private boolean directNotify = true;
    private NlpStrategy nlpStrategy = NlpStrategy.DEFAULT;

    public IntervalMode getInterval() {
        return interval;
    }

    public void setInterval(IntervalMode interval) {
        // A null interval is ignored and the current one stays.
        if (interval != null) {
            this.interval = interval;
        }
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    /** The module key as hex of its hash, for logs. */
    public String getHexModuleKey() {
        // A hash, so two keys can share one hex string. A null key hashes as the text "null".
        return Integer.toHexString(String.valueOf(moduleKey).hashCode());
    }

    public boolean isDirectNotify() {
        return directNotify;
    }

    public void setDirectNotify(boolean directNotify) {
        this.directNotify = directNotify;
    }

    public NlpStrategy getNlpStrategy() {
        return nlpStrategy;
    }

    public void setNlpStrategy(NlpStrategy nlpStrategy) {
        if (nlpStrategy != null) {
            this.nlpStrategy = nlpStrategy;
        }
    }

    /**
     * nlpStrategy is never null, so exactly one of these three getters returns true.
     */
    public boolean getUseDefaultLocStrategy() {
        return nlpStrategy == NlpStrategy.DEFAULT;
    }

    public boolean getUseNlpUnionLocStrategy() {
        return nlpStrategy == NlpStrategy.USE_NLP_UNION_LOC;
    }

    public boolean getUseNlpUnionLocStrategyWithRegularLoop() {
        return nlpStrategy == NlpStrategy.USE_NLP_UNION_LOC_WITH_REGULAR_LOOP;
    }

    @Override
    public String toString() {
        return "{" + moduleKey + "," + interval + "," + nlpStrategy + ",direct=" + directNotify + "}";
    }
}
