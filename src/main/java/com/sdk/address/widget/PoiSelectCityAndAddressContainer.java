/*
 * A single input row that pairs a city picker with an address edit box, fills both from a
 * PoiSelectParam at construction, and reports user typing in either box through
 * CityandAddressItemListener. The city part switches between a display mode (label plus drop icon,
 * tapped to pick) and a search mode (an editable city box that takes focus). setRpcPoi and
 * setRpcCity keep the rpcPoi and rpcCity fields and the shown text in step with each other. Code
 * that sets text passes false to mute the address listener for that one change, and
 * afterTextChanged then turns the flag back on. getSearchTargetAddress builds the search target
 * from the current poi or, failing that, from the city.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.didi.sdk.util.TextUtil;
import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.UiUtils;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

/**
 * 城市和地址输入框模块
 */
public class PoiSelectCityAndAddressContainer extends RelativeLayout {

	private LinearLayout mContainer;
	private ImageView mImageView = null;//左侧标识图标：绿色或橙色圆点
	private TextView mTextSeclectCityView = null;
	private ImageView mCityDropview = null;
	private EditText mSearchCityEditTextErasable = null;
	private View mDividerView = null; // 输入框和城市控件的分割线
	private PoiSelectEditTextErasable mSearchAddressEditTextErasable = null;
	private boolean isAllowAddressTextChange = true;//地址框文字发生改变
	private boolean isAllowCityTextChange = true;//城市框文字发生改变
	private boolean isShowSelectCity = true;//是否显示城市选择
	private boolean mCitySelectEnable = true; //城市是否可点击
	private CityandAddressItemListener mCityandAddressItemListener;
	private RpcPoiBaseInfo mSearchTargetAddress = new RpcPoiBaseInfo();
	public RpcCity rpcCity;
	public RpcPoi rpcPoi;
	private PoiSelectParam mPoiSelectParam;

	public PoiSelectCityAndAddressContainer(Context context, PoiSelectParam poiSelectParam) {
		super(context);
		mPoiSelectParam = poiSelectParam.clone();
		// Read from the caller's param object, not from mPoiSelectParam; this is the only place
		// the flag is set, and changeCityDisplayMode depends on it.
		isShowSelectCity = poiSelectParam.showSelectCity;
		initView();
	}

	/**
	 * 获取界面初始地址信息
	 */
	private RpcPoiBaseInfo getInitAddress() {
		if (mPoiSelectParam.searchTargetAddress != null) {
			return mPoiSelectParam.searchTargetAddress;
		}

		if (mPoiSelectParam.addressType == 2) {
			if (mPoiSelectParam.isEndPoiAddressPairNotEmpty()) {
				return mPoiSelectParam.endPoiAddressPair.rpcPoi.base_info;
			}

		}

		if (mPoiSelectParam.isStartPoiAddressPairNotEmpty()) {
			return mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info;
		}
		return null;
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.poi_select_search_city_and_address_container, this);
		// Converts 40dp to pixels, for example 80 px at a density of 2.0, and sets that as the
		// fixed row height with match-parent width.
		int conatainerHeight = UiUtils.dip2px(getContext(), 40);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, conatainerHeight));

		mContainer = findViewById(R.id.departure_city_address_liner_layout);
		mImageView = findViewById(R.id.search_address_item_image_view);
		mTextSeclectCityView = findViewById(R.id.poi_select_text_select_city);
		mCityDropview = findViewById(R.id.way_point_city_drop_view);
		mSearchCityEditTextErasable = findViewById(R.id.poi_select_edit_search_city);
		mDividerView = findViewById(R.id.view_divider_line);
		mSearchAddressEditTextErasable = findViewById(R.id.poi_select_edit_search_address);


		//设置城市和地址框
		RpcPoiBaseInfo searchTargetAddress = getInitAddress();
		if (searchTargetAddress != null) {
			rpcCity = PoiSelectUtils.getRpcCityFromBaseInfor(searchTargetAddress);
			if (rpcCity == null) {
				// Falls back to the end pair's city for a destination, otherwise to the start pair's
				// city, when the base info yields none; the city stays null if that pair is not set.
				if (mPoiSelectParam.addressType == 2 && mPoiSelectParam.endPoiAddressPair != null) {
					rpcCity = mPoiSelectParam.endPoiAddressPair.rpcCity;
				} else if (mPoiSelectParam.startPoiAddressPair != null) {
					rpcCity = mPoiSelectParam.startPoiAddressPair.rpcCity;
				}
			}
		}

		if (rpcCity != null) {
			setCityViewEditText(rpcCity.name);
		}
		// The address listener is unset at this point and the watchers are only attached below, so
		// filling in the initial city and query notifies nobody.
		if (!TextUtil.isEmpty(mPoiSelectParam.query)) {
			setAddressViewEditText(mPoiSelectParam.query, true);
		}
		// The watcher and click-listener fields are initialised when the object is created, before
		// the constructor calls initView, so they are not null here.
		mSearchAddressEditTextErasable.addTextChangedListener(mSearchAddressTextWatcher);
		mSearchCityEditTextErasable.addTextChangedListener(mSearchCityTextWatcher);

		//设置地址的可点击或不可点击状态
		handleViewEnableEdit(true);
		setImageInView(mPoiSelectParam.addressType);
	}

	/**
	 * 设置输入框和城市的编辑状态，始终设为可编辑
	 */
	private void handleViewEnableEdit(boolean isViewEanble) {
		mSearchAddressEditTextErasable.setFocusable(true);
		setCitySelectEnable(true);
	}

	/**
	 * 地址框内容变化监听器，自定义接口回调
	 */
	private TextWatcher mSearchAddressTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The flag is false only for the one change made by setAddressViewEditText(...,
			// false). setText runs this callback synchronously, so the reset on the next line
			// re-enables notifications for later typing.
			if (mCityandAddressItemListener != null && isAllowAddressTextChange) {
				mCityandAddressItemListener.onAddressEditChanged(s, PoiSelectCityAndAddressContainer.this);
			}
			isAllowAddressTextChange = true;
		}
	};

	/**
	 * 城市框内容变化监听器，自定义接口回调
	 */
	private TextWatcher mSearchCityTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mCityandAddressItemListener != null && isAllowCityTextChange) {
				mCityandAddressItemListener.onCityEditChanged(s, PoiSelectCityAndAddressContainer.this);
			}
			// Resets after every change, the same way as the address watcher, so each mute flag
			// covers only one text change.
			isAllowCityTextChange = true;
		}
	};

	public void setCityandAddressItemListener(CityandAddressItemListener cityandAddressItemListener) {
		this.mCityandAddressItemListener = cityandAddressItemListener;
	}

	/**
	 * 城市是否可点击
	 *
	 * @param enable true：可以点击选择新的城市。
	 */
	public void setCitySelectEnable(boolean enable) {
		this.mCitySelectEnable = enable;
		// When disabled, the click listener is removed and the drop icon is hidden, so tapping the
		// label does nothing.
		mTextSeclectCityView.setOnClickListener(enable ? mSearchCityTextViewClickListener : null);
		mCityDropview.setVisibility(enable ? VISIBLE : GONE);
	}

	private OnClickListener mSearchCityTextViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Logs the tap with the city that is current at that moment, then moves the row into
			// search mode.
			PoiSelectorAddressTrack.trackRecSugCityCk(mPoiSelectParam, rpcCity);

			setSearchCityMode();
		}
	};

	/**
	 * Swaps the label for the editable city box and focuses it, so the user's typing there reaches
	 * onCityEditChanged.
	 */
	public void setSearchCityMode() {
		if (mTextSeclectCityView != null) {
			mTextSeclectCityView.setVisibility(View.GONE);
			mCityDropview.setVisibility(GONE);
		}

		if (mSearchCityEditTextErasable != null) {
			mSearchCityEditTextErasable.setVisibility(View.VISIBLE);
			mSearchCityEditTextErasable.requestFocus();
		}
	}

	public void setDisplayCityMode() {
		if (mTextSeclectCityView != null) {
			mTextSeclectCityView.setVisibility(View.VISIBLE);
			// The drop icon only comes back when city selection is enabled, so a disabled row
			// keeps it hidden.
			mCityDropview.setVisibility(mCitySelectEnable ? VISIBLE : GONE);
		}

		if (mSearchCityEditTextErasable != null) {
			mSearchCityEditTextErasable.setVisibility(View.GONE);
		}
	}

	/**
	 * 城市被重新赋值时候调用
	 *
	 * @param clearPoi false，搜索选中返回rpcpoi数据，则不需要清空
	 *                 true，城市点击返回选城市数据，则同时将地址清空
	 */
	public void setRpcCity(RpcCity city, boolean clearPoi) {

		PoiBaseBamaiLog.i("PoiSelectCity-AddressContainer", "setRpcCity--rpcCity==" + (city != null ? city : "city is empty"));

		// A null city is ignored: the text, the field and the mode all stay unchanged.
		if (city != null) {
			setCityViewEditText(city.name);
			this.rpcCity = city;
			setDisplayCityMode();

			// Calls setRpcPoi(null), which clears the address box and returns before it would call
			// setRpcCity again. The false passed from setRpcPoi skips this branch, so the two
			// methods never loop.
			if (clearPoi) {
				setRpcPoi(null);
			}
		}
	}

	/**
	 * 地址被重新赋值时候调用
	 */
	public void setRpcPoi(RpcPoi poi) {

		PoiBaseBamaiLog.i("PoiSelectCity-AddressContainer", "setRpcPoi--rpcpoi==" + (poi != null ? poi : "poi is empty"));

		this.rpcPoi = poi;

		// A poi with no base_info clears the address box as a null poi does, but rpcPoi still
		// keeps the passed object.
		if (poi == null || poi.base_info == null) {
			setAddressViewEditText("", false);
			return;
		}
		// 设置地址
		setAddressViewEditText(poi.base_info.displayname, false);
		// Puts the cursor after the filled-in display name so that typing continues from the end.
		mSearchAddressEditTextErasable.setSelection(mSearchAddressEditTextErasable.getText().length());

		//设置城市
		RpcCity city = PoiSelectUtils.getRpcCityFromBaseInfor(poi.base_info);
		// The city comes from the poi's base info. If none can be derived, setRpcCity gets null
		// and the previous city stays.
		setRpcCity(city, false);
	}

	/**
	 * @param address          要设置的EditText值
	 * @param isAllowTextChang 是否监听EditText文字变化
	 * 设置地址框文字
	 */
	public void setAddressViewEditText(String address, boolean isAllowTextChang) {
		// Must be set before setText, because setText fires the watcher synchronously and the
		// watcher reads this flag.
		isAllowAddressTextChange = isAllowTextChang;
		this.mSearchAddressEditTextErasable.setText(address);
	}

	/**
	 * 地址框全选状态
	 */
	public void setSelectAllState() {
		// Focuses the box first and then selects its whole text, so the next keystroke replaces
		// the old address.
		mSearchAddressEditTextErasable.requestFocus();
		Selection.selectAll(mSearchAddressEditTextErasable.getText());
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		PoiSelectUtils.showInputWindow(getContext(), mSearchAddressEditTextErasable);
	}

	/**
	 * 设置城市显示名称
	 */
	public void setCityViewEditText(String cityName) {
		String displayName = PoiSelectUtils.getDisplayCityName(getContext(), cityName);
		mTextSeclectCityView.setText(displayName);
	}

	/**
	 * 设置地址框获取焦点
	 */
	public void setAddressEditFocus() {
		mSearchAddressEditTextErasable.requestFocus();
	}

	/**
	 * 设置地址框是否可点击、可编辑
	 */
	public void setAddressEditIsEditable(boolean isEditable) {
		mSearchAddressEditTextErasable.setClickable(isEditable);
		mSearchAddressEditTextErasable.setFocusable(isEditable);
		mSearchAddressEditTextErasable.setFocusableInTouchMode(isEditable);
	}

	/**
	 * 设置文字提示和绿色橙色图标
	 */
	private void setImageInView(int type) {
		// Type 1 and any unknown type get the green dot; types 2, 3 and 4 get the orange dot with
		// their own hints. Unknown types leave the hint unchanged.
		switch (type) {
			case 1:
				mImageView.setImageResource(R.drawable.poi_select_report_green_dot);
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_from));
				break;
			case 2:
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_to));
				mImageView.setImageResource(R.drawable.poi_select_report_orange_dot);
				break;
			case 3:
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_input_home));
				mImageView.setImageResource(R.drawable.poi_select_report_orange_dot);
				break;
			case 4:
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_input_company));
				mImageView.setImageResource(R.drawable.poi_select_report_orange_dot);
				break;
			default:
				mImageView.setImageResource(R.drawable.poi_select_report_green_dot);
				break;
		}
	}

	/**
	 *  设置地址输入框的hint
	 */
	public void refreshHintMessage() {
		// Type 5 appends this row's index within its parent to the hint. For example, the third
		// child gets 2 appended, and a row with no parent gets -1. A non-empty searchHint in the
		// param replaces whatever hint was chosen here.
		switch (mPoiSelectParam.addressType) {
			case 1:
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_from));
				break;
			case 2:
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_to));
				break;
			case 3:
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_input_home));
				break;
			case 4:
				mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_input_company));
				break;
			case 5:
				mSearchAddressEditTextErasable.setHint(getResources().getString(R.string.poi_one_address_way_point_hint) + getIndexFromParent());
				break;
			default:
				break;
		}
		//自定义hint优先
		if (!TextUtil.isEmpty(mPoiSelectParam.searchHint)) {
			mSearchAddressEditTextErasable.setHint(mPoiSelectParam.searchHint);
		}
	}

	/**
	 * 获取串点所在当前父类的位置
	 */
	private int getIndexFromParent() {
		// Casts the parent directly, so it expects a ViewGroup parent or none at all.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			return parent.indexOfChild(this);
		} else {
			return -1;
		}
	}

	public EditText getSearchCityEditTextErasable() {
		return mSearchCityEditTextErasable;
	}

	public PoiSelectEditTextErasable getSearchAddressEditTextErasable() {
		return mSearchAddressEditTextErasable;
	}

	public int getAddressType() {
		return mPoiSelectParam.addressType;
	}

	/**
	 * 改变城市展示状态
	 */
	public void changeCityDisplayMode() {

		// Does nothing when the param asked for no city selection, so search mode stays as it is
		// in that case.
		if (isShowSelectCity) {
			mTextSeclectCityView.setVisibility(VISIBLE);
			mCityDropview.setVisibility(mCitySelectEnable ? VISIBLE : GONE);
			mSearchCityEditTextErasable.setVisibility(GONE);
		}
	}

	/**
	 * 返回一个搜索目标
	 */
	public RpcPoiBaseInfo getSearchTargetAddress() {
		// Recomputed on each call and stored in mSearchTargetAddress: it uses the poi's base info
		// when that is present, otherwise a base info built from rpcCity.
		if (rpcPoi != null && rpcPoi.isBaseInforNotEmpty()) {
			mSearchTargetAddress = rpcPoi.base_info;
		} else {
			mSearchTargetAddress = PoiSelectUtils.getBaseInfoFromCity(rpcCity, getContext());
		}
		return mSearchTargetAddress;
	}

	/**
	 * 设置city相关的view显示隐藏
	 */
	public void setShowSelectCityViews(int visibility) {

		if (mTextSeclectCityView != null) {
			mTextSeclectCityView.setVisibility(visibility);
		}

		if (mCityDropview != null) {
			// The drop icon stays GONE while city selection is disabled, whatever visibility is
			// passed.
			mCityDropview.setVisibility(mCitySelectEnable ? visibility : GONE);
		}

		// The divider is only hidden here, never shown again, so passing VISIBLE after GONE leaves
		// it hidden.
		if (visibility == GONE) {
			if (mDividerView != null) {
				mDividerView.setVisibility(visibility);
			}
		}

	}

	public void setAddressSourceType(String sourceType) {

	}

	/**
	 * 是否显示城市左边的目标地址的标识图标
	 */
	public void setLeftMarkIconVisible(boolean isVisible) {
		mImageView.setVisibility(isVisible ? View.VISIBLE : View.GONE);

		ViewGroup.LayoutParams layoutParams = mTextSeclectCityView.getLayoutParams();
		if (layoutParams instanceof LinearLayout.LayoutParams) {
			// Left margin of the city label: 8dp when the icon is shown, 12dp when it is hidden.
			// It is only applied when the label sits in a LinearLayout.
			int rightDpValue = isVisible ? 8 : 12;
			((LinearLayout.LayoutParams) layoutParams).leftMargin = PoiSelectUtils.dip2px(getContext(), rightDpValue);
			mTextSeclectCityView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 是否显示城市+地址输入框的边框线
	 *
	 * @param isVisible true：显示
	 */
	public void setContainerBackgroundStrokeVisible(boolean isVisible) {
		// Switches between two background drawables for the container: one with a border line when
		// true, one without when false.
		if (isVisible) {
			mContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.way_point_address_holder_single_bg));
		} else {
			mContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.way_point_address_city_container_bg)) ;
		}
	}

	/**
	 * Both callbacks pass the row itself, so a single listener can tell apart several rows, such
	 * as waypoint rows.
	 */
	public interface CityandAddressItemListener {
		/**
		 * 地址框输入框变化接口
		 */
		void onAddressEditChanged(Editable editable, PoiSelectCityAndAddressContainer poiSelectCityAndAddressContainer);

		/**
		 * 城市框输入框变化接口
		 */
		void onCityEditChanged(Editable editable, PoiSelectCityAndAddressContainer poiSelectCityAndAddressContainer);
	}
}
