/*
 * Declares the callbacks that push UI state and deliver navigation results. State covers mode,
 * visibility, zoom, status, route index, traffic points and icons, route icon display and join
 * links. Results cover attach results, events, mission info and no-park events, and two more
 * methods work on raw byte data.
 */
package com.didi.hawiinav.request;

import com.didi.hawaii.basic.DisPlayType;
import com.didi.hawiinav.navevent.NoParkEvent;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.navi.outer.navigation.NaviMissionListener;
import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;

import java.util.ArrayList;

public interface NaviUiCallback {

    void setMode(int mode);

    void addTrafficPoint(TrafficEventRoutePoint point);

    void setVisible(boolean visible);

    void setZoom(int zoom);

    byte[] parseBytes(byte[] data);

    void setStatus(int naviStatus);

    void setIndex(int index);

    int[] getRouteColors();

    void onAttachResult(NavigationAttachResult result);

    void showRouteIcons();

    void hideRouteIcons();

    /**
     * status takes values from the DisPlayType.StatusType annotation.
     */
    void addTrafficIcon(MapTrafficIcon icon, @DisPlayType.StatusType int status);

    void showJoinLinks(ArrayList<DidiMapExt.MJOLinkInfo> mjoLinkInfoArrayList);

    void onNaviEvent(NavigationAttachResult result, NavigationEventDescriptor descriptor, boolean b);

    void onMissionInfo(NaviMissionListener.NavInternalMissionInfo info);

    /**
     * length is passed apart from the array, so it need not equal data.length.
     */
    boolean handleBinaryData(String type, byte[] data, int length);

    void onNoParkEvent(NoParkEvent navigationEventDescriptor);
}
