/*
 * Serializable record of an address pick: it holds the chosen address with its parent, the way
 * point and top-list details, plus routing fields (jumpType, requestCode, openType) that tell the
 * receiver where to go next.
 */
package com.sdk.poibase.model.search;

import com.sdk.poibase.AddressParam;

import java.io.Serializable;

public class SearchResult implements Serializable {
    private static final long serialVersionUID = -1740750775605478279L;

    public static final String EXTRA_ADDRESS_RESULE = "ExtraSearchResult";

    public static final int TYPE_ADDRESS = 1;

    public static final String JUMP_TYPE_NAV = "nav";//透传到导航页
    public static final String JUMP_TYPE_DETAIL = "detail";//透传到POI弹窗
    public static final String JUMP_TYPE_SEARCH_RESULT = "search_result";//页面刷新透传到POI弹窗
    public static final String JUMP_TYPE_TOP_LIST = "top_list";//透传到榜单
    public static final String JUMP_TYPE_LINE = "line";//透传到多地点（途径点）页面

    //语音助理入口
    public static final String OPEN_ASSISTANT_TYPE = "voice_assistant";

    /**
     * TYPE_ADDRESS is the only type constant declared here, and it is also the default.
     */
    public int type = TYPE_ADDRESS;

    public RpcPoiWithParent address;
    public WayPointInfo wayPointInfo;
    public boolean isRec;
    public boolean isCollection;
    public boolean isChangedEnd = false;
    public boolean isChangedStart = false;
    public AddressParam searchParam;
    public TopListInfo topListInfo;

    public String jumpType;//到达后跳转到目标页面的类型
    public int requestCode;//跳转到主页的requestCode
    public String openType;//打开结果页入口 类型为OPEN_ASSISTANT_TYPE表示为语音助理
    public String openAddressKey;

    @Override
    public String toString() {
        return "SearchResult{" + "type=" + type + ", address=" + address + ", wayPointInfo=" + wayPointInfo + ", isRec=" + isRec + ", isCollection=" + isCollection + ", jumpType='" + jumpType + '\'' + ", requestCode=" + requestCode + ", openAddressKey=" + openAddressKey + '}';
    }
}
