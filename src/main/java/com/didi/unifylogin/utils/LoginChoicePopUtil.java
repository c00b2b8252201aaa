/*
 * Turns gatekeeper roles into menu items and shows the items in an AlertDialog list with a cancel
 * button. Callers get back only a position, so they must look the item up in the same list they
 * passed in.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.GateKeeperResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of choices (code channels, roles) shown over a login screen.
 */
public class LoginChoicePopUtil {

    /**
     * One menu entry: an id the caller keeps and the text shown in the dialog.
     */
    public static class ChoiceItem {
        public final int id;
        public final String text;

        public ChoiceItem(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    /** One choice per role, by its text. */
    public static List<ChoiceItem> getChoicesFormRole(List<GateKeeperResponse.Role> roles) {
        // A null role list gives an empty list; otherwise items keep the roles' order.
        List<ChoiceItem> items = new ArrayList<>();
        if (roles != null) {
            for (GateKeeperResponse.Role role : roles) {
                items.add(new ChoiceItem(role.id, role.text));
            }
        }
        return items;
    }

    /**
     * Lists the choices; a pick calls itemClickListener with its position, cancel calls
     * cancelListener.
     */
    public static void showPopMenu(Activity activity, List<ChoiceItem> items,
                                   final AdapterView.OnItemClickListener itemClickListener,
                                   final View.OnClickListener cancelListener) {
        // Without a live activity or a list, nothing is shown; an empty list still opens a dialog
        // with only the cancel button.
        if (activity == null || activity.isFinishing() || items == null) {
            return;
        }
        // texts[i] comes from items.get(i), so the dialog's which is the index in items.
        String[] texts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            texts[i] = items.get(i).text;
        }
        new AlertDialog.Builder(activity)
                .setItems(texts, (dialog, which) -> {
                    if (itemClickListener != null) {
                        // Parent and view are null, and which is passed as both position and id,
                        // so the id is the index (e.g. 2), not ChoiceItem.id.
                        itemClickListener.onItemClick(null, null, which, which);
                    }
                })
                .setNegativeButton(R.string.login_unify_str_cancel_btn, (dialog, which) -> {
                    if (cancelListener != null) {
                        // Only the cancel button reaches cancelListener, and it gets a null view.
                        cancelListener.onClick(null);
                    }
                })
                .show();
    }
}
