package com.didi.dimina.container.messager;

/**
 * Switches of the bridge-call listeners (set from the StarBox debug page).
 */
public class MessageHandler {
    /**
     * Both are off by default. They are static, so one setting holds for every mina in the
     * process.
     */
    public static boolean sEnableAllBridgeListener = false;
    public static boolean sEnableFirstDomReadyBridgeListener = false;
}
