/*
 * Shows one saved common address (its name and display text) in a swipeable row. A delete mark
 * appears only in delete mode; tapping it expands or collapses the row through the SweepView base,
 * which exposes the delete button. The click listener the caller supplies goes only on that
 * button, so the row itself never deletes anything. Leaving delete mode collapses an expanded row.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.poibase.model.common.RpcCommonPoi;

/**
 * A home / company row of the common address page: title and address, a delete mark shown in
 * delete mode, and a delete button revealed when the row is swiped or expanded.
 */
public class CommonAddressItemView extends SweepView {
    private final TextView mTitle;
    private final TextView mContent;
    private final ImageView mDeleteMark;
    private final TextView mDeleteButton;
    private boolean mDeleteState;

    public CommonAddressItemView(Context context) {
        this(context, null);
    }

    public CommonAddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true adds the layout's views as children of this view, which
        // is why the findViewById calls below must come after this line and search this view.
        LayoutInflater.from(context).inflate(R.layout.poi_one_address_view_common_address_item, this, true);
        mTitle = findViewById(R.id.common_title);
        mContent = findViewById(R.id.text_common_address_content);
        mDeleteMark = findViewById(R.id.image_delete);
        mDeleteButton = findViewById(R.id.button_delete);
        // The mark toggles: when the row is expanded, a tap calls close(); otherwise it calls
        // expand().
        mDeleteMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpanded()) {
                    close();
                } else {
                    expand();
                }
            }
        });
    }

    public void setCommonAddress(RpcCommonPoi commonAddress) {
        // A null address is ignored, so the row keeps whatever text it showed before.
        if (commonAddress == null) {
            return;
        }
        mTitle.setText(commonAddress.name);
        mContent.setText(commonAddress.displayName);
    }

    public void setDeleteState(boolean deleteState) {
        // The flag only records the mode for getDeleteState; the visible change comes from the
        // mark's visibility.
        mDeleteState = deleteState;
        mDeleteMark.setVisibility(deleteState ? View.VISIBLE : View.GONE);
        // Leaving delete mode with the row still expanded would leave the delete button exposed
        // while the mark is hidden, so the row is closed.
        if (!deleteState && isExpanded()) {
            close();
        }
    }

    public boolean getDeleteState() {
        return mDeleteState;
    }

    public void setDeleteClickListener(OnClickListener listener) {
        // The caller decides what delete does; this view only forwards the button's click.
        mDeleteButton.setOnClickListener(listener);
    }
}
