/*
 * Builds one entry per third-party login provider, showing its label and icon, and reports icon
 * taps by position through an ItemClickListener. Views are recycled through a ViewHolder stored in
 * the view tag. Each bind also sets a spoken description and an accessibility delegate that
 * announces the entry as a button. The listener is passed in at construction and kept in a field
 * declared near the end of the class.
 */
package com.didi.unifylogin.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLoginBase;
import com.didi.unifylogin.utils.LoginLog;

import java.util.List;

public class ThirdPartyEntranceAdapter extends BaseAdapter {

    Context context;

    List<AbsThirdPartyLoginBase> thirdPartyLogins;

    LayoutInflater inflater;

    public ThirdPartyEntranceAdapter(Context context, ItemClickListener itemClickListener, List<AbsThirdPartyLoginBase> thirdPartyLogins) {
        this.context = context;
        this.thirdPartyLogins = thirdPartyLogins;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        // The list must be non-null at this point, because its size is read for this log line.
        LoginLog.write("ThirdPartyEntranceAdapt", "getThirdPartyLoginList size " + thirdPartyLogins.size());
    }

    @Override
    public int getCount() {
        return thirdPartyLogins == null ? 0 : thirdPartyLogins.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed, so callers must map the reported position to their own
        // provider list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated against the parent so its layout params apply, with attach false because
            // the list adds the view itself.
            view = inflater.inflate(R.layout.login_unify_view_third_way, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        final AbsThirdPartyLoginBase loginBase = thirdPartyLogins.get(position);

        // The spoken description is the provider's label followed by a localized suffix string.
        view.setContentDescription(loginBase.getText() + context.getString(R.string.login_unify_no_obstacles_third_part_login));

        // A new delegate is attached on every bind. It reports the Button class name so
        // accessibility services treat the entry as a button.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });

        holder.name.setText(loginBase.getText());
        holder.icon.setBackgroundResource(loginBase.getIconResource());

        // Only the icon receives taps, not the whole entry. The final position is captured so the
        // callback receives the index bound here.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored when no listener was supplied.
                if (itemClickListener != null) {
                    itemClickListener.OnItemClickListener(position);
                }
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * 条目点击回调，传出当前的position
     */
    ItemClickListener itemClickListener;

    /**
     * Callback that receives the position of the tapped provider icon.
     */
    public interface ItemClickListener {
        void OnItemClickListener(int position);
    }
}
