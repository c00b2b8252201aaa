// Stand-in for androidx.fragment:fragment's FragmentManagerImpl: the concrete manager, holding the
// saved-state flag under the field name that callers reset by reflection.
package androidx.fragment.app;

class FragmentManagerImpl extends FragmentManager {
    boolean mStateSaved;

    @Override
    public boolean isStateSaved() {
        return mStateSaved;
    }

    @Override
    void setStateSaved(boolean saved) {
        mStateSaved = saved;
    }
}
