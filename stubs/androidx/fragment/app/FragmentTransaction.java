// Stand-in for androidx.fragment:fragment's FragmentTransaction (an AAR Maven cannot use): a list of
// add/replace/remove/show/hide operations that its FragmentManager runs when committed, and runs
// backwards when it is popped from the back stack.
package androidx.fragment.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Unlike the library's FragmentTransaction, which is abstract, this stub is concrete and runs its
 * own operations against its manager.
 */
public class FragmentTransaction {
    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;

    private static final class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> replaced = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    @NonNull
    public FragmentTransaction add(@NonNull Fragment fragment, @Nullable String tag) {
        return doAdd(OP_ADD, 0, fragment, tag);
    }

    @NonNull
    public FragmentTransaction add(int containerViewId, @NonNull Fragment fragment) {
        return doAdd(OP_ADD, containerViewId, fragment, null);
    }

    @NonNull
    public FragmentTransaction add(int containerViewId, @NonNull Fragment fragment, @Nullable String tag) {
        return doAdd(OP_ADD, containerViewId, fragment, tag);
    }

    @NonNull
    public FragmentTransaction replace(int containerViewId, @NonNull Fragment fragment) {
        return doAdd(OP_REPLACE, containerViewId, fragment, null);
    }

    @NonNull
    public FragmentTransaction replace(int containerViewId, @NonNull Fragment fragment, @Nullable String tag) {
        return doAdd(OP_REPLACE, containerViewId, fragment, tag);
    }

    @NonNull
    public FragmentTransaction remove(@NonNull Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    @NonNull
    public FragmentTransaction hide(@NonNull Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment));
        return this;
    }

    @NonNull
    public FragmentTransaction show(@NonNull Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment));
        return this;
    }

    @NonNull
    public FragmentTransaction addToBackStack(@Nullable String name) {
        mAddToBackStack = true;
        return this;
    }

    public int commit() {
        return doCommit(false);
    }

    public int commitAllowingStateLoss() {
        return doCommit(true);
    }

    public void commitNowAllowingStateLoss() {
        // This stub runs a transaction marked addToBackStack, which the library's commitNow
        // variants refuse.
        markCommitted();
        run();
    }

    private FragmentTransaction doAdd(int cmd, int containerViewId, Fragment fragment, String tag) {
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment);
            }
            fragment.mTag = tag;
        }
        // The container id is overwritten without a check, whereas the library throws an
        // IllegalStateException when the fragment already has a different nonzero container id.
        if (containerViewId != 0) {
            fragment.mContainerId = containerViewId;
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    private int doCommit(boolean allowStateLoss) {
        markCommitted();
        mManager.enqueue(this, allowStateLoss);
        return mAddToBackStack ? mManager.mBackStack.size() : -1;
    }

    void run() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_REPLACE:
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old != f && old.mContainerId == f.mContainerId) {
                            op.replaced.add(old);
                            mManager.removeFragment(old);
                        }
                    }
                    if (!mManager.mAdded.contains(f)) {
                        mManager.addFragment(f);
                    }
                    break;
                case OP_ADD:
                    mManager.addFragment(f);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                case OP_HIDE:
                    mManager.setHidden(f, true);
                    break;
                case OP_SHOW:
                    mManager.setHidden(f, false);
                    break;
                default:
                    break;
            }
        }
        if (mAddToBackStack) {
            mManager.mBackStack.add(this);
        }
    }

    void runReversed() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_REPLACE:
                    mManager.removeFragment(f);
                    for (Fragment old : op.replaced) {
                        mManager.addFragment(old);
                    }
                    break;
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f);
                    break;
                case OP_HIDE:
                    mManager.setHidden(f, false);
                    break;
                case OP_SHOW:
                    mManager.setHidden(f, true);
                    break;
                default:
                    break;
            }
        }
    }
}
