package com.didi.unifylogin.base.view;

/**
 * Background of a login screen: the home style or the info style of the account-help pages.
 */
public enum FragmentBgStyle {
    /**
     * LOGIN_STYLE is the home screens' background; INFO_STYLE is the account-help pages'.
     */
    LOGIN_STYLE,
    INFO_STYLE
}
