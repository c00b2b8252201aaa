/*
 * A row with an image switch for the backup server, a title, a content line and a stop notice.
 * Clicks on the switch image go only to the caller's listener; the row changes neither its state
 * nor its image on its own. The caller must call setBackupServerSwitch to update the image and the
 * value isSwitchOn returns. setBackupServerAble swaps between the switch and the stop notice and
 * recolours both texts.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;

public class CommonAddressBackupServerLayout extends RelativeLayout {

    private ImageView mBackupServerSwitch = null;
    private TextView mBackupServerTitle = null;
    private TextView mBackupServerContent = null;
    private TextView mBackupServerStopText = null;
    /**
     * This changes only through setBackupServerSwitch, and isSwitchOn reports it.
     */
    private boolean mSwitchOn = false;
    /**
     * Enabled and disabled are recorded separately from the on/off state, which isSwitchOn does
     * not consider.
     */
    private boolean mAble = true;

    public CommonAddressBackupServerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.common_adddress_backup_server, this);

        mBackupServerSwitch = (ImageView) findViewById(R.id.backup_server_switch);
        mBackupServerTitle = (TextView) findViewById(R.id.backup_server_title);
        mBackupServerContent = (TextView) findViewById(R.id.backup_server_content);
        mBackupServerStopText = (TextView) findViewById(R.id.backup_server_stop_text);
    }

    public CommonAddressBackupServerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnSwitchClickListener(OnClickListener listener){
        mBackupServerSwitch.setOnClickListener(listener);
    }

    public void setBackupServerSwitch(boolean isOn){
        this.mSwitchOn = isOn;
        if(isOn){
            mBackupServerSwitch.setImageResource(R.drawable.poi_one_address_common_backup_server_on);
        }else{
            mBackupServerSwitch.setImageResource(R.drawable.poi_one_address_common_backup_server_off);
        }
    }

    /**
     * Disabling hides the switch, shows the stop notice and gives the title and content the same
     * disable colour. The on/off state and its image are left unchanged.
     */
    public void setBackupServerAble(boolean enable){
        this.mAble = enable;
        if(enable){
            mBackupServerStopText.setVisibility(View.GONE);
            mBackupServerSwitch.setVisibility(View.VISIBLE);
            mBackupServerTitle.setTextColor(getContext().getResources().getColor(R.color.address_sync_title_color));
            mBackupServerContent.setTextColor(getContext().getResources().getColor(R.color.address_sync_content_color));
        }else{
            mBackupServerStopText.setVisibility(View.VISIBLE);
            mBackupServerSwitch.setVisibility(View.GONE);
            mBackupServerTitle.setTextColor(getContext().getResources().getColor(R.color.address_sync_disable_color));
            mBackupServerContent.setTextColor(getContext().getResources().getColor(R.color.address_sync_disable_color));
        }
    }

    public boolean isSwitchOn(){
        return this.mSwitchOn;
    }
}
