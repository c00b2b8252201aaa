/*
 * Shows a panel that slides up over a dimmed window, where the user picks an airport station of a
 * city on a wheel and confirms it. onCreate reads the select parameters from the intent, works out
 * the starting city, wires the buttons and starts the first load. The presenter then calls back
 * into the four view methods, which toggle the loading, empty, error and wheel areas. Changing
 * city goes through a city picker started for result, and the picked city triggers a reload. A
 * confirmed choice is returned both as the activity result and as a local broadcast, and every
 * close path ends in the overridden finish.
 */
package com.sdk.address.station.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.immersive.TransparentStatusBarManager;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.sdk.view.wheel.Wheel;
import com.sdk.address.R;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.CityResult;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.station.StationResult;
import com.sdk.address.station.presenter.IStationSelectPresenter;
import com.sdk.address.station.presenter.StationSelectPresenter;
import com.sdk.address.util.AirPortTrack;
import com.sdk.address.widget.DotLoadingView;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.station.Airport;
import com.sdk.poibase.model.station.AirportParam;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StationSelectActivity extends FragmentActivity implements IStationSelectView {
    private Button mBtnConfirm;
    private View mRootView;
    private TextView mStationCityView;
    private Wheel mWheel;

    /**
     * City of the current address; it is handed to the city picker as its current city.
     */
    private RpcCity mCurrentCity = null;
    /**
     * City whose stations are loaded. It starts as the target address's city and is replaced by
     * any city picked later.
     */
    private RpcCity mSelectedCity = null;

    private DidiAddressTheme mTheme = null;
    private IStationSelectPresenter mStationPresenter;
    /**
     * Required; onCreate finishes at once when the intent lacks it.
     */
    private PoiSelectParam mPoiSelectParam = null;

    /**
     * 根据页面需求，将需要一次性地设置第一次默认选中的项.
     */
    private boolean isNeedFirstDefaultSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on Android 8.0: a translucent or floating window has its fixed orientation cleared
        // before super.onCreate runs, which is where the activity info gets used.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        Intent intent = getIntent();
        if (intent != null) {
            mPoiSelectParam = (PoiSelectParam) intent
                    .getSerializableExtra("ExtraAddressParam");
            // A fontScale of 0 means no override. Any other value resets the configuration to
            // defaults with that font scale before the layout is inflated, so the page text is
            // sized by it.
            if (mPoiSelectParam != null && mPoiSelectParam.fontScale != 0) {
                Resources res = super.getResources();
                Configuration config = new Configuration();
                config.setToDefaults();
                config.fontScale = mPoiSelectParam.fontScale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
            mTheme = (DidiAddressTheme) intent
                    .getSerializableExtra("extraTheme");
        }
        // super.onCreate must still run before finish, because the framework requires it in every
        // onCreate.
        if (mPoiSelectParam == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        TransparentStatusBarManager.getInstance().getOnStatusBarTransparentListener();
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.poi_one_address_activity_station);
        // Requires currentAddress in the parameters.
        mCurrentCity = mPoiSelectParam.currentAddress.getCity();
        // For a destination request with a filled end pair this is the end address; otherwise it
        // is the start address, or the current address if there is no start.
        RpcPoiBaseInfo targetAddress = getTargetAddress();
        if (targetAddress != null) {
            mSelectedCity = targetAddress.getCity();
        }

        mStationPresenter = new StationSelectPresenter(mPoiSelectParam.isGlobalRequest, this, this);
        mRootView = findViewById(R.id.cl_station_root_container);
        //初始显示的机场城市一般为当前城市
        mStationCityView = findViewById(R.id.station_city);
        mStationCityView.setText(mSelectedCity.name);

        findViewById(R.id.tv_change_station).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is opened without the top city tab or a broadcast, so its choice
                // comes back only through onActivityResult.
                CityParam param = new CityParam();
                param.productId = mPoiSelectParam.productid;
                param.isDisplayTopCityTab = false;
                param.currentCity = mCurrentCity;
                param.isNeedSendBroadCast = false;

                // A custom city list is passed only when it is non-empty; otherwise the picker
                // uses its own list.
                ArrayList<RpcCity> cities = mPoiSelectParam.getCities();
                if (!CollectionUtil.isEmpty(cities)) {
                    param.setCities(cities);
                }

                Intent it = new Intent(StationSelectActivity.this, CityActivity.class);
                it.putExtra("ExtraCityParam", param);
                if (mTheme != null)
                    it.putExtra("extraTheme", mTheme);
                StationSelectActivity.this.startActivityForResult(it, 1113);
                StationSelectActivity.this.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
            }
        });

        mWheel = (Wheel) findViewById(R.id.station_picker);
        mBtnConfirm = (Button) findViewById(R.id.confirm_station);
        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStationPresenter != null) {
                    // getSelectedAirport returns null for an index outside the filtered list. In
                    // that case nothing is handed back, but the page still closes below.
                    Airport airport = mStationPresenter.getSelectedAirport(mWheel.getSelectedIndex());
                    if (airport != null) {
                        // 埋点 - 航站楼选择-关闭窗口-确认
                        AirPortTrack.trackAirportConfirmCk(airport.terminal);
                        StationResult airportResult = new StationResult();
                        airportResult.airport = airport;
                        Intent intent = new Intent();
                        // The caller gets a StationResult wrapper, while the broadcast carries the
                        // bare Airport under the same key together with code -1.
                        intent.putExtra(StationResult.EXTRA_STATION_RESULE, airportResult);
                        StationSelectActivity.this.setResult(Activity.RESULT_OK, intent);

                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("sdk_address_station_selected_action");
                        broadcastIntent.putExtra("code", -1);
                        broadcastIntent.putExtra(StationResult.EXTRA_STATION_RESULE, airport);
                        LocalBroadcastManager.getInstance(StationSelectActivity.this).sendBroadcast(broadcastIntent);
                    }
                }
                StationSelectActivity.this.finish();
            }
        });
        // Stays disabled until updateStationsView fills the wheel, so confirm cannot fire before
        // any station exists.
        mBtnConfirm.setEnabled(false);
        // The first load reads mSelectedCity, so it must run after that city is set above.
        loadStations();

        findViewById(R.id.station_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks with cancel set to true, then slides out; finish runs when the animation
                // ends.
                trackPageClose(true);
                executeExitAnim();
            }
        });

        findViewById(R.id.reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the request for the currently selected city.
                loadStations();
            }
        });

        // A tap on the root container closes at once without the exit slide, tracking with cancel
        // set to false.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackPageClose(false);
                mRootView.setVisibility(View.GONE);
                StationSelectActivity.this.finish();
            }
        });
    }

    /**
     * Chooses the address whose city seeds the page. With addressType 2 and a non-empty end pair
     * it returns the end POI; otherwise a non-empty start pair gives the start POI, and failing
     * both it returns the current address. Example: addressType 2 with only a start pair set falls
     * through to the start POI.
     */
    private RpcPoiBaseInfo getTargetAddress() {
        if (mPoiSelectParam.addressType == 2 && mPoiSelectParam.isEndPoiAddressPairNotEmpty()) {
            return mPoiSelectParam.endPoiAddressPair.rpcPoi.base_info;
        } else if (mPoiSelectParam.isStartPoiAddressPairNotEmpty()) {
            return mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info;
        } else {
            return mPoiSelectParam.currentAddress;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The request code is not checked, so any OK result carrying a
        // CityResult changes the city.
        if (data != null && -1 == resultCode) {
            CityResult cityResult = (CityResult) data.getSerializableExtra("ExtraCityResult");
            if (cityResult != null) {
                PoiBaseLog.i("StationSelectActivity", cityResult.toString());
                //更新城市
                mSelectedCity = cityResult.city;
                mStationCityView.setText(mSelectedCity.name);
                // Reloading for the new city rebuilds the wheel. The one-time default selection
                // has already run, so no start index is reapplied.
                loadStations();
            }
        }
    }

    @Override
    public void showLoadingView() {
        // Confirm is disabled while loading, so no index can be confirmed against a list that is
        // about to be replaced.
        mBtnConfirm.setEnabled(false);
        DotLoadingView loadingView = findViewById(R.id.station_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        findViewById(R.id.reload).setVisibility(View.GONE);
        findViewById(R.id.station_empty).setVisibility(View.GONE);
        findViewById(R.id.station_picker).setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        // Confirm stays disabled from the preceding showLoadingView, so an empty result cannot be
        // confirmed.
        findViewById(R.id.station_empty).setVisibility(View.VISIBLE);
        DotLoadingView loadingView = findViewById(R.id.station_loading);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        findViewById(R.id.station_picker).setVisibility(View.GONE);
        findViewById(R.id.reload).setVisibility(View.GONE);
    }

    @Override
    public void showErrorView() {
        // The reload button is shown only in this state, letting the user retry after a failure.
        findViewById(R.id.reload).setVisibility(View.VISIBLE);
        DotLoadingView loadingView = findViewById(R.id.station_loading);
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
        findViewById(R.id.station_empty).setVisibility(View.GONE);
        findViewById(R.id.station_picker).setVisibility(View.GONE);
    }

    @Override
    public <T> void updateStationsView(List<T> stations) {
        mBtnConfirm.setEnabled(true);
        mWheel.setVisibility(View.VISIBLE);
        // The cast to strings relies on the presenter passing display names, whose positions match
        // its filtered airport list.
        mWheel.setData((List<String>) stations);
        // Must follow setData, so the default index applies to the new rows.
        setFirstSelected((List<String>) stations);

        findViewById(R.id.station_loading).setVisibility(View.GONE);
        findViewById(R.id.station_empty).setVisibility(View.GONE);
        findViewById(R.id.reload).setVisibility(View.GONE);
    }

    /**
     * 加载站点.
     */
    public void loadStations() {
        if (mStationPresenter != null) {
            AirportParam param = new AirportParam();
            // 站点根据城市来区分
            param.area = String.valueOf(mSelectedCity.cityId);
            param.lang = LocaleCodeHolder.getInstance().getCurrentLang();
            param.productid = String.valueOf(mPoiSelectParam.productid);
            param.acckey = mPoiSelectParam.accKey;
            param.callerId = mPoiSelectParam.callerId;
            // Results arrive through the view callbacks above.
            mStationPresenter.getStations(param);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart replays the slide-in each time the page becomes visible again, such
        // as after returning from the city picker.
        executeEnterAnim();
    }

    @Override
    public void onBackPressed() {
        // Back does not close at once; the exit slide finishes the activity when it ends.
        executeExitAnim();
    }

    private void executeEnterAnim() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3025262D")));

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(3000);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, 0.5f, 0.5f);
        scaleAnimation.setDuration(3000);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);

        // Slides the container up from one parent height below into its place over 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        mHiddenAction.setDuration(300);
        findViewById(R.id.cl_station_root_container).startAnimation(mHiddenAction);
    }

    private void executeExitAnim() {
        // The window background is made transparent before the slide, so the dim is gone while the
        // panel leaves.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Slides the container from its place down by one parent height over 300 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        mHiddenAction.setDuration(300);

        final View view = findViewById(R.id.cl_station_root_container);
        view.startAnimation(mHiddenAction);

        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the view before finish keeps it from jumping back into place once the
                // animation is over.
                view.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations disable the system close transition on every finish path, because the
        // page animates itself.
        overridePendingTransition(0, 0);
    }

    // Android 8.0 上透明或浮动窗口的页面，通过反射清除其屏幕方向设置
    private boolean isTranslucentOrFloating() {
        // Reads the platform's internal Window style attributes and calls the hidden
        // ActivityInfo.isTranslucentOrFloating by reflection. Any exception is printed and yields
        // false, which skips the orientation change.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private boolean fixOrientation() {
        try {
            // Writes -1, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, into the activity's own
            // ActivityInfo through the private Activity field. A failure prints the exception,
            // returns false and leaves the orientation unchanged.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置第一次默认选中的item.
     * 仅在第一次执行时进行该选中项的处理
     *
     * @param stringList 选择列表
     */
    private void setFirstSelected(List<String> stringList) {
        if (stringList == null) {
            return;
        }
        // The flag is cleared on the first non-null list even if no index gets applied, so later
        // reloads keep the wheel's own default row.
        if (isNeedFirstDefaultSelected) {
            isNeedFirstDefaultSelected = false;
            if (mPoiSelectParam != null && mPoiSelectParam.isStartPoiAddressPairNotEmpty()) {
                // The start POI id is matched case-insensitively. For example, a match at position
                // 2 of a 5-row list selects row 2, while -1 or an index past the rows leaves the
                // wheel unchanged.
                int index = mStationPresenter
                        .getAirportIndex(mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.poi_id);
                if (index >= 0 && index < stringList.size()) {
                    mWheel.setSelectedIndex(index);
                }
            }
        }
    }

    /**
     * 关闭页面数据埋点.
     *
     * @param cancel 是否为点击关闭按钮
     */
    private void trackPageClose(boolean cancel) {
        if (mStationPresenter != null) {
            // Reports the terminal of the row under the wheel, and skips tracking when that index
            // lies outside the filtered list.
            Airport airport = mStationPresenter.getSelectedAirport(mWheel.getSelectedIndex());
            if (airport != null) {
                AirPortTrack.trackAirportCloseCk(cancel, airport.terminal);
            }
        }
    }


}
