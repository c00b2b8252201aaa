/*
 * Shows the new-user guide as a half-screen one-key login page that keeps the parent's login logic
 * but uses its own layout. initView fills the parent's view fields from that layout plus a
 * background image view. updateView then loads the guide image URL through Glide into a timing
 * target, and initListener changes the mask and close button behaviour. The page reports
 * STATE_NEW_USER_GUIDE as its state.
 */
package com.didi.unifylogin.view

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.didi.one.unifylogin.login.R
import com.didi.unifylogin.api.LoginPreferredConfig
import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginState

/**
 * 新用户引导页面
 */
class NewUserGuideFragment : OneKeyHalfScreenFragment() {
    private var image: ImageView? = null

    /**
     * Each field stays null if the inflater is null or the id is absent from the layout.
     */
    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View? {
        val v = inflater?.inflate(R.layout.login_unify_fragment_new_user_guide, container, false)
        maskView = v?.findViewById(R.id.mask_view)
        homeContentView = v?.findViewById(R.id.login_home_content_view)
        image = v?.findViewById(R.id.iv_guide_bg)
        closeIv = v?.findViewById(R.id.iv_guide_close)
        mPrePhoneText = v?.findViewById(R.id.text_pre_phone)
        mVendorInfo = v?.findViewById(R.id.tv_vendor_info)
        lawLayout = v?.findViewById(R.id.law_layout)
        lawCheckRl = v?.findViewById(R.id.rl_law)
        lawCb = v?.findViewById(R.id.cb_law)
        lawLinkTv = v?.findViewById(R.id.tv_law)
        lawTipView = v?.findViewById(R.id.law_tip_view)
        optLawCheckRl = v?.findViewById(R.id.rl_optional_law)
        optLawCb = v?.findViewById(R.id.cb_optional_law)
        optLawLinkTv = v?.findViewById(R.id.tv_optional_law)
        mNextButton = v?.findViewById(R.id.btn_next)
        mNewOtherWayLayout = v?.findViewById(R.id.login_unify_new_other_way_layout)
        mNewPhoneWay = v?.findViewById(R.id.login_unify_other_phone_way)
        mLoginWithProblemText = v?.findViewById(R.id.login_unify_new_problem_text)
        return v
    }

    override fun updateView() {
        super.updateView()
        image?.run {
            // Any exception from the adapter lookup or Glide setup is only printed, so the page
            // still shows, just without its background image.
            try {
                val url = LoginPreferredConfig.getResDataAdapter()?.getOneKeyGuideImageUrl()
                // elapsedRealtime keeps the reported load time unaffected by wall-clock changes.
                val startTime = SystemClock.elapsedRealtime()

                Glide.with(this@NewUserGuideFragment.context)
                    .load(url)
                    .into(NewUserGuideImageTarget(this, startTime, url, this@NewUserGuideFragment))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LoginLog.write(TAG, "onShow, resDataAdapter: ${LoginPreferredConfig.getResDataAdapter()}")
        }
    }

    override fun initListener() {
        super.initListener()
        // Removes any listener the parent attached to the mask, so a tap on it triggers no action.
        maskView?.setOnClickListener(null)
        closeIv?.setOnClickListener {
            LoginLog.write(TAG, "onClose, resDataAdapter: ${LoginPreferredConfig.getResDataAdapter()}")
            // Closing goes through the activity's back handling.
            baseActivity.onBackPressed()
        }
    }

    override fun getNowState(): LoginState {
        return LoginState.STATE_NEW_USER_GUIDE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
