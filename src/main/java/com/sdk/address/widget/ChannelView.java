/*
 * Container view that inflates the channel_view layout into itself and keeps references to its
 * parts: the left icon, the channel name, the description, the right-side text and the small right
 * icon.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.address.R;

/**
 * 承载控制不同投放渠道视图的容器
 */
public class ChannelView extends RelativeLayout{

    private RelativeLayout channelLayout = null;
    //投放渠道图标
    private ImageView channelLeftIcon = null;
    //投放渠道名称
    private TextView channelName = null;
    //投放渠道描述
    private TextView channelDescription = null;
    //投放渠道右侧描述
    private TextView tvRight = null;
    private ImageView rightIcon= null;
    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }



    /**
     * Inflating with this view as root attaches the layout's views as children, so findViewById
     * can find them right afterwards.
     */
    private void initView(){

        LayoutInflater.from(getContext()).inflate(R.layout.channel_view, this);
        channelLayout = (RelativeLayout)findViewById(R.id.channel_layout);
        channelLeftIcon = (ImageView)findViewById(R.id.left_icon);
        channelName = (TextView) findViewById(R.id.channel_name);
        channelDescription = (TextView) findViewById(R.id.channel_describe);
        tvRight = (TextView)findViewById(R.id.tv_right);
        rightIcon= (ImageView)findViewById(R.id.small_icon);
    }
}
