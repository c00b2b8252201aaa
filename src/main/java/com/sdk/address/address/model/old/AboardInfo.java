package com.sdk.address.address.model.old;

import java.io.Serializable;

/**
 * Boarding guidance of a departure point (copied from the poi's SpecialPoiGuidance).
 */
public class AboardInfo implements Serializable {

    /**
     * Default serialization: the serial form follows these fields, so renaming one changes what
     * stored copies restore.
     */
    public String type;
    public String title;
    public String icon;
    public String description;
    public String guidance;
}
