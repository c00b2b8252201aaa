package com.didi.map.hawaii.slidingdowngrade.anim;

import java.util.List;

/**
 * Moves one car marker through the slide steps it is given.
 */
public interface ISlidingAnimator {
    void bind(MarkerInfo info, SlidingMeta start);

    void insertAnimParamsCollection(List<SlidingMeta> metas);

    /**
     * An implementation may jump to the step instead of sliding, as the downgraded one does.
     */
    void updatePosition(SlidingMeta meta, boolean animate);

    void destroy();
}
