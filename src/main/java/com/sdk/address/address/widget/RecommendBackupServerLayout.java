/*
 * A RelativeLayout that inflates a backup-server row holding a switch icon and a description
 * block. The switch image shows a stored boolean, but tapping the switch does not change it. The
 * caller's click listener must call setBackupServerSwitch to change the state and the image.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sdk.address.R;
import com.sdk.address.util.PoiSelectUtils;

public class RecommendBackupServerLayout extends RelativeLayout{

    private ImageView mBackupServerSwitch = null;
    private LinearLayout mBackupServerDesc;
    private boolean mSwitchOn = false;

    public RecommendBackupServerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.poi_one_adddress_backup_server, this);
        mBackupServerSwitch = (ImageView) findViewById(R.id.backup_server_switch);
        mBackupServerDesc = (LinearLayout) findViewById(R.id.backup_server_description);
    }

    public RecommendBackupServerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setBackupServiceClickListener(View.OnClickListener listener) {
        mBackupServerSwitch.setOnClickListener(listener);
    }

    /**
     * Stores the flag and swaps the image to match, so isSwitchOn always agrees with what the
     * switch shows.
     */
    public void setBackupServerSwitch(boolean isOn) {
        mSwitchOn = isOn;
        if(mSwitchOn) {
            mBackupServerSwitch.setImageResource(R.drawable.poi_one_address_backup_server_on);
        } else {
            mBackupServerSwitch.setImageResource(R.drawable.poi_one_address_backup_server_off);
        }
    }

    public boolean isSwitchOn(){
        return mSwitchOn;
    }

    /**
     * Gives the description 9dp top and bottom margins, or 0, but only when its params are
     * RelativeLayout params.
     */
    public void setHaveVerticalMarginToDescLayout(boolean isHaveMargin) {
        ViewGroup.LayoutParams params = mBackupServerDesc.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)params;
            int px = PoiSelectUtils.dip2px(getContext(), 9);
            rp.topMargin = isHaveMargin ? px : 0;
            rp.bottomMargin = isHaveMargin ? px : 0;
            mBackupServerDesc.setLayoutParams(rp);
        }
    }
}
