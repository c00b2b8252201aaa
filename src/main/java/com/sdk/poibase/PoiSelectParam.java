/*
 * Carries the options for one place-selection screen: which address slot is being picked, the
 * entry page, display switches for the city picker, home and company shortcuts, waypoints and the
 * search box, plus caller callbacks and preselected start and end points. Callers set the public
 * fields directly, may clone the object to open a related screen, and turn it into request data
 * through getParamMap, which adds only the search flag to the common parameters. The type
 * parameter C types the private city list reached through setCities and getCities.
 */
package com.sdk.poibase;

import android.content.Context;

import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.waypoint.WaypointsVerifyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementing Cloneable is what allows Object.clone, reached through super.clone, to copy this
 * object instead of throwing CloneNotSupportedException.
 */
public class PoiSelectParam<A,C> extends CommonParam implements Cloneable {
	
	private static final long serialVersionUID = 1743290509223551494L;

	/**
	 * Display-mode codes 1 to 4: start and end, start only, end only, or waypoints.
	 */
	public static final int SHOW_START_END = 1;
	public static final int SHOW_START_ONLY = 2;
	public static final int SHOW_END_ONLY = 3;
	public static final int SHOW_WAY_POINT = 4;
	
	/**
	 * Codes for addressType, which defaults to ADDRESS_TYPE_START; isAddressTypeHomeOrCompany
	 * treats 3 and 4 as the saved home and company slots.
	 */
	public static final int ADDRESS_TYPE_START = 1;
	public static final int ADDRESS_TYPE_END = 2;
	public static final int ADDRESS_TYPE_HOME = 3;
	public static final int ADDRESS_TYPE_COMPANY = 4;
	public static final int ADDRESS_TYPE_WAYPOINT = 5;
	
	/**
	 * Entry-page and business-line tokens kept as plain strings; comparing with String.equals is
	 * exact and case-sensitive, so callers should use these constants rather than retyped
	 * literals.
	 */
	public static final String CALL_WAIT = "callwait";
	public static final String PICK_WAIT = "pickwait";
	public static final String SELECT_DROP_OFF_MAP = "select_dropoff_map";
	public static final String HOMEPAGE = "homepage";
	public static final String HOMEPAGE_NOMAP = "homepage_nomap";
	public static final String HOMEPAGE_V8 = "homepage_v8";
	public static final String TRIP_ASSISTANT = "trip_assistant";
	public static final String WAY_POINT = "waypoint";
	public static final String CALL_CAR = "call_car";
	// 目的地入口
	public static final String INDVDESTINATION = "indvdestination";
	// 起点入口
	public static final String INDVPICKUP = "indvpickup";
	public static final int NO_NEED_COMMON_ADDRESS = 0; // 不需要展示推荐的家、公司地址，默认
	public static final int NEED_COMMON_ADDRESS = 1; // 需要展示推荐的家、公司地址
	public static final String HOME_BEATLES = "home_beatles";
	public static final String YUEGANG = "yuegang";
	// 拼车
	public static final String PINCHECHE = "pincheche";
	/**
	 * 专车
	 */
	public static final String BUSINESS_CAR = "business_car";
	
	public static final String BABY_CAR="baby_car";
	
	public static final String DISABLE_CAR="disable_car";
	
	public static final String BOOK = "book";
	
	/**
	 * 接机
	 */
	public static final String PICK_AIRPORT = "pick_airport";
	
	/**
	 * 送机
	 */
	public static final String DROP_ARIPORT = "drop_ariport";
	
	public static final String AIRPORT_DESTINATION = "airport_destination";
	
	/**
	 * 城际拼车
	 */
	public static final String INTERCITY_CARPOOL = "intercity_carpool";
	
	public static final String SMALL_MAP_HOME_PAGE = "smallmaphomepage";
	
	public static final String DESTIANTION_CONFIRM_PAGE = "dropoff_confirm";

	public static final String DESTINATION_CONFIRM_PAGE_LIST = "dropoff_confirm_list";
	
	public static final String EXTRA_ADDRESS_PARAM = "ExtraAddressParam";
	
	/**
	 * Request-round values 1 and 2, the same pair described for requestPageNum.
	 */
	public static final int FIRST_REC_SUG_PAGE_CONSTANT = 1; //推荐接口第一次请求
	
	public static final int SECOND_REC_SUG_PAGE_CONSTANT = 2; //推荐接口第二次请求
	
	/**来源sug**/
	public static final int ENTRANCE_SUG_TYPE = 1;
	/**
	 * 下订单等待页
	 */
	public static final int ENTRANCE_ORDER_BLOCK_TYPE = 3;

	/**
	 * Entrance codes run 1 for sug, 2 for the order confirm page, 3 for the order block and 4 for
	 * the airport block; this one fills the gap between the others.
	 */
	public static final int ENTRANCE_ORDER_CONFORM_PAGE = 2;
	/**
	 * 机场建议页
	 */
	public static final int ENTRANCE_AIRPORT_BLOCK_TYPE = 4;
	

	public static final String PICKUPCONFIRM = "pickupconfirm";
	
	public static final String PICKUPCONFIRMLIST = "pickupconfirm_list";
	
	public static final String CONFIRMPAGE = "confirmpage";

	/**
	 * Values for placeType; the default 8 lies outside start 1 and destination 2, so a param
	 * nobody set reads as unknown rather than as either end.
	 */
	public static final int PLACE_TYPE_START = 1;
	public static final int PLACE_TYPE_DESTINATION = 2;
	public static final int PLACE_TYPE_UN_KNOW = 8;
	
	public String entrancePageId;
	
	public int headerShowType;
	public String confirmEntrancePage;
	/**
	 * Unlike most flags here this one defaults to true, so the station card is used unless a
	 * caller turns it off.
	 */
	public boolean isUseStationCardInConfirmPage = true;
	public boolean isUseStyleWithV5ForConfirmPage = false;
	@Deprecated
	public boolean isDispalyDestinationMapEntrance = false;
	/**
	 * 配置下目的地确认页地图入口是否展示,默认不展示
	 */
	public boolean isDispalyDestinationMapEntranceV6 = false;
	/**
	 * Defaults to true, the opposite of the V6 destination-map flag above.
	 */
	public boolean isDisplayDepartureMapEntranceV8 = true;
	public String departureButtonHint;
	public String mapSelectHint;
	/**
	 * Defaults to ADDRESS_TYPE_START (1), so isAddressTypeHomeOrCompany returns false until a
	 * caller sets 3 or 4.
	 */
	public int addressType = ADDRESS_TYPE_START;
	public int city_id;
	public String city_name;
	public String query;
	/**
	 * Private unlike the other fields; setCities stores the caller's list itself, not a copy, so
	 * later changes to that list show up here.
	 */
	private ArrayList<C> cities;
	/**
	 * Kept as a string with default "0", not as an int.
	 */
	public String order_type = "0";
	public String assist;
	public String mansearch;
	public String is_no_cache;
	public String is_test;
	/**
	 * Either pair may be null; the two isXxxPoiAddressPairNotEmpty checks treat null the same as
	 * an empty pair.
	 */
	public PoiSelectPointPair startPoiAddressPair;
	public PoiSelectPointPair endPoiAddressPair;
	public String departure_time;
	public AddressSearchTextCallback searchTextCallback;
	public AddressSearchChannelCallback searchChannelCallback;
	public AddressSharePoiCallback sharePoiCallback;
	public AddressManagerCallback managerCallback;
	public AddressGetUserInfoCallback getUserInfoCallback;
	public ArrayList<RpcPoi> recommends;
	public FenceInfo recFenceInfo;
	public boolean isShowStationInfo;
	public StationInfo stationInfo;
	/**
	 * These three start as empty strings rather than null.
	 */
	public String businessType = "";
	public String currentTraceId = "";
	public String textSearchSessionID = "";
	public WaypointsVerifyCallback waypointsVerifyCallback;
	public boolean restrainWaypointAction = false;
	public int entranceDepartureConfirmPageType; //目的地确认页入口 使用 PoiSelectParam.ENTRANCE_....
	/**
	 * showSelectCity and canSelectCity both default to true and are set independently, so a city
	 * picker can be shown yet not selectable.
	 */
	public boolean showSelectCity = true; // 是否展示城市选择
	public boolean canSelectCity = true;
	public boolean isSearchCityMode = false; // 是否是 HEREMap 地图搜索换城的模式
	public boolean showCommonAddress = true; // 是否需要显示下面的家公司地址
	/**
	 * Defaults to 0; no range check is made here.
	 */
	public float fontScale = 0; // 页面字体缩放
	public boolean isCrossCity = false; // 是否是跨城拼车
	public boolean showAllCity = false; // 是否显示所有城市
	public CommonAddressControlType commonAddressControlType;
	public boolean hideHomeCompany = false; // 是否隐藏家和公司
	/**
	 * 是否需要显示推荐的家、公司地址
	 */
	public boolean isShowCommonAddress = false;
	/**
	 * 是否需要显示选地图
	 */
	public boolean isShowLocation = false;
	
	public int placeType = PoiSelectParam.PLACE_TYPE_UN_KNOW;
	
	public int isNeedCommon = NO_NEED_COMMON_ADDRESS;
	public String primaryId;
	public boolean isDisplayTrafficReport = true;
	public String searchHint;
	public String wifiInfor;
	/**
	 * 是否展示城市切换器
	 */
	public boolean isShowCityIndexControlView = true;
	public String flightNo;
	public boolean isConfirmed = false;
	/**
	 * Starts as an empty list, so callers can add without a null check unless they replace it.
	 */
	public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<>();
	public boolean isShowWayPointNewGuidebubble = false;
	public boolean isShowWayPointCompleteButton = false;
	// 是否需要允许多点推荐页点击城市切换器
	public boolean isNeedEnableClickCityTopTab = false;
	/**
	 * 允许进多点页的时候带上地址切换按钮
	 */
	public boolean showAddressSwitch = true;
	/**
	 * pickup 页的展示页面
	 * 1：为第一页， 2：为第二页
	 */
	public int requestPageNum;
	/**
	 * 是否兼容老的样式
	 */
	public boolean isSupportRespectOldMode = false;
	public String requestScene;
	public int isHomeAndCompanyMore = 0;
	public int isHomeAndCompanySet = 0;
	/**
	 * true：展示 false 不展示
	 */
	public boolean showHomeAndCompanyMore = true;
	/**
	 * Only values above 0 reach the request map, see getParamMap.
	 */
	public int isSearch = 0;
	public boolean isVoiceAssistant = true; //是否展示语音助手
	public boolean hidePoiTag = false; //是否隐藏poi标签
	public boolean hideAllTips = false; // 是否隐藏搜索引导词
	public int wayPointMaxNum = -1;// 可以添加的最大经由点数，-1表示不限制
	public boolean isAutoAddWayPoint = false;// 选择一个最佳经由点后，多点界面是否需要自动添加
	public boolean is80BubblePageInto = false;// 是否是8.0气泡页进入
	/**
	 * forceWayPointFocusIndex and selectTime have no initializer, so they start at 0.
	 */
	public int forceWayPointFocusIndex;
	public int selectTime;
	public boolean isSendLocalBroadcast = false;

	/**
	 * 机场是否重新排
	 */
	public boolean firstIntoNotReverse;
	/**
	 * 是否展示搜索框左侧地图标
	 */
	public boolean isShowSearchLeftMarkIcon = true;

	/**
	 * 是否展示分享poi入口
	 */
	public boolean isShowSharePoi;

	public RpcPoiBaseInfo wayPointDestPoi;

	/**
	 * Stores the given reference, so the list is shared with the caller; passing null clears it.
	 */
	public void setCities(final ArrayList<C> cities) {
		this.cities = cities;
	}
	
	public ArrayList<C> getCities() {
		return cities;
	}
	
	/**
	 * Only delegates to CommonParam; every default here comes from the field initializers.
	 */
	public PoiSelectParam() {
		super();
	}
	
	/**
	 * A null pair counts as empty; otherwise the pair's own isRpcPoiNotempty decides.
	 */
	public boolean isStartPoiAddressPairNotEmpty() {
		return ((null != startPoiAddressPair) && startPoiAddressPair.isRpcPoiNotempty());
	}
	
	/**
	 * Same check as for the start pair, applied to endPoiAddressPair.
	 */
	public boolean isEndPoiAddressPairNotEmpty() {
		return ((null != endPoiAddressPair) && endPoiAddressPair.isRpcPoiNotempty());
	}
	
	/**
	 * Returns null, not an exception, when super.clone throws CloneNotSupportedException, after
	 * printing its stack trace. No field is copied here beyond what super.clone returns, so
	 * callers must not assume lists, point pairs or callbacks are duplicated.
	 */
	@Override
	public PoiSelectParam clone() {
		PoiSelectParam mPoiSelectParam = null;
		try {
			// The raw cast drops the type arguments, so callers get an unparameterized
			// PoiSelectParam.
			mPoiSelectParam = (PoiSelectParam) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return mPoiSelectParam;
	}
	
	/**
	 * Builds on getCommonParam and adds is_search only when isSearch is positive. A value of 0 or
	 * below leaves the common map unchanged, while 2 adds is_search=2 as an Integer.
	 */
	public Map<String, Object> getParamMap(Context context) {
		Map<String, Object> param = getCommonParam(context);
		if (isSearch > 0) {
			param.put("is_search", isSearch);
		}
		return param;
	}
	
	/**
	 * Returns a new empty map on every call; nothing from this object is put into it.
	 */
	public HashMap<String, Object> getBodyMap() {
		HashMap<String, Object> body = new HashMap<>();
		return body;
	}

	/**
	 * Returns the empty string, never null.
	 */
	public String getUid() {
		return "";
	}
	
	/**
	 * True only for addressType 3 or 4; the default 1 gives false, as does the waypoint code 5.
	 */
	public boolean isAddressTypeHomeOrCompany(){
		return addressType == ADDRESS_TYPE_HOME || addressType ==ADDRESS_TYPE_COMPANY;
	}
	
	/**
	 * Prints searchChannelCallback, managerCallback, getUserInfoCallback and
	 * waypointsVerifyCallback as the literal null whatever they hold, while searchTextCallback is
	 * printed through its own toString; sharePoiCallback and isShowSharePoi do not appear.
	 */
	@Override
	public String toString() {
		return "PoiSelectParam{" +
				"entrancePageId='" + entrancePageId + '\'' +
				", headerShowType=" + headerShowType +
				", confirmEntrancePage='" + confirmEntrancePage + '\'' +
				", isUseStationCardInConfirmPage=" + isUseStationCardInConfirmPage +
				", isUseStyleWithV5ForConfirmPage=" + isUseStyleWithV5ForConfirmPage +
				", isDispalyDestinationMapEntrance=" + isDispalyDestinationMapEntrance +
				", isDispalyDestinationMapEntranceV6=" + isDispalyDestinationMapEntranceV6 +
				", isDisplayDepartureMapEntranceV8=" + isDisplayDepartureMapEntranceV8 +
				", departureButtonHint='" + departureButtonHint + '\'' +
				", mapSelectHint='" + mapSelectHint + '\'' +
				", addressType=" + addressType +
				", city_id=" + city_id +
				", city_name='" + city_name + '\'' +
				", query='" + query + '\'' +
				", order_type='" + order_type + '\'' +
				", assist='" + assist + '\'' +
				", mansearch='" + mansearch + '\'' +
				", is_no_cache='" + is_no_cache + '\'' +
				", is_test='" + is_test + '\'' +
				", startPoiAddressPair=" + startPoiAddressPair +
				", endPoiAddressPair=" + endPoiAddressPair +
				", departure_time='" + departure_time + '\'' +
				", searchTextCallback=" + searchTextCallback +
				", searchChannelCallback=" + null +
				", managerCallback=" + null +
				", getUserInfoCallback=" + null +
				", recommends=" + recommends +
				", recFenceInfo=" + recFenceInfo +
				", isShowStationInfo=" + isShowStationInfo +
				", stationInfo=" + stationInfo +
				", businessType='" + businessType + '\'' +
				", currentTraceId='" + currentTraceId + '\'' +
				", textSearchSessionID='" + textSearchSessionID + '\'' +
				", waypointsVerifyCallback=" + null +
				", restrainWaypointAction=" + restrainWaypointAction +
				", entranceDepartureConfirmPageType=" + entranceDepartureConfirmPageType +
				", showSelectCity=" + showSelectCity +
				", canSelectCity=" + canSelectCity +
				", isSearchCityMode=" + isSearchCityMode +
				", showCommonAddress=" + showCommonAddress +
				", fontScale=" + fontScale +
				", isCrossCity=" + isCrossCity +
				", showAllCity=" + showAllCity +
				", commonAddressControlType=" + commonAddressControlType +
				", hideHomeCompany=" + hideHomeCompany +
				", isShowCommonAddress=" + isShowCommonAddress +
				", isShowLocation=" + isShowLocation +
				", placeType=" + placeType +
				", isNeedCommon=" + isNeedCommon +
				", primaryId='" + primaryId + '\'' +
				", isDisplayTrafficReport=" + isDisplayTrafficReport +
				", searchHint='" + searchHint + '\'' +
				", cities=" + cities +
				", wifiInfor='" + wifiInfor + '\'' +
				", isShowCityIndexControlView=" + isShowCityIndexControlView +
				", flightNo='" + flightNo + '\'' +
				", isConfirmed=" + isConfirmed +
				", wayPointDataPairList=" + wayPointDataPairList +
				", isShowWayPointNewGuidebubble=" + isShowWayPointNewGuidebubble +
				", isShowWayPointCompleteButton=" + isShowWayPointCompleteButton +
				", isNeedEnableClickCityTopTab=" + isNeedEnableClickCityTopTab +
				", showAddressSwitch=" + showAddressSwitch +
				", requestPageNum=" + requestPageNum +
				", isSupportRespectOldMode=" + isSupportRespectOldMode +
				", requestScene='" + requestScene + '\'' +
				", isHomeAndCompanyMore=" + isHomeAndCompanyMore +
				", isHomeAndCompanySet=" + isHomeAndCompanySet +
				", showHomeAndCompanyMore=" + showHomeAndCompanyMore +
				", isSearch=" + isSearch +
				", isVoiceAssistant=" + isVoiceAssistant +
				", hidePoiTag=" + hidePoiTag +
				", hideAllTips=" + hideAllTips +
				", wayPointMaxNum=" + wayPointMaxNum +
				", isAutoAddWayPoint=" + isAutoAddWayPoint +
				", is80BubblePageInto=" + is80BubblePageInto +
				", forceWayPointFocusIndex=" + forceWayPointFocusIndex +
				", selectTime=" + selectTime +
				", isSendLocalBroadcast=" + isSendLocalBroadcast +
				", firstIntoNotReverse=" + firstIntoNotReverse +
				", isShowSearchLeftMarkIcon=" + isShowSearchLeftMarkIcon +
				", wayPointDestPoi=" + wayPointDestPoi +
				'}';
	}
}
