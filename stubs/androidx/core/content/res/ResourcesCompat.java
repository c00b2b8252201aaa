// Stand-in for androidx.core's ResourcesCompat (an AAR Maven cannot use): the platform calls it wraps.
package androidx.core.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static int getColor(@NonNull Resources res, int id, @Nullable Resources.Theme theme) {
        return res.getColor(id, theme);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Resources res, int id, @Nullable Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
