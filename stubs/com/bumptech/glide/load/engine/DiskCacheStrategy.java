// Stand-in for Glide's DiskCacheStrategy (an AAR Maven cannot use): the strategy names callers pass.
package com.bumptech.glide.load.engine;

public abstract class DiskCacheStrategy {
    /**
     * Only RESOURCE exists here, and it decides nothing; Glide also has ALL, NONE, DATA and
     * AUTOMATIC.
     */
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy() {
    };
}
