package com.didi.unifylogin.base.view.ability;

/**
 * 登录外层容器使用的方式
 * */
public interface ILoginBaseFillerFragment extends ILoginBaseFragment{


}
