/*
 * Base for the map-backed pages of the search screen. It holds the map, the selection parameters,
 * the search view and the map-element controller. The lifecycle hooks are empty by default, and
 * subclasses must give an ID and a current state. setMapLogo places the map logo and scale view
 * together.
 */
package com.sdk.address.address.confirm.search.page;

import com.didi.common.map.Map;
import com.sdk.address.address.confirm.search.ISearchView;
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer;
import com.sdk.poibase.PoiSelectParam;

public abstract class BaseMapPage {

    protected final int MAP_LOGO_DEFAULT_LOCATION = 5;

    protected ISearchMapElementControlIer mapElementControlIer;
    protected ISearchView searchView;

    protected Map mMap;
    protected PoiSelectParam mPoiSelectParam;
    
    public BaseMapPage(Map map, PoiSelectParam poiSelectParam,
                       ISearchView searchView, ISearchMapElementControlIer mapElementControlIer) {
        this.mMap = map;
        this.mPoiSelectParam = poiSelectParam;
        this.searchView = searchView;
        this.mapElementControlIer = mapElementControlIer;
    }
    public void show(boolean shouldReLineFirstPage) {}
    public void hide() {}
    void resume() {}
    void pause() {}
    void destroy() {}
    abstract String getID();
    abstract int getCurrentState();

    /**
     * Nothing moves unless the search view displays the logo, the map has UI settings and bottom
     * is positive. For bottom 0 or less, the logo and scale view keep their current positions.
     */
    protected void setMapLogo(int bottom, int left) {
        if(searchView.isDisplayLogo()) {
            if (mMap != null && mMap.getUiSettings() != null) {
                if (bottom > 0) {
                    mMap.getUiSettings().setLogoBottom(bottom);
                    mMap.getUiSettings().setLogoLeft(left);
                    mMap.getUiSettings().setScaleViewBottom(bottom);
                    mMap.getUiSettings().setScaleViewLeft(left);
                }
            }
        }
    }
}
