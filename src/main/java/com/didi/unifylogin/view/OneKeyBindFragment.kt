/*
 * Turns the one-key login page into a page for binding a phone number after a third-party login.
 * It keeps the parent's layout and flow, then in updateView swaps the texts, hides the logo and
 * the problem link, and marks the messenger as a bind request in the third-party bind scene. Its
 * listeners replace the parent's ones for the other-number link and the next button.
 */
package com.didi.unifylogin.view

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.one.unifylogin.login.R
import com.didi.unifylogin.base.net.LoginScene
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didi.unifylogin.utils.LoginState

/**
 * 三方登录后一键绑定手机号的页面
 */
class OneKeyBindFragment : OneKeyLoginFragment() {

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        val v = super.initView(inflater, container)
        return v
    }

    override fun updateView() {
        super.updateView()
        mLoginTopInfoView.setLogoShow(false)
        mLoginTopInfoView.setTitle(context.getString(R.string.login_unify_one_key_bind_title))
        mLoginTopInfoView.setSubTitleStyle(context, 3, 30f)
        mLoginTopInfoView.setSubTitle(context.getString(R.string.login_unify_one_key_bind_subtitle))
        mNewOtherWayLayout?.visibility = View.VISIBLE
        mLoginWithProblemText.visibility = View.GONE
        mNewPhoneWay.text = context.getString(R.string.login_unify_one_key_bind_other_phone)
        mNextButton.setBtnText(context.getString(R.string.login_unify_one_key_bind_btn_text))
        // Set after super.updateView, so the bind flag and scene override whatever the parent set.
        messenger?.setNeedBind(true)
        messenger.setScene(LoginScene.SCENE_THIRD_ONE_BIND_LOGIN)
    }

    override fun setOtherClause(textSpannedLaw: SpannableStringBuilder?) {
        // Empties the clause text before the parent handles it, so this page adds no extra clause.
        textSpannedLaw?.clear()
        super.setOtherClause(textSpannedLaw)
    }

    override fun initListener() {
        // super runs first, so the two listeners below overwrite the parent's rather than being
        // overwritten.
        super.initListener()

        mNewPhoneWay.setOnClickListener {
            LoginOmegaUtil("pub_authorized_login_bind_othernumber_ck").send()
            presenter.transform(LoginState.STATE_BIND_THIRD_PHONE)
        }

        mNextButton.setOnClickListener {
            // policy_state records whether the law checkbox was agreed at tap time; nextOperate
            // runs either way.
            LoginOmegaUtil("pub_authorized_login_oauth_ck").add("policy_state", if (isAgreeLaw()) "1" else "0").send()
            presenter.nextOperate()
        }
    }

    override fun getNowState(): LoginState {
        return LoginState.STATE_THIRD_ONE_KEY_BIND
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
