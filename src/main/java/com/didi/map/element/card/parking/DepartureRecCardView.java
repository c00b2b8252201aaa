/*
 * A card whose layout is inflated once. It shows a pickup-shift box's title and spanned content.
 * Its confirm button logs a confirm event and asks the input config's control callback to close
 * the dialog. Every tracking event uses the scene param stored by updateViewAndData, so that call
 * should come before the dialog closes or the button is tapped. The close only happens if
 * setMapFlowInputConfig was given a config with a callback.
 */
package com.didi.map.element.card.parking;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.draw.R;
import com.didi.map.element.utils.MapElementCommonUtil;
import com.didi.map.element.utils.MapFlowOmegaUtils;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;

/**
 * The recommended-departure card: a title, a text whose {braces} are highlighted, and a button
 * that closes the dialog holding the card.
 */
public class DepartureRecCardView extends FrameLayout implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mContentView;
    private View mConfirmButton;
    private PickUpShiftBoxInfo mInfo;
    private MapFlowSceneParam mSceneParam;
    private MapFlowInputConfig mMapFlowInputConfig;

    public DepartureRecCardView(Context context) {
        this(context, null);
    }

    public DepartureRecCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as parent attaches the layout's views here, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.departure_rec_card_view, this);
        mTitleView = findViewById(R.id.departure_rec_card_select_dialog_title);
        mContentView = findViewById(R.id.departure_rec_card_select_dialog_content);
        mConfirmButton = findViewById(R.id.departure_rec_card_confirm_button);
        mConfirmButton.setOnClickListener(this);
    }

    /** Shows the card's title and text; a null info leaves the card as it is. */
    public void updateViewAndData(PickUpShiftBoxInfo info, MapFlowSceneParam sceneParam) {
        // Kept even when info is null, so tracking uses the latest scene.
        mSceneParam = sceneParam;
        if (info == null) {
            return;
        }
        mInfo = info;
        mTitleView.setText(info.title);
        // Empty or null content clears the text and skips applySpan.
        if (TextUtils.isEmpty(info.content)) {
            mContentView.setText("");
        } else {
            MapElementCommonUtil.applySpan(mContentView, info.content, -1);
        }
    }

    public String getTopTitle() {
        // Gives "" instead of null when no info or title was set, so tracking always gets a
        // string.
        return mInfo == null || mInfo.title == null ? "" : mInfo.title;
    }

    public void setMapFlowInputConfig(MapFlowInputConfig config) {
        mMapFlowInputConfig = config;
        // A null config, or one that does not ask to hide the button, leaves the button visible.
        mConfirmButton.setVisibility(config != null && config.isHideCloseButton() ? View.GONE : View.VISIBLE);
    }

    public void notifyCardDialogShow() {
        // Re-enables the button on each show; nothing in this class disables it.
        mConfirmButton.setEnabled(true);
    }

    public void notifyDialogClose() {
        MapFlowOmegaUtils.trackMapFlowCardLeave(getTopTitle(), 1, mSceneParam);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.departure_rec_card_confirm_button) {
            return;
        }
        MapFlowOmegaUtils.trackMapFlowCardConfirm(getTopTitle(), 1, mSceneParam);
        // With no config or no callback, the confirm is still logged but the dialog stays open.
        MapFlowControllCallback callback = mMapFlowInputConfig == null ? null : mMapFlowInputConfig.getMapFlowControllCallback();
        if (callback != null) {
            callback.onCloseCardDialog();
        }
    }
}
