/*
 * Shows two checkbox settings that turn native bridge logging on or off: one for every bridge
 * call, one for calls up to the first DOM ready. Each box starts from the state saved in MMKV,
 * which is false if nothing has been saved. Each toggle writes the new state back to MMKV and sets
 * the matching static flag on MessageHandler, so the change applies right away and persists.
 */
package com.didi.dimina.starbox.module.jsbridge.bridgelog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.dimina.container.bridge.storage.MMKVUtil;
import com.didi.dimina.container.messager.MessageHandler;
import com.didi.dimina.starbox.R;
import com.didi.dimina.starbox.ui.base.BaseFragment;

public class NativeBridgeSettingFragment extends BaseFragment {

    private RecyclerView mSettingList;
    private CheckBoxItemAdapter mItemAdapter;


    @Override
    protected int onRequestLayout() {
        return R.layout.dimina_starbox_fragment_log_info_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the view passed in already exists before the list is
        // looked up.
        initView();
    }

    private void initView() {
        mSettingList = (RecyclerView) findViewById(R.id.setting_list);
        mSettingList.setLayoutManager(new LinearLayoutManager(getContext()));
        mItemAdapter = new CheckBoxItemAdapter(getContext());
        // The cast expects a Boolean to be stored under this key, and the false default leaves the
        // box unchecked on first use.
        boolean paramEnableAllBridgeListener = (boolean) MMKVUtil.getInstance().get("param_enable_all_bridge_listener", false);
        boolean paramEnableFirstDomReadyBridgeListener = (boolean) MMKVUtil.getInstance().get("param_enable_first_dom_ready_bridge_listener", false);
        // The order of the append calls sets the display order, so the first-DOM-ready option
        // appears above the all-bridges option.
        mItemAdapter.append(new CheckBoxItem(R.string.dm_kit_engine_first_dom_ready_native_bridge_log_info, paramEnableFirstDomReadyBridgeListener));
        mItemAdapter.append(new CheckBoxItem(R.string.dm_kit_engine_all_native_bridge_log_info, paramEnableAllBridgeListener));
        mItemAdapter.setOnCheckBoxItemSwitchListener(new CheckBoxItemAdapter.OnCheckBoxItemSwitchListener() {
            @Override
            public void onSettingItemSwitch(CheckBoxItem data, boolean isChecked) {
                // Items are matched by their string resource id, so these ids must equal the ones
                // passed to the CheckBoxItem constructors above.
                if (data.desc == R.string.dm_kit_engine_all_native_bridge_log_info) {
                    MMKVUtil.getInstance().save("param_enable_all_bridge_listener", isChecked);
                    MessageHandler.sEnableAllBridgeListener = isChecked;
                }

                if (data.desc == R.string.dm_kit_engine_first_dom_ready_native_bridge_log_info) {
                    MMKVUtil.getInstance().save("param_enable_first_dom_ready_bridge_listener", isChecked);
                    MessageHandler.sEnableFirstDomReadyBridgeListener = isChecked;
                }
            }
        });
        mSettingList.setAdapter(mItemAdapter);
        // Refreshes the list so it shows the items appended before the adapter was attached.
        mItemAdapter.notifyDataSetChanged();
    }

}
