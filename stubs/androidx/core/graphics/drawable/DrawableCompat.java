// Stand-in for androidx.core's DrawableCompat (an AAR Maven cannot use): on current platforms wrap()
// hands back the drawable itself, which already supports tinting.
package androidx.core.graphics.drawable;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    @NonNull
    public static Drawable wrap(@NonNull Drawable drawable) {
        return drawable;
    }
}
