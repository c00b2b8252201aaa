/*
 * Groups three id strings. StationCardParentView builds one from the station trace id, the address
 * city id and the selected poi id, and any of the three may be null.
 */
package com.didi.map.element.card.station.model;

/** The ids a station card's analytics events carry. */
public class MapStationTrackEntity {

    public String search_id;
    public String city_Id;
    public String poi_id;

    public MapStationTrackEntity() {
    }

    public MapStationTrackEntity(String searchId, String cityId, String poiId) {
        this.search_id = searchId;
        this.city_Id = cityId;
        this.poi_id = poiId;
    }
}
