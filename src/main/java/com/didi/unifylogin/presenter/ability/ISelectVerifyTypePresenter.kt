/*
 * Contract for the verify-type picker: the presenter receives the data of whichever entry the user
 * picks, through toVerify.
 */
package com.didi.unifylogin.presenter.ability

import com.didi.unifylogin.base.net.pojo.response.GetVerifyTypesResponse
import com.didi.unifylogin.base.presenter.ILoginBasePresenter

interface ISelectVerifyTypePresenter : ILoginBasePresenter {

    /**
     * 弹出选择验证方式列表后，用户点击一个验证方式后的处理 跳转到验证页面
     */
    fun toVerify(data: GetVerifyTypesResponse.Data)

}
