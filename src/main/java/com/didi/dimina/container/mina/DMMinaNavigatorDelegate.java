/*
 * Ties one page stack of a mina, identified by mIndex, to the DefaultDMNavigator that displays it.
 * Pushes, pops and the top-page query are forwarded to that navigator with the mina and this
 * delegate filled in. It also carries two JSONObject slots of extra options that callers set and
 * read; nothing here fills them.
 */
package com.didi.dimina.container.mina;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.IPageHost;

import org.json.JSONObject;

/**
 * One page stack of a mina, over the navigator that shows it.
 */
public class DMMinaNavigatorDelegate {
    private final DMMina mMina;
    private final int mIndex;
    private final DefaultDMNavigator mNavigator;
    private JSONObject extraOptions;
    private JSONObject extraShowOptions;

    public DMMinaNavigatorDelegate(DMMina mina, int index, DefaultDMNavigator navigator) {
        this.mMina = mina;
        this.mIndex = index;
        this.mNavigator = navigator;
    }

    public int getIndex() {
        return mIndex;
    }

    public DefaultDMNavigator getNavigator() {
        return mNavigator;
    }

    /**
     * Launch pushes the first page exactly as navigateTo does, and the new page records this
     * delegate as its stack.
     */
    public void launch(String url) {
        mNavigator.navigateTo(mMina, this, url);
    }

    public void navigateTo(String url) {
        mNavigator.navigateTo(mMina, this, url);
    }

    /**
     * Returns the navigator's answer: false when popCount is zero or less, or when only one page
     * is left.
     */
    public boolean navigateBack(int popCount) {
        return mNavigator.navigateBack(mMina.getMinaIndex(), mIndex, popCount);
    }

    public IPageHost getCurrentPage() {
        return mNavigator.getCurrentPage();
    }

    public JSONObject getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(JSONObject extraOptions) {
        this.extraOptions = extraOptions;
    }

    public JSONObject getExtraShowOptions() {
        return extraShowOptions;
    }

    public void setExtraShowOptions(JSONObject extraShowOptions) {
        this.extraShowOptions = extraShowOptions;
    }
}
