/*
 * Plain holder whose public, unchecked fields carry two page id strings, a scene info, a live
 * gallery page id and a Context together.
 */
package com.didi.map.element.card;

import android.content.Context;

import com.didi.map.element.card.gallery.model.DepartureLiveGalleryPageId;

public class MapFlowSceneParam {

    public   String   entrancePageId;

    public   String   pageId;

    public      IMapFlowSceneInfo  sceneInfo;

    public      DepartureLiveGalleryPageId liveGalleryPageId;

    public Context context;

}
