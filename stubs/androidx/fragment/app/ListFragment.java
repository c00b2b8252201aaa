// Stand-in for androidx.fragment:fragment's ListFragment (an AAR Maven cannot use): a fragment whose
// default view is a ListView that shows the adapter set on it.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ListFragment extends Fragment {
    private ListView mList;
    private ListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A bare ListView, without the library's progress and empty views.
        mList = new ListView(inflater.getContext());
        mList.setId(android.R.id.list);
        if (mAdapter != null) {
            mList.setAdapter(mAdapter);
        }
        return mList;
    }

    @Override
    public void onDestroyView() {
        mList = null;
        super.onDestroyView();
    }

    public void setListAdapter(@Nullable ListAdapter adapter) {
        mAdapter = adapter;
        if (mList != null) {
            mList.setAdapter(adapter);
        }
    }
}
