/*
 * Carries the settings for an address or POI search page and its requests as mutable public
 * fields, along with constants for the values some of those fields take. Callers fill in the
 * fields and then pass the object to getParamMap, which turns a subset into the common
 * request-parameter map and supplies defaults for coordinate type, language and caller id.
 * addressType drives two helpers: one picks a page title string and the other a numeric query
 * type. Instances can be serialized or shallow-cloned, and BizUtil converts them to and from
 * PoiSelectParam.
 */
package com.sdk.poibase;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serialization succeeds only if every non-null, non-transient field value is serializable too.
 * The callback fields are plain interfaces, so storing a callback object that is not Serializable
 * makes writing this object throw NotSerializableException.
 */
public class AddressParam<A, C> implements Serializable, Cloneable {

    /**
     * 乘客
     */
    public static final String PASSENGER_TYPE = "1";
    /**
     * 司机
     */
    public static final String DRIVER_TYPE = "2";
    /**
     * B端乘客
     */
    public static final String BUSINESSS_PASSENGERR_TYPE = "3";
    /**
     * 未知的查询类型
     */
    public static final int QTYPE_UNKNOW = 8;
    /**
     * 搜索类型：起点
     */
    public static final String SEARCH_TYPE_START = "start";

    /**
     * 搜索类型：终点
     */
    public static final String SEARCH_TYPE_END = "end";

    /**
     * 搜索类型：途经点
     */
    public static final String SEARCH_TYPE_WAY_POINT = "waypoint";

    /**
     * 搜索类型：默认
     */
    public static final String SEARCH_TYPE_DEFAULT = "default";


    /**
     * 收藏页默认模式
     */
    public static final String FAVOURITE_PAGE_MODEL_DEFAULT = "default_favourite";

    /**
     * 收藏页编辑模式
     */
    public static final String FAVOURITE_PAGE_MODEL_EDITING = "editing_favourite";
    /**
     * 家公司选择页
     */
    public static final String ENTRANCE_FROM_HOME_COMPANY_SELECTION = "homecompany_selection";
    /**
     * poi详情页
     */
    public static final String ENTRANCE_FROM_POI_DETAIL = "poi_detail";
    /**
     * 首页
     */
    public static final String ENTRANCE_FROM_HOME_PAGE = "homepage";
    /**
     * poi选点页
     */
    public static final String ENTRANCE_FROM_POI_SEARCH = "poisearch";

    /**
     * 路线选择页起点
     */
    public static final String ENTRANCE_FROM_ROUTE_SELECTION_START = "routeselection-start";

    /**
     * 路线选择页终点
     */
    public static final String ENTRANCE_FROM_ROUTE_SELECTION_END = "routeselection-end";

    /**
     * sug渠道列表
     */
    public static final String ENTRANCE_FROM_SUG_SHOW_CHANNEL_LIST = "sug_show_channel_list_v2";

    /**
     * A caller id value; getParamMap sends callerId as caller_id and uses map_default when it is
     * empty.
     */
    public static final String CALLER_ID_DOLPHIN = "dolphin";

    public static final String CALLER_ID_DOLPHIN_DESTINATION_REC = "dolphin_destination_rec";


    /**
     * 地址类型-起点地址
     */
    public static final int ADDRESS_TYPE_START = 1;

    /**
     * 地址类型-终点地址
     */
    public static final int ADDRESS_TYPE_END = 2;

    /**
     * 地址类型-家
     */
    public static final int ADDRESS_TYPE_HOME = 3;

    /**
     * 地址类型-公司
     */
    public static final int ADDRESS_TYPE_COMPANY = 4;

    /**
     * 通用地址选择类型
     */
    public static final int ADDRESS_TYPE_GENERAL = 900;

    /**
     * 地址类型-途经点
     */
    public static final int ADDRESS_TYPE_WAYPOINT = 5;

    /**
     * 默认目的地搜索模式-还没有途径点的模式
     */
    public static final int SEARCH_MODE_NORMAL = 0;

    /**
     * 目的地搜索-前端会同时请求起终点的模式
     */
    public static final int SEARCH_MODE_START_AND_END = 1;

    /**
     * 路线选择-已经有途径点，继续添加途径点模式
     */
    public static final int SEARCH_MODE_ADD_WAY_POINT = 2;

    /**
     * 查询当前地址
     */
    private static final int QUERY_TYPE_CURRENT = 2;

    /**
     * 查询起点
     */
    private static final int QUERY_TYPE_START = 0;

    /**
     * 查询终点
     */
    private static final int QUERY_TYPE_END = 1;

    /**
     * 查询home
     */
    private static final int QUERY_TYPE_HOME = 4;

    /**
     * 查询company
     */
    private static final int QUERY_TYPE_COMPANY = 5;

    /**
     * A value that callFrom can take; callFrom defaults to 0.
     */
    public static final int CALLFROM_RECDEST = 1;


    /**
     * Key string. Because the class is Serializable, an instance can be stored in an Intent or
     * Bundle under such a key.
     */
    public static final String EXTRA_ADDRESS_PARAM = "ExtraAddressParam";
    /**
     * A fixed UID keeps serialized instances readable after the class changes. Changing it makes
     * instances written earlier fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -874601572298034291L;

    /**
     * 城市id
     */
    public int city_id;

    /**
     * 出发时间
     */
    public String departure_time;

    /**
     * 搜索关键词
     */
    public String query;

    /**
     * 额外参数
     */
    public String extendParams;

    /**
     * 调用方id
     */
    public String callerId;

    /**
     * 乘客类型
     */
    public String passengerType;


    /**
     * 订单类型
     */
    public String order_type;

    /**
     * Copied in both directions by the BizUtil conversions and printed by toString.
     */
    public String assist;


    /**
     * Copied in both directions by the BizUtil conversions and printed by toString.
     */
    public String mansearch;

    /**
     * 搜索框提示文案
     */
    public String searchHint;
    /**
     * 地址选择页的请求参数
     */
    public String is_no_cache;

    /**
     * 地址选择页的请求参数
     */
    public String is_test;

    /**
     * 产品id
     */
    public int productid;

    /**
     * 密钥id
     */
    public String accessKeyId;

    /**
     * 密钥
     */
    public String accKey;

    /**
     * 要使用的地图类型
     */
    public String mapType;

    /**
     * 坐标系:wgs-84、高德02
     */
    public String coordinate_type;

    /**
     * 请求来源：android 或者 ios
     */
    public String requester_type;

    /**
     * 当前位置
     */
    public RpcPoiBaseInfo currentAddress;

    /**
     * 目标地址
     */
    public RpcPoiBaseInfo targetAddress;

    /**
     * 地址的几种类型参数,起点，终点，家，公司
     */
    public int addressType = ADDRESS_TYPE_START;

    /**
     * 是否展示选择城市
     */
    public boolean showSelectCity = true;

    /**
     * 是否允许切换城市
     */
    public boolean canSelectCity = true;

    /**
     * 字体缩放大小
     */
    public float fontScale = 0.0f;

    /**
     * 是否跨城
     */
    public boolean isCrossCity = false;

    /**
     * 是否展示全部城市
     */
    public boolean showAllCity = false;
    /**
     * 显示路况信息
     */
    public boolean isDisplayTrafficReport = true;

    /**
     * 控制地址管理页是否展示家和公司的编辑功能
     */
    public boolean hideHomeCompany = false;
    /**
     * 是否为国际化请求
     */
    public boolean isGlobalRequest = false;

    /**
     * 城市列表
     */
    private ArrayList<C> cities;

    /**
     * 搜索控制
     */
    public AddressSearchTextCallback searchTextCallback;

    /**
     * 搜索控制
     */
    public AddressSearchCallback searchCallback;

    /**
     * 地址管理回调
     */
    public AddressManagerCallback managerCallback;

    /**
     * 获取用户信息回调
     */
    public AddressGetUserInfoCallback getUserInfoCallback;


    /**
     * 当搜索状态发生变化时，从SDK回调的接口
     */
    public SearchOperationStatusCallback searchOperationStatusCallback;


    /**
     * 搜索页结果回调
     */
    public SearchPageResultCallback resultCallback;

    /**
     * WIFI的信息
     */
    public String wifiInfor;


    /**
     * 回传requestCode
     */
    public int requestCode;


    /**
     *途径点，传入当前信息+选中的途径点列表
     */
    public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<WayPointDataPair>();


    /**
     * 默认展示一个途径点的新手引导气泡
     */
    public boolean isShowWayPointNewGuidebubble = false;


    /**
     * 是否展示城市切换索引条
     */

    public boolean isShowCityIndexControlView = true;

    /**
     * 是否展示地图选点入口
     */
    public boolean isDispalyDestinationMapEntrance = false;

    /**
     * poi选点页 确认页面的type
     */
    public String enterPoiConfirmPageType;

    /**
     * 是否弹出键盘
     */
    public boolean showKeyboard = false;

    /**
     * 是否允许点击城市顶部tab
     */
    public boolean isNeedEnableClickCityTopTab = false;

    /**
     * poi选点页入口  首页、离开当下、途径点
     */
    public String entrance;

    public int startIndex;

    /**
     * 语言
     */
    public String lang;

    /**
     * 指定返回的poi数据是否需要计算距离
     */
    public int needDistance;

    /**
     * 常用地址控制类型
     */
    public CommonAddressControlType commonAddressControlType;

    /**
     * 是否展示定位
     **/
    public boolean isShowLocation = false;

    /**
     * 支持是否收藏
     */
    public boolean isShowCollection = true;

    /**
     * enum SearchModeEnum
     * {
     * LBSTSERVICE_SEARCH_MODE_NORMAL -> 0;//默认模式-即还没有途经点模式
     * LBSTSERVICE_SEARCH_MODE_START_AND_DESTINATION ->1;//目的地搜索-前端会同时请求起终点的模式
     * LBSTSERVICE_SEARCH_MODE_ADD_WAYPOINT -> 2; //路线选择-已经有途经点，继续添加途经点模式
     * }
     */
    public int searchMode = SEARCH_MODE_NORMAL;


    /**
     * 是否限定城市搜索
     */
    public boolean cityLimit;

    /**
     * 新增常用更多页下拉刷新参数
     */
    public String recId;

    /**
     * 新增常用更多页下拉刷新参数
     */
    public int recCount;


    /**
     * Defaults to true. The BizUtil conversion does not set it, so an AddressParam built from a
     * PoiSelectParam keeps true.
     */
    public boolean isActivityMode = true;

    /**
     * 是否关闭页面
     */
    public boolean isClosePage;

    /**
     * Defaults to false and is not copied by the BizUtil conversions.
     */
    public boolean needClearQuery;

    /**
     * 是否需要展示loading
     */
    public boolean isNeedLoading;

    /**
     * 是否是详细搜索页面的选择结果，默认为false
     */
    public boolean isSearchResult;

    /**
     * poi选点页的currentPageId
     */
    public String currentPageId;

    /**
     * poi选点页的lastPageId
     */
    public String lastPageId;

    /**
     * Poi选点页活动ID
     */
    public String openAddressKey;

    /**
     * 搜索类型
     */
    public String searchType = SEARCH_TYPE_DEFAULT;

    /**
     * 搜索过滤条件
     */
    public HashMap<String, ArrayList<String>> searchFilter;

    /**
     * 打开方式
     */
    public String openWay;

    /**
     * 是否需要语音助手
     */
    public boolean isSupportVoiceAssistant;

    /**
     * 是否需要接受服务侧搜索提示
     */
    public boolean isSupportHintFromServer;

    /**
     * 搜索请求类型
     */
    public int requestSearchType = -1;

    /**
     * 从哪个地图SDK来的
     */
    public String sdkMapType;

    /**
     * 收藏更多页的tab
     */
    public String favouritePageModel = FAVOURITE_PAGE_MODEL_DEFAULT;

    /**
     * 收藏是否处于编辑状态
     */
    public boolean isEditingFavourite;

    /**
     * Defaults to 0 and is not copied by the BizUtil conversions or printed by toString.
     */
    public int selectTime;

    /**
     * Defaults to 1, unlike most int fields here, which default to 0.
     */
    public int resPolymerization = 1;

    /**
     * 推荐地址是否支持删除
     */
    public boolean isRecSupportDelete = true;

    /**
     * 是否支持添加途经点
     */
    public boolean isSupportAddWayPoint;


    /**
     * 调用来源
     */
    public int callFrom;

    /**
     * 是否展示地址切换
     */
    public boolean showAddressSwitch = true;

    /**
     * 最大支持的途经点数
     */
    public int wayPointMaxNum = -1;

    /**
     * 是否从气泡指引页进入
     */
    public boolean is80BubblePageInto = false;
    /**
     * 是否需要发送本地广播
     */
    public boolean isSendLocalBroadcast = false;


    /**
     * 是否展示过去常用地址折叠态
     */
    public boolean isShowCommuteAddress = true;


    /**
     * 是否需要展示带有"更多"常用为前缀的常用家公司页面
     */
    public int isHomeAndCompanyMore = 0;

    /**
     * 是否需要展示带有"返回"箭头的toolbar
     */
    public int isNeedToolBar = 1;

    /**
     * 设置城市列表
     *
     * @param cities
     */
    public void setCities(ArrayList<C> cities) {
        // Stores the caller's list reference, so later changes to that list show through getCities
        // and in clones of this object.
        this.cities = cities;
    }

    /**
     * Returns the stored reference itself, which is null until setCities is called.
     */
    public ArrayList<C> getCities() {
        return this.cities;
    }

    /**
     * Builds entrance, lastPageId and the current time in milliseconds joined by underscores, and
     * stores the result in openAddressKey. Example: entrance "homepage", lastPageId "p1" and time
     * 1000 give "homepage_p1_1000"; a null field appears as "null". Each call overwrites the field
     * with a new value.
     */
    public String getOpenAddressKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(entrance).append("_").append(lastPageId).append("_").append(System.currentTimeMillis());
        return openAddressKey = sb.toString();
    }


    public String getUid() {
        String uid = "";
        return uid;
    }

    /**
     * 获取页面标题
     *
     * @return
     */
    public String getAddressTypeDescribe(Context mContext) {
        // A null context returns null before any resource lookup.
        if (mContext == null) {
            return null;
        }
        Resources res = mContext.getResources();
        // Only the start, end, home and company types have a title; waypoint (5), general (900) or
        // any other value falls through to null.
        if (ADDRESS_TYPE_START == addressType) {
            return res.getString(R.string.base_one_address_from);
        } else if (ADDRESS_TYPE_END == addressType) {
            return res.getString(R.string.base_one_address_to);
        } else if (ADDRESS_TYPE_HOME == addressType) {
            return res.getString(R.string.base_one_address_input_home);
        } else if (ADDRESS_TYPE_COMPANY == addressType) {
            return res.getString(R.string.base_one_address_input_company);
        }
        return null;
    }

    /**
     * Anything other than start, end or home maps to QUERY_TYPE_COMPANY. Example: waypoint (5) and
     * general (900) both return 5. This method never returns QUERY_TYPE_CURRENT.
     */
    public int getQueryType() {
        if (addressType == ADDRESS_TYPE_START) {
            return QUERY_TYPE_START;
        } else if (addressType == ADDRESS_TYPE_END) {
            return QUERY_TYPE_END;
        } else if (addressType == ADDRESS_TYPE_HOME) {
            return QUERY_TYPE_HOME;
        } else {
            return QUERY_TYPE_COMPANY;
        }
    }

    /**
     * Object.clone makes a shallow copy. The copy shares the same lists, maps, address objects and
     * callbacks, so editing wayPointDataPairList or searchFilter through either object changes
     * both.
     */
    @Override
    public AddressParam clone() {
        AddressParam a = null;
        try {
            a = (AddressParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached while the class implements Cloneable; if it were, the method would
            // return null.
            e.printStackTrace();
        }
        return a;
    }

    /**
     * 构造公共请求参数
     *
     * @param param
     * @return
     */
    public static Map<String, Object> getParamMap(Context context, AddressParam param) {
        // param must be non-null because its fields are read without a check. HashMap accepts null
        // values, so fields that are put unconditionally, such as acc_key, map_type or
        // passenger_type, can map to null.
        Map<String, Object> map = new HashMap<String, Object>();

        // access_key_id is added only when accessKeyId is non-empty.
        if (!TextUtils.isEmpty(param.accessKeyId)) {
            map.put("access_key_id", param.accessKeyId);
        }
        // api_version and platform are fixed strings, the same for every call.
        map.put("api_version", "1.0.3");
        map.put("product_id", param.productid);
        map.put("acc_key", param.accKey);
        // Without a context, app_version and app_id are left out of the map entirely.
        if (context != null) {
            map.put("app_version", WsgSecInfo.appVersionName(context.getApplicationContext()));
            map.put("app_id", WsgSecInfo.packageName(context.getApplicationContext()));
        }
        map.put("platform", "2");
        map.put("map_type", param.mapType);
        // The coordinate type is forced to wgs84 when FenceUtil.isGlobalRequestByLocation(param)
        // is true; otherwise param.coordinate_type is sent as is, even if null.
        String coordinateType = FenceUtil.isGlobalRequestByLocation(param) ? "wgs84" : param.coordinate_type;
        map.put("coordinate_type", coordinateType);
        map.put("requester_type", param.requester_type);
        // An empty or null lang falls back to the current language from LocaleCodeHolder.
        if (TextUtils.isEmpty(param.lang)) {
            map.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            map.put("lang", param.lang);
        }
        map.put("passenger_type", param.passengerType);

        // User and selected coordinates are each sent only when the matching address object is
        // non-null.
        if (param.currentAddress != null) {
            map.put("user_loc_lat", param.currentAddress.lat);
            map.put("user_loc_lng", param.currentAddress.lng);
        }
        if (param.targetAddress != null) {
            map.put("select_lat", param.targetAddress.lat);
            map.put("select_lng", param.targetAddress.lng);
        }
        // caller_id is always present: the caller's id, or map_default when callerId is empty.
        if (!TextUtils.isEmpty(param.callerId)) {
            map.put("caller_id", param.callerId);
        } else {
            map.put("caller_id", "map_default");
        }
        // extend_params is sent only when non-empty.
        if (!TextUtils.isEmpty(param.extendParams)) {
            map.put("extend_params", param.extendParams);
        }
        if (!TextUtils.isEmpty(param.accessKeyId)) {
            map.put("access_key_id", param.accessKeyId);
        }
        return map;
    }

    /**
     * Returns a new empty map on each call, so callers can fill it without affecting this object
     * or other callers.
     */
    public HashMap<String, Object> getBodyMap() {
        return new HashMap<String, Object>();
    }


    @Override
    public String toString() {
        // Among the callback fields, only searchTextCallback prints its value; managerCallback,
        // getUserInfoCallback, searchOperationStatusCallback and resultCallback always print as
        // null.
        return "AddressParam{" +
                "city_id=" + city_id +
                ", departure_time='" + departure_time + '\'' +
                ", query='" + query + '\'' +
                ", order_type='" + order_type + '\'' +
                ", assist='" + assist + '\'' +
                ", mansearch='" + mansearch + '\'' +
                ", is_no_cache='" + is_no_cache + '\'' +
                ", is_test='" + is_test + '\'' +
                ", productid=" + productid +
                ", accKey='" + accKey + '\'' +
                ", mapType='" + mapType + '\'' +
                ", coordinate_type='" + coordinate_type + '\'' +
                ", requester_type='" + requester_type + '\'' +
                ", currentAddress=" + currentAddress +
                ", targetAddress=" + targetAddress +
                ", addressType=" + addressType +
                ", showSelectCity=" + showSelectCity +
                ", canSelectCity=" + canSelectCity +
                ", sdkMapType='" + sdkMapType + '\'' +
                ", fontScale=" + fontScale +
                ", isCrossCity=" + isCrossCity +
                ", showAllCity=" + showAllCity +
                ", isDisplayTrafficReport=" + isDisplayTrafficReport +
                ", lang='" + lang + '\'' +
                ", commonAddressControlType=" + commonAddressControlType +
                ", hideHomeCompany=" + hideHomeCompany +
                ", isGlobalRequest=" + isGlobalRequest +
                ", searchHint='" + searchHint + '\'' +
                ", cities=" + cities +
                ", passengerType='" + passengerType + '\'' +
                ", callerId='" + callerId + '\'' +
                ", extendParams='" + extendParams + '\'' +
                ", searchTextCallback=" + searchTextCallback +
                ", managerCallback=" + null +
                ", getUserInfoCallback=" + null +
                ", searchOperationStatusCallback=" + null +
                ", resultCallback=" + null +
                ", wifiInfor='" + wifiInfor + '\'' +
                ", wayPointDataPairList=" + wayPointDataPairList +
                ", isShowWayPointNewGuidebubble=" + isShowWayPointNewGuidebubble +
                ", isShowCityIndexControlView=" + isShowCityIndexControlView +
                ", isDispalyDestinationMapEntrance=" + isDispalyDestinationMapEntrance +
                ", enterPoiConfirmPageType='" + enterPoiConfirmPageType + '\'' +
                ", showKeyboard=" + showKeyboard +
                ", entrance='" + entrance + '\'' +
                ", needDistance=" + needDistance +
                ", isShowLocation=" + isShowLocation +
                ", isShowCollection=" + isShowCollection +
                ", searchMode=" + searchMode +
                ", cityLimit=" + cityLimit +
                ", recId='" + recId + '\'' +
                ", recCount=" + recCount +
                ", isClosePage=" + isClosePage +
                ", currentPageId='" + currentPageId + '\'' +
                ", lastPageId='" + lastPageId + '\'' +
                ", searchType='" + searchType + '\'' +
                ", callFrom=" + callFrom + '\'' +
                ", isShowCommuteAddress=" + isShowCommuteAddress + '\'' +
                '}';
    }
}
