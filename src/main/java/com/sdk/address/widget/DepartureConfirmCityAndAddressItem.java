/*
 * Composite row for picking a city and an address: a city label with a drop arrow that can swap to
 * a city-search EditText, plus an erasable address edit box. The chosen point and city are held in
 * mPoiSelectPointPairValue and mCurrentRpcCity, which setRpcCity, updateCityOnly and the RpcPoi
 * setters keep in step, and getSearchTargetAddress reads them back to scope the next search.
 * initViewFromParam applies the select param's city display, city selection and address type
 * settings. The caller supplies text watchers and a mode listener to react to typing and to the
 * switch into city search.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

public class DepartureConfirmCityAndAddressItem extends RelativeLayout {
    /**
     * Address type taken from the select param; it is also copied into the point pair.
     */
    private int mAddressType = 0;
    /***********************handle city data***************************/
    //选择的城市信息
    private RpcCity mCurrentRpcCity = null;
    /**
     * Reassigned on every getSearchTargetAddress call and returned from it.
     */
    private RpcPoiBaseInfo mSearchTargetAddress = new RpcPoiBaseInfo();
    private ImageView mImageView = null;
    //选择的城市名称View
    private TextView mTextSeclectCityView = null;
    private ImageView mCityDropview = null;
    private EditText mSearchCityEditTextErasable = null;
    //地址条目分割线
    private View mDividerLine = null;
    /***********************handle city data***************************/

    /***********************handle address data**********************/
    //自动提示地址的编辑框
    private PoiSelectEditTextErasable mSearchAddressEditTextErasable = null;
    private OnChangeModeListener mChangeModeListener = null;
    private PoiSelectParam mPoiSelectParam = null;
    /**
     * Public mirror of the last value passed to setAddressEditViewEnableEdit.
     */
    public boolean isAddressEnabeEdit = true;
    private TextWatcher mSearchAddressTextWatcher = null;
    private TextWatcher mSearchCityTextWatcher = null;
    /**
     * Shared record of the selected point, its source type, its city and the address type;
     * getPoiSelectPointPairValue hands out this same instance.
     */
    private PoiSelectPointPair mPoiSelectPointPairValue = null;
    /**
     * Both flags come from initViewFromParam: isShowSelectCity gates changeCityDisplayMode, and
     * isCanSelectCity gates the click on the city label.
     */
    private boolean isShowSelectCity = true;
    private boolean isCanSelectCity = true;

    private PoiAddressItemBgView bgView = null;
    private View addressLinerLayout = null;

    //默认背景色
    private int editDefaultColor =getResources().getColor(R.color.poi_address_item_default_bg);
    //获取焦点时的背景色
    private int editFocuColor = getResources().getColor(R.color.poi_address_item_focus_bg);

    /***********************handle address data**********************/
    private View.OnClickListener mSearchCityTextViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Clicks on the city label switch into city-search mode only when city selection is
            // allowed.
            if(isCanSelectCity) {
                setSearchCity();
            }
        }
    };

    public DepartureConfirmCityAndAddressItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The point pair exists from construction onward, so the getters never see it null.
        mPoiSelectPointPairValue = new PoiSelectPointPair();
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.departure_search_city_and_address_item, this);
        addressLinerLayout = findViewById(R.id.departure_city_address_liner_layout);
        mImageView = (ImageView) findViewById(R.id.search_address_item_image_view);
        mTextSeclectCityView = (TextView) findViewById(R.id.poi_select_text_select_city);
        mTextSeclectCityView.setOnClickListener(mSearchCityTextViewClickListener);
        mCityDropview = (ImageView) findViewById(R.id.way_point_city_drop_view);
        mDividerLine = findViewById(R.id.view_divider_line);
        mSearchCityEditTextErasable = (EditText) findViewById(R.id.poi_select_edit_search_city);
        mSearchAddressEditTextErasable = (PoiSelectEditTextErasable) findViewById(R.id.poi_select_edit_search_address);

        // Sets the green dot and the default from-hint; initViewFromParam calls this again after
        // applying its param.
        setImageInView();
        // The layout's background must be a LayerDrawable or this cast throws; the first layer's
        // insets are set to zero on all four sides.
        LayerDrawable dra = (LayerDrawable)addressLinerLayout.getBackground();
        dra.setLayerInset(0,0,0,0,0);
    }
    
    private void setImageInView(){
        if (mImageView != null) {
            mImageView.setImageResource(R.drawable.poi_select_report_green_dot);
        }
        if(mSearchAddressEditTextErasable!=null) {
            mSearchAddressEditTextErasable.setHint(getResources().getText(R.string.base_one_address_from));
        }
    }


    /**
     * 设置起点搜索框hint
     */
    public void setSearchHint(String hintTitle){
        mSearchAddressEditTextErasable.setHint(hintTitle);
    }

    public void setAddressEditFocus(){
        mSearchAddressEditTextErasable.requestFocus();
    }


    /**
     * Hides the city label and arrow, shows and focuses the city EditText, then notifies the
     * listener; changeCityDisplayMode reverses this swap.
     */
    public void setSearchCity(){
        if(mTextSeclectCityView != null){
            mTextSeclectCityView.setVisibility(View.GONE);
        }
        if(mCityDropview != null){
            mCityDropview.setVisibility(View.GONE);
        }
        if(mSearchCityEditTextErasable != null){
            mSearchCityEditTextErasable.setVisibility(View.VISIBLE);
            mSearchCityEditTextErasable.requestFocus();
        }
        if(mChangeModeListener != null){
            mChangeModeListener.onSearchCityMode();
        }
    }

    /**
     * Toggles the label, arrow and divider together, but leaves the city EditText as it is.
     */
    public void setCityViewVisible(boolean isEnable){
        mTextSeclectCityView.setVisibility(isEnable?View.VISIBLE:View.GONE);
        mCityDropview.setVisibility(isEnable?View.VISIBLE:View.GONE);
        mDividerLine.setVisibility(isEnable?View.VISIBLE:View.GONE);
    }
    
    public RpcPoi getRpcPoi(){
        return mPoiSelectPointPairValue.rpcPoi;
    }
    


    /**
     * Copies only the point and its source type; the pair's city and address type stay as they
     * were.
     */
    public void setPoiSelectPointPairValue(PoiSelectPointPair pair) {
        mPoiSelectPointPairValue.rpcPoi = pair.rpcPoi;
        mPoiSelectPointPairValue.sourceType = pair.sourceType;
        setRpcPoi(pair.rpcPoi);
    }

    /**
     * A POI with base info fills the address box and moves the cursor to the end; any other input
     * empties the box. Attached address watchers see this change as they would see typing.
     */
    private void setRpcPoi(RpcPoi poi){
        PoiSelectUtils.log("PoiSearchCityAddresItem", "setRpcPoi");
        if(poi != null && poi.base_info != null){
            setAddressViewEditText(poi.base_info.displayname);
            mSearchAddressEditTextErasable.setSelection(mSearchAddressEditTextErasable.getText().length());
        } else {
            setAddressViewEditText("");
        }
    }


    /**
     * The text is updated before the pair changes, so an address watcher fired by setText still
     * reads the previous point.
     */
    public void setRpcPoiWithSourceType(RpcPoi poi, int sourceType){
       setRpcPoi(poi);
        mPoiSelectPointPairValue.rpcPoi = poi;
        mPoiSelectPointPairValue.sourceType = sourceType;
    }

    /**
     * After the point is stored, the city label follows the point's city only when
     * PoiSelectUtils.isSameCity reports a difference. updateCityOnly is used so that the new point
     * is not cleared.
     */
    public void updateReverseRpcPoi(RpcPoi poi, int sourceType){
        PoiSelectUtils.log("PoiSearchCityAddresItem", "updateReverseRpcPoi");
        setRpcPoiWithSourceType(poi, sourceType);
        if(poi != null && poi.base_info != null) {
            RpcCity poiCity =  PoiSelectUtils.getRpcCityFromBaseInfor(poi.base_info);
            boolean isCityChanged = !PoiSelectUtils.isSameCity(poiCity, mCurrentRpcCity);
            PoiSelectUtils.log("PoiSearchCityAddresItem", "updateCityOnly--isCityChanged==" + isCityChanged);
            if (isCityChanged) {
                updateCityOnly(poiCity);
            }
        }
    }


    /**
     * Stores the watcher for later toggling and attaches it right away only when asked to.
     */
    public void inialSearchAddressTextWatcher(TextWatcher textWatcher, boolean isOpenAddTextChangeListener){
        mSearchAddressTextWatcher = textWatcher;
        if(isOpenAddTextChangeListener) {
            mSearchAddressEditTextErasable.addTextChangedListener(mSearchAddressTextWatcher);
        }
    }

    /**
     * Removing before re-adding means repeated enable calls leave the watcher registered once;
     * disabling removes it. The watcher must first have been stored by
     * inialSearchAddressTextWatcher.
     */
    public void setSearchAddressTextWatcher(boolean isOpenAddTextChangeListener){
        if(isOpenAddTextChangeListener) {
            mSearchAddressEditTextErasable.removeTextChangedListener(mSearchAddressTextWatcher);
            mSearchAddressEditTextErasable.addTextChangedListener(mSearchAddressTextWatcher);
        }else{
            mSearchAddressEditTextErasable.removeTextChangedListener(mSearchAddressTextWatcher);
        }
    }

    /**
     * Same pattern as the address watcher, applied to the city-search EditText.
     */
    public void inialSearchCityTextWatcher(TextWatcher textWatcher, boolean isOpenAddTextChangeListener){
        mSearchCityTextWatcher = textWatcher;
        if(isOpenAddTextChangeListener) {
            mSearchCityEditTextErasable.addTextChangedListener(mSearchCityTextWatcher);
        }
    }


    public void setSearchCityTextWatcher(boolean isOpenAddTextChangeListener){
        if(isOpenAddTextChangeListener) {
            mSearchCityEditTextErasable.removeTextChangedListener(mSearchCityTextWatcher);
            mSearchCityEditTextErasable.addTextChangedListener(mSearchCityTextWatcher);
        }else{
            mSearchCityEditTextErasable.removeTextChangedListener(mSearchCityTextWatcher);
        }

    }
    
    public void setAddressViewEditText(String text){
        mSearchAddressEditTextErasable.setText(text);
    }


    /**
     * Clears the address and shows the city name as the hint, or the default destination prompt
     * when the name is empty.
     */
    public void setAddressTextViewDisable(String cityName){
        mSearchAddressEditTextErasable.setText(null);
        mSearchAddressEditTextErasable.setHint(TextUtils.isEmpty(cityName) ?getResources().getString(R.string.poi_one_address_select_destination_location_address):cityName);
    }

    /**
     * 设置搜索的rpcCity并更新ui
     * @param rpcCity
     */
    public void setRpcCity(RpcCity rpcCity){
        // A city with a different cityId, or the first city set, clears the selected point and the
        // address text; the same id only refreshes the label. A null city clears the stored city
        // but leaves the label showing the old name.
        if(rpcCity != null ){
            if(mCurrentRpcCity == null || mCurrentRpcCity.cityId != rpcCity.cityId){
                mCurrentRpcCity = rpcCity;
                mPoiSelectPointPairValue.rpcPoi = null;
                mSearchAddressEditTextErasable.setText("");
            }
            mCurrentRpcCity = rpcCity;
            updateCityName(rpcCity.name);
        }
        mCurrentRpcCity = rpcCity;
        mPoiSelectPointPairValue.rpcCity = rpcCity;
    }

    /**
     * Unlike setRpcCity, this keeps the selected point and the address text; a null city shows the
     * default city name and clears the stored city.
     */
    public void updateCityOnly(RpcCity city){
        if(null != city) {
            updateCityName(city.name);
        }else{
            updateCityName(getResources().getString(R.string.poi_one_address_select_city_default_name));
        }
        mCurrentRpcCity = city;
        mPoiSelectPointPairValue.rpcCity = city;
    }

    /**
     * Empties the city label and shows the current city's display name, or the default name, as
     * its hint.
     */
    public void setCityTextViewDisable(){
        mTextSeclectCityView.setText(null);
        mTextSeclectCityView.setHint(mCurrentRpcCity!=null?PoiSelectUtils.getDisplayCityName(getContext(),mCurrentRpcCity.name):getResources().getString(R.string.poi_one_address_select_city_default_name));
    }


    public EditText getSearchCityEditTextErasable(){
        return mSearchCityEditTextErasable;
    }

    /**
     * Restores the address box from the stored point, replacing whatever text the box holds.
     */
    public void resetAddressDiaplayName(){
        if(getRpcPoi()!=null && getRpcPoi().base_info!=null){
            mSearchAddressEditTextErasable.setText(getRpcPoi().base_info.displayname);
        }else{
            mSearchAddressEditTextErasable.setText("");
        }
    }


    public PoiSelectEditTextErasable getSearchAddressEditTextErasable(){
        return mSearchAddressEditTextErasable;
    }

    public TextView getTextSeclectCityView(){
        return mTextSeclectCityView;
    }

    public void setFocusBg(){
    }

    public void setUnFocusBg(){
    }



    public void setChangeModeListener(OnChangeModeListener changeModeListener){
        mChangeModeListener = changeModeListener;
    }

    public interface OnChangeModeListener{
        void onSearchCityMode();
    }

    private void updateCityName(String cityName){
        mTextSeclectCityView.setText(PoiSelectUtils.getDisplayCityName(getContext(), cityName));
    }

    /**
     * Returns from city-search mode to the label and arrow only when the param allows showing the
     * city; otherwise nothing changes.
     */
    public void changeCityDisplayMode(){
        if(isShowSelectCity){
            mTextSeclectCityView.setVisibility(View.VISIBLE);
            mCityDropview.setVisibility(View.VISIBLE);
            mSearchCityEditTextErasable.setVisibility(View.GONE);
        }
    }

    /**
     * Only the label, the city EditText and the divider are hidden here; the drop arrow keeps its
     * visibility.
     */
    public void hideCityDisplayView(){
        mTextSeclectCityView.setVisibility(View.GONE);
        mSearchCityEditTextErasable.setVisibility(View.GONE);
        mDividerLine.setVisibility(View.GONE);
    }

    public boolean isCityEmpty(){
        return mCurrentRpcCity == null;
    }

    /**
     * The point's base info is used when isBaseInforNotEmpty holds; otherwise PoiSelectUtils
     * builds base info from the current city, which is passed even when null.
     */
    public RpcPoiBaseInfo getSearchTargetAddress(){

        if(getRpcPoi() != null && getRpcPoi().isBaseInforNotEmpty()){
            mSearchTargetAddress = getRpcPoi().base_info;
        }else{
            //没有选中具体搜索地址则以搜索城市为下一次搜索条件
            mSearchTargetAddress = PoiSelectUtils.getBaseInfoFromCity(mCurrentRpcCity, getContext());
        }
        return mSearchTargetAddress;
    }


    /**
     * Switches cursor and focusability on or off while the view stays enabled; the next method
     * also changes the enabled state.
     */
    public void setAddressEditViewEnableEdit(boolean isEnable){
        isAddressEnabeEdit = isEnable;
        mSearchAddressEditTextErasable.setCursorVisible(isEnable);
        mSearchAddressEditTextErasable.setFocusable(isEnable);
        mSearchAddressEditTextErasable.setFocusableInTouchMode(isEnable);
    }


    public void setAddressEditViewEnableEditAndClick(boolean isEnable){
        setAddressEditViewEnableEdit(isEnable);
        mSearchAddressEditTextErasable.setEnabled(isEnable);
    }



    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setCityDropViewVisible(int isVisible){
        mCityDropview.setVisibility(isVisible);
    }


    public RpcCity getCurrentRpcCity(){
        return  mCurrentRpcCity;
    }

    public View getDividerLine(){
        return  mDividerLine;
    }

    public int getAddressType() {
        return mAddressType;
    }

    /**
     * Returns the shared pair itself, so changes made by the caller reach this view's state.
     */
    public PoiSelectPointPair getPoiSelectPointPairValue(){
        mPoiSelectPointPairValue.rpcPoi = getRpcPoi();
        return mPoiSelectPointPairValue;
    }
    /**
     * The param must be non-null. The city views are hidden when showSelectCity is false, and
     * nothing here shows them again. The address type is also copied into the point pair.
     */
    public void initViewFromParam(PoiSelectParam poiSelectParam){
        mPoiSelectParam = poiSelectParam;
        isShowSelectCity = mPoiSelectParam.showSelectCity;
        isCanSelectCity= mPoiSelectParam.canSelectCity;
        if(!isShowSelectCity){
            hideCityDisplayView();
        }

        mAddressType = mPoiSelectParam.addressType;
        mPoiSelectPointPairValue.addressType = mAddressType;
        setImageInView();
    }

    public PoiAddressItemBgView getBgView() {
        return bgView;
    }

    public View getAddressLinerLayout() {
        return addressLinerLayout;
    }

    public ImageView getImageView(){
        return mImageView;
    }
}
