package com.didi.hawiinav.request;

/**
 * Counts the ecology (road event) bubbles shown on the route during the process.
 */
public class TrafficBubbleHub {
    /**
     * Created once per process at class load; the counter methods are synchronized, so any thread
     * may call them.
     */
    private static final TrafficBubbleHub INSTANCE = new TrafficBubbleHub();
    private int ecologyBubblesShown;

    public static TrafficBubbleHub getInstance() {
        return INSTANCE;
    }

    public synchronized void onEcologyBubbleShown() {
        ecologyBubblesShown++;
    }

    public synchronized int getEcologyBubblesShown() {
        return ecologyBubblesShown;
    }
}
