/*
 * Links an RpcPoi to its source type, list position and sub-anchor flag. From these it derives a
 * tag and the z_index and priority values used to stack map markers. Factories create one pair or
 * a list of pairs. setSelected recomputes both numbers from position and isSub, so it must run
 * after they are set.
 */
package com.sdk.address.address.confirm.search.page.map;

import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPoiDataPair implements Serializable {

  public static final String SEARCH_PAGE_MAIN_POI_TYPE = "search_page_main_poi_type";
  public static final String SEARCH_PAGE_CHILD_POI_TYPE = "search_page_child_poi_type";
  public static final String SECOND_PAGE_POI_TYPE = "second_page_poi_type";
  private boolean isSelected = false;
  private static final int MARKERS_SIZE = 30;
  public int z_index;
  public int priority;
  public RpcPoi rpcPoi;
  public String poi_source_type;
  public String tag;
  public int position;
  public boolean isSub; //小锚点

  /**
   * The initial z_index and priority use position -1 with isSub true, which is the highest level
   * getPriority produces. The two-argument factory keeps these values even though isSelected stays
   * false.
   */
  private SearchPoiDataPair(RpcPoi rpcPoi, String poiSourceType) {
    this.z_index = SearchPoiDataPair.getPriority(-1, true);
    this.priority = SearchPoiDataPair.getPriority(-1, true);
    this.tag = "";
    this.position = 0;
    this.isSub = false;
    this.rpcPoi = rpcPoi;
    this.poi_source_type = poiSourceType;
    this.tag = getTag(rpcPoi, poiSourceType);
  }

  public static SearchPoiDataPair createSearchPoiDataPair(RpcPoi rpcPoi, String poiSourceType,
      int position, boolean isSub) {
    SearchPoiDataPair pair = new SearchPoiDataPair(rpcPoi, poiSourceType);
    pair.isSub = isSub;
    pair.position = position;
    pair.setSelected(false);
    return pair;
  }

  public static SearchPoiDataPair createSearchPoiDataPair(RpcPoi rpcPoi, String poiSourceType) {
    SearchPoiDataPair pair = new SearchPoiDataPair(rpcPoi, poiSourceType);
    return pair;
  }

  public static List<SearchPoiDataPair> createSearchPoiDataPairList(List<RpcPoi> rpcPoiList,
      String poi_source_type) {
    // Positions are the list indexes, starting at 0, so earlier items rank higher.
    List<SearchPoiDataPair> list = new ArrayList<>(rpcPoiList.size());
    if (!CollectionUtil.isEmpty(rpcPoiList)) {
      for (int i = 0; i < rpcPoiList.size(); i++) {
        SearchPoiDataPair pair =
            new SearchPoiDataPair(rpcPoiList.get(i), poi_source_type);
        pair.isSub = false;
        pair.position = i;
        pair.setSelected(false);
        list.add(pair);
      }
    }
    return list;
  }

  /**
   * Selecting uses position -1, which lifts the pair above every unselected pair at position 0 or
   * later. Deselecting restores the level for the pair's own position.
   */
  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
    if (isSelected) {
      this.z_index = SearchPoiDataPair.getPriority(-1, this.isSub);
      this.priority = SearchPoiDataPair.getPriority(-1, this.isSub);
    } else {
      this.z_index = SearchPoiDataPair.getPriority(this.position, this.isSub);
      this.priority = SearchPoiDataPair.getPriority(this.position, this.isSub);
    }
  }

  public boolean isSelected() {
    return this.isSelected;
  }

  /**
   * Pairs with the same coordinates and source type get the same tag. A missing poi or base_info
   * gives an empty tag.
   */
  public static String getTag(RpcPoi poi, String poiSourceType) {
    String tag = "";
    if (poi != null && poi.base_info != null) {
      tag = poi.base_info.lat + "_" + poi.base_info.lng + "_" + poiSourceType;
    }
    return tag;
  }

  /**
   * A worked example, with B standing for ZIndexUtil.getZIndex(6). Position 0 gives 60+B, and
   * position 2 as a sub gives 57+B. Selected gives 62+B, or 63+B as a sub. A sub ranks one above a
   * main pair at the same position but below any earlier position. Positions past 30 fall below B.
   */
  public static int getPriority(int position, boolean isSub) {
    return 2 * (30 - position) + (isSub ? 1 : 0) + ZIndexUtil.getZIndex(6);
  }
}
