// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// Loads a model's description from its folder in the app's assets: "installed" when the folder
// is there, never downloaded.
package com.didi.aoe.modelmgr;

import android.content.Context;

import com.didi.aoe.core.AoeClient;
import com.didi.aoe.model.ModelOption;

import java.io.IOException;

public final class ModelLoader {

    private static final ModelLoader INSTANCE = new ModelLoader();

    private ModelLoader() {
    }

    public static ModelLoader getInstance() {
        return INSTANCE;
    }

    public ModelOption load(Context context, String modelDir, AoeClient.ReadyListener downloadListener) {
        boolean contained;
        try {
            String[] files = context.getAssets().list(modelDir);
            contained = files != null && files.length > 0;
        } catch (IOException e) {
            contained = false;
        }
        return new ModelOption(modelDir, "installed", contained);
    }
}
