// Stand-in for Glide's Transition (an AAR Maven cannot use): the stand-in never animates, so the
// targets always receive null for it.
package com.bumptech.glide.request.transition;

/**
 * Empty here; Glide's declares transition(current, adapter).
 */
public interface Transition<R> {
}
