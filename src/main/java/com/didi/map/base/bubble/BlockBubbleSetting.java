package com.didi.map.base.bubble;

import android.graphics.Bitmap;

import com.didi.map.base.TextLableOnRoute;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.core.element.MapTrafficIcon;

/**
 * What a jam bubble shows: its label's text is "distance_time[_first[_second]]", split here into
 * the distance (eda) and time (eta) lines and the event texts, with the thumbnail if any.
 */
public class BlockBubbleSetting {

    /** A jam with a picture. */
    public static final int BLOCK_TYPE_JAM_IMAGE = 5;

    public final TextLableOnRoute textLableOnRoute;
    public Bitmap thumbnailBitmap;
    public final int trafficSectionType;
    public final MapTrafficIcon mapTrafficIcon;
    public final ClickBlockBubbleParam blockBubbleParam;
    public boolean isNight;
    public String eda;
    public String eta;
    public String firstText;
    public String secondText;

    public BlockBubbleSetting(TextLableOnRoute textLableOnRoute, Bitmap thumbnailBitmap, int trafficSectionType,
                              MapTrafficIcon mapTrafficIcon, ClickBlockBubbleParam blockBubbleParam) {
        this.textLableOnRoute = textLableOnRoute;
        this.thumbnailBitmap = thumbnailBitmap;
        this.trafficSectionType = trafficSectionType;
        this.mapTrafficIcon = mapTrafficIcon;
        this.blockBubbleParam = blockBubbleParam;
        String text = textLableOnRoute == null ? null : textLableOnRoute.name;
        // At most four parts, so underscores after the third stay in secondText: "2km_5min_a_b_c"
        // gives eda 2km, eta 5min, firstText a and secondText b_c. A null label or name leaves all
        // four texts null.
        String[] parts = text == null ? new String[0] : text.split("_", 4);
        eda = parts.length > 0 ? parts[0] : null;
        eta = parts.length > 1 ? parts[1] : null;
        firstText = parts.length > 2 ? parts[2] : null;
        secondText = parts.length > 3 ? parts[3] : null;
    }
}
