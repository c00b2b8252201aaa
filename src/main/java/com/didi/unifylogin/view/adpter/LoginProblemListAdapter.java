/*
 * RecyclerView adapter that shows each string of a problem list as one text row. A null list is
 * tolerated: the item count becomes zero, and binding skips any position past the end of the list.
 */
package com.didi.unifylogin.view.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.one.unifylogin.login.R;

import java.util.List;

/**
 * 登录帮助列表适配器
 */
public class LoginProblemListAdapter extends RecyclerView.Adapter<LoginProblemListAdapter.ViewHolder> {

    private List<String> problemList;

    /**
     * Keeps the caller's list reference, so the adapter shows whatever that list holds when
     * RecyclerView next binds.
     */
    public LoginProblemListAdapter(List<String> problemList) {
        this.problemList = problemList;
    }

    @Override
    public LoginProblemListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, with attach set to
        // false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.login_unify_item_list_problem, parent, false);
        // Rows are made non-clickable.
        view.setClickable(false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LoginProblemListAdapter.ViewHolder holder, int position) {
        // Guards against a null list or a position beyond its size, leaving the row's text
        // unchanged.
        if (problemList != null && problemList.size() > position) {
            holder.infoText.setText(problemList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return problemList == null ? 0 : problemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView infoText;

        public ViewHolder(View itemView) {
            super(itemView);
            // The problem text is shown in the tv_tag view.
            infoText = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }
}
