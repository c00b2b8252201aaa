// Stand-in for androidx.fragment:fragment's FragmentManager (an AAR Maven cannot use): keeps the
// added fragments and the back stack, runs committed transactions on the main thread and moves each
// fragment to its host's lifecycle state, putting its view into its container.
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentManager {
    FragmentActivity mActivity;
    int mState = Fragment.INITIALIZING;
    boolean mDestroyed;
    final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = this::executePendingTransactions;

    public abstract boolean isStateSaved();

    abstract void setStateSaved(boolean saved);

    @NonNull
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Nullable
    public Fragment findFragmentByTag(@Nullable String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    @Nullable
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    @NonNull
    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    public int getBackStackEntryCount() {
        return mBackStack.size();
    }

    public void popBackStack() {
        checkStateLoss();
        mHandler.post(this::popBackStackImmediate);
    }

    public boolean popBackStackImmediate() {
        checkStateLoss();
        executePendingTransactions();
        if (mBackStack.isEmpty()) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1).runReversed();
        return true;
    }

    public boolean executePendingTransactions() {
        mHandler.removeCallbacks(mExecCommit);
        boolean any = false;
        while (!mPending.isEmpty()) {
            FragmentTransaction t = mPending.remove(0);
            t.run();
            any = true;
        }
        return any;
    }

    void enqueue(FragmentTransaction t, boolean allowStateLoss) {
        if (!allowStateLoss) {
            checkStateLoss();
        }
        mPending.add(t);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    void checkStateLoss() {
        if (isStateSaved()) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
    }

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        f.mFragmentManager = this;
        f.mAdded = true;
        f.mRemoving = false;
        mAdded.add(f);
        moveToState(f, mState);
    }

    void removeFragment(Fragment f) {
        f.mRemoving = true;
        mAdded.remove(f);
        // Always takes the fragment down to INITIALIZING, calling onDestroy and onDetach, unlike
        // androidx, which stops at CREATED when the removal is on the back stack and so destroys
        // only the view.
        moveToState(f, Fragment.INITIALIZING);
        f.mAdded = false;
        f.mFragmentManager = null;
    }

    void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) {
            return;
        }
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        f.onHiddenChanged(hidden);
    }

    void moveAll(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    void saveAll() {
        for (Fragment f : new ArrayList<>(mAdded)) {
            // Each fragment gets a fresh Bundle that is then dropped, unlike androidx, which keeps
            // it and hands it back when the fragment is recreated.
            f.onSaveInstanceState(new Bundle());
        }
    }

    private void moveToState(Fragment f, int target) {
        if (f.mState < target) {
            if (f.mState < Fragment.CREATED) {
                f.performAttach(mActivity);
                f.performCreate();
            }
            if (target >= Fragment.VIEW_CREATED && f.mState < Fragment.VIEW_CREATED) {
                f.mContainer = findContainer(f.mContainerId);
                f.performCreateView();
            }
            if (target >= Fragment.STARTED && f.mState < Fragment.STARTED) {
                f.performStart();
            }
            if (target >= Fragment.RESUMED && f.mState < Fragment.RESUMED) {
                f.performResume();
            }
        } else if (f.mState > target) {
            if (f.mState >= Fragment.RESUMED && target < Fragment.RESUMED) {
                f.performPause();
            }
            if (f.mState >= Fragment.STARTED && target < Fragment.STARTED) {
                f.performStop();
            }
            if (f.mState >= Fragment.VIEW_CREATED && target < Fragment.VIEW_CREATED) {
                f.performDestroyView();
            }
            if (f.mState >= Fragment.CREATED && target < Fragment.CREATED) {
                f.performDestroy();
                f.performDetach();
            }
        }
    }

    @Nullable
    private ViewGroup findContainer(int id) {
        if (id == 0) {
            return null;
        }
        View v = mActivity == null ? null : mActivity.findViewById(id);
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id));
        }
        return (ViewGroup) v;
    }
}
