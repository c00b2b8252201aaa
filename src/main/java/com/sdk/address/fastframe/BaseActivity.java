/*
 * Base activity for the address pages that installs a fixed frame: a toolbar with a back icon,
 * title text or a custom title area, optional menu text, a content container and a lazily inflated
 * empty view. The overridden setContentView inflates subclass layouts into that container, so
 * onCreate must run first. Subclasses implement loadContentView, which the empty view also calls
 * with null to retry. Two progress dialog fragments are each guarded by a shown flag, and toasts
 * pick a long or short duration by message length. An optional myLocation follows resume, pause
 * and destroy, while location callbacks are forwarded to overridable handle hooks.
 */
package com.sdk.address.fastframe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.immersive.TransparentStatusBarManager;
import com.didi.sdk.map.common.base.location.MyLocation;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.address.R;
import com.sdk.address.address.confirm.search.util.SearchCommonUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.PoiBaseLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 地址选择页面的 Activity 基类：标题栏、内容/空视图、进度框、提示与定位回调
 */
@Keep
public abstract class BaseActivity extends FragmentActivity implements IView {

    /**
     * Messages longer than this many characters use the long toast duration; exactly 20 characters
     * still counts as short.
     */
    static final int MESSAGE_LENGTH_LIMIT = 20;

    /**
     * Created in onCreate and reused for every show; it is shown under the class simple name as
     * its fragment tag.
     */
    private ProgressDialogFragment mProgressDialog = null;

    /**
     * Blocks a second show while the dialog is up, so a repeated call only passes the new content.
     */
    private boolean mIsProgressShow = false;
    private Toast mToast = null;

    private RelativeLayout mToolbar = null;              //标题
    private View mToolBarLine; //标题分割线
    private ImageView mDefaultImage = null;
    private TextView mDefauteTitleTxt = null;
    private ViewGroup mTitleLayout = null;
    private ViewGroup mContentLayout = null;
    private ViewStub mEmptyViewStub = null;
    private ViewGroup mEmptyLayout = null;
    private TextView mMenuTxt = null;
    /**
     * Left null by this class; when a subclass assigns it, onResume starts it, onPause stops it
     * and onDestroy destroys it.
     */
    public MyLocation myLocation;
    /**
     * Records whether the empty view or the content was shown last, so onRestoreInstanceState can
     * reapply the same choice.
     */
    private boolean isEmptyView = false;

    /**
     * Holds 10dp converted to pixels, set in onCreate.
     */
    public int logoLeft = 0;
    //地图logo
    public boolean isDisplayMapLogo = false;
    public static final String EXTRA_KEY_STATUSBAR_TRANSPARENT_LISTENER = "status_bar_transparent_listener";

    protected static final int COMMON_REQUEST_CODE = 0x01;

    private ProgressDialogFragmentV2 mProgressDialogV2 = null;

    private boolean mIsProgressShowV2 = false;

    /**
     * 加载内容，点击空视图时也会以 null 调用
     *
     * @param bundle
     */
    abstract public void loadContentView(Bundle bundle);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android 8.0 rejects a fixed orientation for translucent or floating activities, so on
        // that version alone the orientation from the manifest is cleared before super.onCreate
        // applies it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        }
        Intent intent = getIntent();
        if (intent != null) {
            intent.getBooleanExtra(EXTRA_KEY_STATUSBAR_TRANSPARENT_LISTENER, true);
        }
        TransparentStatusBarManager.getInstance().getOnStatusBarTransparentListener();
        super.onCreate(savedInstanceState);
        // Calls the superclass method because this class overrides setContentView to inflate into
        // the content container instead.
        super.setContentView(R.layout.poi_one_address_fastframe_activity_base);
        mToolbar = findViewById(R.id.toolbar_main);
        mToolBarLine = findViewById(R.id.view_toolbar_line);
        mToolBarLine.setVisibility(View.GONE);
        // Clears the system title so only the custom title text view shows a title.
        super.setTitle("");

        // After recreation the fragment manager can bring back a progress dialog by its tag. It is
        // dismissed because the new instance starts with its shown flag false and a fresh
        // fragment.
        if (savedInstanceState != null && getSupportFragmentManager() != null) {
            Fragment fragment =
                    getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.class.getSimpleName());
            if (fragment != null && fragment instanceof ProgressDialogFragment) {
                ((ProgressDialogFragment) fragment).dismiss();
            }
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialogFragment();
        }
        if (mProgressDialogV2 == null) {
            mProgressDialogV2 = new ProgressDialogFragmentV2();
        }

        mDefaultImage = findViewById(R.id.image_title_default);
        // The back icon runs the onBackClick hook first and then finishes the activity.
        mDefaultImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClick();
                BaseActivity.this.finish();
            }
        });
        mDefauteTitleTxt = findViewById(R.id.txt_title);
        mTitleLayout = findViewById(R.id.layout_title);
        mContentLayout = findViewById(R.id.layout_content);
        mMenuTxt = findViewById(R.id.txt_menu);
        isDisplayMapLogo = PoiSelectApollo.isAllowDisplayMapLog();
        logoLeft = PoiSelectUtils.dip2px(this, 10);

    }


    /**
     * 标题栏返回按钮点击时、在 finish 之前回调
     */
    protected void onBackClick() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Before onCreate sets the container, this call does nothing. Each call appends the
        // inflated layout to the container rather than replacing earlier children.
        if (mContentLayout != null) {
            LayoutInflater.from(this).inflate(layoutResID, mContentLayout);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and starting in onResume keeps location updates running only while the
        // activity is in the foreground.
        if (myLocation != null) {
            myLocation.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myLocation != null)
            myLocation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mToast = null;
        if (myLocation != null) {
            myLocation.destroy();
        }
    }

    public void setTitle(String title) {
        // The text view is made visible even for a null or empty title, so an empty string still
        // shows an empty title area.
        super.setTitle("");
        if (mDefauteTitleTxt != null) {
            mDefauteTitleTxt.setText(title);
            mDefauteTitleTxt.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title))
            setTitleTextVisible(true);
    }

    public void setToolbarVisibility(int visibility) {
        if (mToolbar != null) {
            mToolbar.setVisibility(visibility);
        }
    }

    public void setToolbarLineVisibility(int visibility) {
        if (mToolBarLine != null) {
            mToolBarLine.setVisibility(visibility);
        }
    }

    /**
     * Replaces the default title text with a caller-supplied view; removeAllViews keeps only the
     * latest custom title in the title area.
     */
    public void setTitle(View contentLayout) {
        super.setTitle("");
        if (mDefauteTitleTxt != null) {//默认标题隐藏
            mDefauteTitleTxt.setVisibility(View.GONE);
        }

        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(View.VISIBLE);
            mTitleLayout.removeAllViews();
            mTitleLayout.addView(contentLayout);
        }
    }

    public void setTitleLayoutGravity(int gravity) {
        if (mDefauteTitleTxt == null || mDefaultImage == null) {
            return;
        }
        // Defaults to centering. An anchor of -1 equals RelativeLayout.TRUE, which rules without a
        // sibling anchor take. Any gravity other than start, left, end or right keeps the centered
        // rule.
        int rule = RelativeLayout.CENTER_IN_PARENT;
        int anchor = -1;
        switch (gravity) {
            // Gravity.START and Gravity.LEFT have different values, so both are listed; the title
            // then sits after the back icon.
            case Gravity.START:
            case Gravity.LEFT:
                rule = RelativeLayout.END_OF;
                anchor = mDefaultImage.getId();
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                rule = RelativeLayout.ALIGN_PARENT_END;
                // Aligns to the parent end unless the menu text is visible, in which case the
                // title sits just before the menu.
                if (mMenuTxt != null && mMenuTxt.getVisibility() == View.VISIBLE) {
                    anchor = mMenuTxt.getId();
                    rule = RelativeLayout.START_OF;
                }
                break;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDefauteTitleTxt.getLayoutParams();
        // addRule adds to the existing params, so rules from the layout file or from earlier calls
        // stay set alongside this one.
        lp.addRule(rule, anchor);
        mDefauteTitleTxt.setLayoutParams(lp);
    }


    public void setTitleTextVisible(boolean titleTextVisible) {
        if (mDefauteTitleTxt != null) {
            mDefauteTitleTxt.setVisibility(titleTextVisible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * 单个按钮 设置方法
     * <p>
     * 如果string为null或者""或listener为null的话，默认隐藏menu
     *
     * @param string
     * @param listener
     */
    public void setSingleMenu(final String string, View.OnClickListener listener) {
        if (mMenuTxt != null) {
            // An empty text or a null listener hides the menu and clears both its text and its
            // listener, so a later END gravity no longer anchors the title to it.
            if (TextUtils.isEmpty(string) || listener == null) {
                mMenuTxt.setVisibility(View.GONE);
                mMenuTxt.setText(null);
                mMenuTxt.setOnClickListener(null);
                return;
            }
            mMenuTxt.setVisibility(View.VISIBLE);
            mMenuTxt.setText(string);
            mMenuTxt.setOnClickListener(listener);
        }
    }

    public ViewGroup getTitleLayout() {
        return mTitleLayout;
    }

    public ViewGroup getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        try {
            // Content is passed before the flag check, so a call while the dialog is already up
            // still hands over the new message and cancelable setting.
            mProgressDialog.setContent(message, isCancelable);
            if (mIsProgressShow) {
                return;
            }
            if (!mProgressDialog.isAdded()) {
                // The flag is set just before show. If the user cancels, the listener attached
                // below runs dismissProgressDialog, which clears it again.
                mIsProgressShow = true;
                mProgressDialog.show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
                /**设置提示框关闭监听*/
                mProgressDialog.setmCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            // 状态已保存时 show 会抛异常，重置 mStateSaved 后重试
            try {
                // The flag is reset by reflection on the support fragment manager, then the show
                // is retried under the same tag. A failure of the retry is swallowed and the
                // dialog stays hidden.
                Field mStateSavedField = Class.forName("androidx.fragment.app.FragmentManagerImpl").getDeclaredField("mStateSaved");
                mStateSavedField.setAccessible(true);
                mStateSavedField.set(getSupportFragmentManager(), false);

                mProgressDialog.setContent(message, isCancelable);
                mProgressDialog.show(getSupportFragmentManager(), mProgressDialog.getClass().getSimpleName());
            } catch (Exception e1) {
            }

        }
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        // Uses the library's waiting string as the message.
        showProgressDialog(getString(R.string.poi_one_address_base_activity_waiting), isCancelable);
    }

    @Override
    public void dismissProgressDialog() {
        try {
            // The flag is cleared before dismiss, so even if dismiss throws, the next show call is
            // not blocked.
            mIsProgressShow = false;
            mProgressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void showToastComplete(String content) {
        if (content != null) {
            // Picks the duration from the length: a 25-character message is long and a
            // 12-character one is short. A null message shows nothing.
            showToastComplete(content, content.length() > MESSAGE_LENGTH_LIMIT);
        }
    }

    public void showToastInfo(String content) {
        if (content != null) {
            showToastInfo(content, content.length() > MESSAGE_LENGTH_LIMIT);
        }
    }

    @Override
    public void showToastError(String content) {
        if (content != null) {
            showToastError(content, content.length() > MESSAGE_LENGTH_LIMIT);
        }
    }

    public void showToastComplete(String message, boolean isLongString) {

    }

    public void showToastInfo(String message, boolean isLongString) {

    }

    /**
     * Of the three two-argument toast methods, only this one shows a toast, choosing ToastHelper's
     * long or short info style by the flag.
     */
    public void showToastError(String message, boolean isLongString) {
        if (message != null) {
            if (isLongString)
                ToastHelper.showLongInfo(this, message);
            else
                ToastHelper.showShortInfo(this, message);
        }
    }

    @Override
    public void showToastErrorV2(String message) {
        // Always uses the short error style, with no length check.
        ToastHelper.showShortError(this, message);
    }

    /**
     * @param message 请在子类使用上面三个toast函数替换
     */
    @Deprecated
    public void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Cancelling the previous toast first replaces it at once instead of queuing behind
            // it.
            if (null != mToast) {
                mToast.cancel();
            }
            mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            mToast.show();
        }

    }

    @Override
    public void showContentView() {
        isEmptyView = false;
        if (mContentLayout != null) {
            mContentLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyView() {
        isEmptyView = true;
        if (mContentLayout != null) {
            mContentLayout.setVisibility(View.GONE);
        }

        // ViewStub.inflate replaces the stub in the hierarchy. It is therefore found and inflated
        // only the first time, and the inflated layout is kept in mEmptyLayout.
        if (mEmptyViewStub == null) {
            mEmptyViewStub = (ViewStub) findViewById(R.id.viewstub_empty);
            mEmptyViewStub.inflate();
            mEmptyLayout = findViewById(R.id.layout_empty);
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            // Tapping the empty view retries by calling loadContentView with a null bundle.
            mEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadContentView(null);
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
            // Reapplies the content view or the empty view from isEmptyView after the superclass
            // restores view state.
            if (isEmptyView) {
                showEmptyView();
            } else {
                showContentView();
            }
        } catch (NullPointerException exception) {
            // A NullPointerException during restore is logged with the subclass name, and the
            // activity is finished instead of crashing.
            PoiBaseLog.i("BaseActivity", "onRestoreInstanceState--exception" +
                    BaseActivity.this.getClass().getSimpleName());
            BaseActivity.this.finish();
        }
    }

    public boolean inContentView() {
        // True only when the container exists and is visible, which showContentView ensures and
        // showEmptyView undoes.
        return mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 with a translucent or floating theme, orientation requests are dropped,
        // matching the reset done in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {

        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    protected void handleLocationChanged(DIDILocation didiLocation) {

    }

    protected void handleLocationError(int errno, ErrInfo errInfo) {

    }

    protected void handleStatusUpdate(String provider, int status, String msg) {

    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window attribute set from the current theme and passes
            // it to the hidden ActivityInfo.isTranslucentOrFloating. Any reflection failure is
            // printed, and the method reports false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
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
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which lifts the fixed orientation
            // from this activity's info.
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public TextView getMenuTxt() {
        return mMenuTxt;
    }

    /**
     * Null-safe: a null, finishing or destroyed activity all count as destroyed.
     */
    public static boolean isDestroy(Activity mActivity) {
        return mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    public void showDialog(String title, String content, String buttonText1, String buttonText2) {

    }

    /**
     * Same flow as showProgressDialog but with its own fragment and flag, so the two dialogs are
     * tracked separately.
     */
    @Override
    public void showProgressDialogV2(String message, boolean isCancelable) {
        try {
            mProgressDialogV2.setContent(message, isCancelable);
            if (mIsProgressShowV2) {
                return;
            }
            if (!mProgressDialogV2.isAdded()) {
                mIsProgressShowV2 = true;
                mProgressDialogV2.show(getSupportFragmentManager(), ProgressDialogFragment.class.getSimpleName());
                /**设置提示框关闭监听*/
                mProgressDialogV2.setmCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissProgressDialogV2();
                    }
                });
            }
        } catch (Exception e) {
            // 状态已保存时 show 会抛异常，重置 mStateSaved 后重试
            try {
                Field mStateSavedField = Class.forName("androidx.fragment.app.FragmentManagerImpl").getDeclaredField("mStateSaved");
                mStateSavedField.setAccessible(true);
                mStateSavedField.set(getSupportFragmentManager(), false);

                mProgressDialogV2.setContent(message, isCancelable);
                mProgressDialogV2.show(getSupportFragmentManager(), mProgressDialogV2.getClass().getSimpleName());
            } catch (Exception e1) {
            }

        }
    }

    @Override
    public void showProgressDialogV2(boolean isCancelable) {
        showProgressDialogV2(getString(R.string.poi_one_address_base_activity_waiting), isCancelable);
    }

    @Override
    public void dismissProgressDialogV2() {
        try {
            mIsProgressShowV2 = false;
            mProgressDialogV2.dismiss();
        } catch (Exception e) {

        }
    }

    protected void finishAllSugActivity() {
        // Finishes with no enter animation and a fade-out exit, then sends the finish broadcast
        // through SearchCommonUtil.
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
        SearchCommonUtil.sendFinishSugBroadcastReceiver(this);
    }

    /**
     * Forwards each location callback to the matching protected handle method, which does nothing
     * unless a subclass overrides it.
     */
    public DIDILocationListener mLocationListener = new DIDILocationListener() {

        @Override
        public void onLocationChanged(DIDILocation location) {
            handleLocationChanged(location);
        }

        @Override
        public void onLocationError(int error, ErrInfo errInfo) {
            handleLocationError(error, errInfo);
        }

        @Override
        public void onStatusUpdate(String provider, int status, String msg) {
            handleStatusUpdate(provider, status, msg);
        }
    };
}
