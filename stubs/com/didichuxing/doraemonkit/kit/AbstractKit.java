// Stand-in for DoraemonKit (com.didichuxing.doraemonkit, debug tool panel, AAR only): a tool entry.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

/** One tool of the debug panel: icon, name, click and app-start hooks. */
public abstract class AbstractKit {
    public abstract void onAppInit(Context context);

    public abstract int getIcon();

    public abstract int getName();

    public abstract void onClick(Context context);
}
