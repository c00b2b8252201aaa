/*
 * Manages a card for recommended departure spots as a lazily created singleton. The view comes
 * from MapFlowCardManger under the key "departure_rec_type". initView builds the callbacks, gets
 * the card view once and makes it the only child of the given parent. show plays a slide-up and
 * tells the manager the card is visible, but only when it was hidden before. The callbacks hide
 * the card and either tell the manager it was dismissed or send the user to search through
 * OnParkDialiogListener. release hides the card, drops the singleton and the view, and clears the
 * manager's card, so a later getInstance starts from scratch.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.didi.map.element.card.MapFlowCardManger;
import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.sdk.address.animation.AnimationInterPolatorManager;

public class DepartureParkDialog {

    private static DepartureParkDialog instance;
    private View mCardView;
    private ObjectAnimator mShowAnim;
    private OnParkDialiogListener parkDialiogListener;

    public static DepartureParkDialog getInstance() {
        if (instance == null) {
            instance = new DepartureParkDialog();
        }
        return instance;
    }

    private DepartureParkDialog() {

    }

    public void initView(ViewGroup parent) {
        // Once a card view is held, further calls do nothing until release, even when a different
        // parent is passed.
        if (mCardView != null) {
            return;
        }
        // 设置交互回调
        MapFlowControllCallback callback = new MapFlowControllCallback() {
            @Override
            public void onAddressNotExists() {
                // An address that no longer exists hides the card and hands off to the listener's
                // onGoSug.
                if (mCardView != null) {
                    mCardView.setVisibility(View.GONE);
                }
                if (parkDialiogListener != null) {
                    parkDialiogListener.onGoSug();
                }
            }

            @Override
            public void onCloseCardDialog() {
                if (mCardView != null) {
                    mCardView.setVisibility(View.GONE);
                    // 通知底卡消失
                    MapFlowCardManger.getInstance().notifyCardDialogShowOrDissmiss("departure_rec_type", false);
                }
            }

            @Override
            public boolean isCardDialogShow() {
                // Lets the manager ask whether this card is currently showing.
                return mCardView != null && mCardView.getVisibility() == View.VISIBLE;
            }
        };
        // 配置信息
        MapFlowInputConfig inputConfig = new MapFlowInputConfig("departure_rec_type", callback);
        MapFlowCardOutPutModel outputModel = MapFlowCardManger.getInstance().getMapFlowOutPutModel(inputConfig);
        // With no output model, nothing is attached and mCardView stays null; show is then a
        // no-op, and a later initView tries again.
        if (outputModel == null) {
            if (mCardView != null) {
                mCardView.setVisibility(View.GONE);
            }
            return;
        }
        mCardView = outputModel.getView();
        addView(parent);
    }

    private void addView(ViewGroup parent) {
        if (mCardView == null || parent == null) {
            return;
        }
        // Clears the parent first, so the card is its only child.
        parent.removeAllViews();
        // A view can have only one parent, so the card is detached from any earlier parent before
        // it is added here.
        if (mCardView.getParent() != null) {
            ((ViewGroup) mCardView.getParent()).removeView(mCardView);
        }
        parent.addView(mCardView);
    }

    public void show() {
        if (mCardView == null) {
            return;
        }
        // The manager is notified and the slide-up runs only on a hidden-to-visible change; a
        // repeated show just keeps the card visible.
        if (mCardView.getVisibility() != View.VISIBLE) {
            // 通知底卡显示
            MapFlowCardManger.getInstance().notifyCardDialogShowOrDissmiss("departure_rec_type", true);
            executePopupAnim();
        }
        mCardView.setVisibility(View.VISIBLE);
    }

    private void executePopupAnim() {
        if (mCardView == null) {
            return;
        }
        if (mShowAnim != null && mShowAnim.isRunning()) {
            mShowAnim.cancel();
        }
        // Slides up from its own height to 0 over 200 ms. If the card has not been laid out yet,
        // its height is 0 and there is no visible movement.
        mShowAnim = ObjectAnimator.ofFloat(mCardView, "translationY",
                mCardView.getHeight(), 0);
        mShowAnim.setDuration(200);
        mShowAnim.setInterpolator(AnimationInterPolatorManager.getInstance().getDecelerateBezierInterpolator());
        mShowAnim.start();
    }

    public void release() {
        if (mCardView != null) {
            mCardView.setVisibility(View.GONE);
        }
        if (mShowAnim != null) {
            mShowAnim.cancel();
        }
        // The old object is no longer returned by getInstance; the next call builds a new one with
        // no card and no listener.
        instance = null;
        mCardView = null;
        MapFlowCardManger.getInstance().clearCardView("departure_rec_type");
    }

    public void setParkDialiogListener(OnParkDialiogListener parkDialiogListener) {
        this.parkDialiogListener = parkDialiogListener;
    }

    /**
     * 去搜索监听
     */
    public interface OnParkDialiogListener{
        void onGoSug();
    }
}
