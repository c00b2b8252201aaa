/*
 * Keeps a mina's pages as a list of DMPageFragment whose last element is the visible page,
 * mirrored by fragments in one container view. navigateTo hides the current top and adds the new
 * fragment. navigateBack removes fragments from the end and shows the new top, and closeDimina
 * removes all of them and drops the mina from DMMinaPool. Each change commits at once with
 * commitNowAllowingStateLoss, so mPageStack and the fragment manager agree when the call returns,
 * even after state was saved.
 */
package com.didi.dimina.container.mina;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.page.DMPageFragment;
import com.didi.dimina.container.page.IPageHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a stack of pages as fragments in one container view.
 */
public class DefaultDMNavigator {
    protected final FragmentManager mFragmentManager;
    protected final int mContainerViewId;
    protected final List<DMPageFragment> mPageStack = new ArrayList<>();

    public DefaultDMNavigator(FragmentManager fragmentManager, int containerViewId) {
        this.mFragmentManager = fragmentManager;
        this.mContainerViewId = containerViewId;
    }

    public void navigateTo(DMMina mina, DMMinaNavigatorDelegate delegate, String url) {
        DMPage page = new DMPage(mina, delegate, url);
        DMPageFragment fragment = DMPageFragment.newInstance(page);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        IPageHost top = getCurrentPage();
        if (top instanceof DMPageFragment) {
            transaction.hide((DMPageFragment) top);
        }
        // The tag uses the page's webViewId, which is unique in the process because DMPage draws
        // it from a shared counter.
        transaction.add(mContainerViewId, fragment, "dimina_page_" + page.getWebViewId());
        transaction.commitNowAllowingStateLoss();
        // The fragment joins the list only after the transaction has been committed.
        mPageStack.add(fragment);
    }

    /**
     * Pops {@code popCount} pages (at least one page stays); false when nothing was popped.
     */
    public boolean navigateBack(int minaIndex, int stackIndex, int popCount) {
        // One page always stays. With 3 pages and popCount 5, count = min(5, 2) = 2 and the first
        // page remains; with 1 page, count is 0 and nothing changes.
        int count = Math.min(popCount, mPageStack.size() - 1);
        if (count <= 0) {
            return false;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < count; i++) {
            // Taking from the end of the list removes the newest pages first.
            transaction.remove(mPageStack.remove(mPageStack.size() - 1));
        }
        // The page hidden when it was covered is shown again, which reaches its
        // onHiddenChanged(false).
        transaction.show(mPageStack.get(mPageStack.size() - 1));
        transaction.commitNowAllowingStateLoss();
        return true;
    }

    /**
     * Closes every page and drops the mina; true when there was something to close.
     */
    public boolean closeDimina() {
        if (mPageStack.isEmpty()) {
            return false;
        }
        // The mina is read from the bottom page before the list is cleared.
        DMMina mina = mPageStack.get(0).getPage().getDMMina();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (DMPageFragment fragment : mPageStack) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
        mPageStack.clear();
        // Passing true makes the pool call destroy on the mina as well.
        DMMinaPool.remove(mina.getMinaIndex(), true);
        return true;
    }

    public IPageHost getCurrentPage() {
        return mPageStack.isEmpty() ? null : mPageStack.get(mPageStack.size() - 1);
    }

    public List<DMPageFragment> getPageStack() {
        return new ArrayList<>(mPageStack);
    }
}
