package com.didi.unifylogin.view.ability

import com.didi.unifylogin.base.view.ability.ILoginBaseFragment

/**
 * 选择验证方式页面的视图接口
 */
interface ISelectVerifyTypeView : ILoginBaseFragment
