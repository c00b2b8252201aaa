package com.didi.sdk.dependency;

/**
 * Gives the business ids whose stores the app keeps.
 */
public interface ConstantListener {

    String[] getBusinessIds();
}
