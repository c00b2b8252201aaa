/*
 * Builds a vertical strip of index letters for a grouped city list and turns touches on it into
 * list jumps. generateCityGroupItem makes one entry per run of equal city groups and adds either a
 * star image or a one-letter TextView for each. dispatchTouchEvent maps the touch Y to a child,
 * shows that child's label in the popup TextView given by setTextView, and asks the list's
 * SectionIndexer which row to select. setListView and setTextView should both be called before the
 * first touch, because the touch path reads the popup and the list.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sdk.address.R;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

public class AlphabetIndexControllerWithHeaderView extends LinearLayout{

    private TextView mDialogText;
    /**
     * Taken from the adapter in setListView when it implements SectionIndexer; otherwise it is
     * found on the first touch from the adapter wrapped in a HeaderViewListAdapter.
     */
    private SectionIndexer sectionIndexer = null;
    // listview
    private PinnedHeaderListView list;
    /**
     * Last row position returned by the indexer; -1 means the section had no rows.
     */
    private int pos = -1;
    private InputMethodManager imm = null ;
    private ArrayList<String> indexArrays = new ArrayList<>();
    /**
     * Fixed 30dp width given to every index child.
     */
    private int indexViewWidth = UiUtils.dip2px(getContext(),30);


    public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void initView(){
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(params);
    }


    /**
     * Caches the indexer only when the adapter itself implements SectionIndexer; a header-wrapped
     * adapter leaves it null for dispatchTouchEvent to resolve later.
     */
    public void setListView(PinnedHeaderListView _list) {
        list = _list;
        sectionIndexer = _list.getAdapter() instanceof SectionIndexer ? (SectionIndexer)_list.getAdapter() : null;
    }


    /**
     * Only consecutive cities with the same group, compared ignoring case, collapse into one
     * entry, so the input should be sorted by group; null cities are skipped. For groups "A", "a",
     * "B" the entries are "A" and "B".
     */
    public void generateCityGroupItem(ArrayList<RpcCity> cityDataList) {
        indexArrays.clear();
        RpcCity preCity = null;
        for (RpcCity rpcCity : cityDataList) {
            if (preCity == null && rpcCity != null) {
                indexArrays.add(rpcCity.group);
                preCity = rpcCity;
            } else if (preCity != null && rpcCity != null) {
                if (preCity.group.equalsIgnoreCase(rpcCity.group)) {
                    continue;
                } else {
                    indexArrays.add(rpcCity.group);
                    preCity = rpcCity;
                }
            }
        }

        // With no entries, the existing children are left in place rather than cleared.
        if (CollectionUtil.isEmpty(indexArrays)) {
            return;
        }

        removeAllViews();
        for (String indexItem : indexArrays) {
            // The group whose name matches the hot-group string resource is drawn as a star image
            // instead of a letter.
            if (getContext().getString(R.string.poi_one_address_search_hot_group_name_without_star)
                    .equalsIgnoreCase(indexItem)) {
                 ImageView imageView = new ImageView(getContext());
                 imageView.setLayoutParams(new LayoutParams(indexViewWidth,LayoutParams.WRAP_CONTENT));
                 imageView.setImageResource(R.drawable.poi_one_address_alpha_star);
                 this.addView(imageView);

            } else {
                TextView tv = new TextView(getContext());
                tv.setLayoutParams(new LayoutParams(indexViewWidth,LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER);
                // Shows only the first character of the group; an empty or null group is set
                // unchanged.
                if (!TextUtils.isEmpty(indexItem) && indexItem.length() >= 1) {
                    tv.setText(indexItem.substring(0, 1));
                } else {
                    tv.setText(indexItem);
                }
                tv.setTextSize(12);
                this.addView(tv);
            }
        }
    }

    /**
     * The popup starts hidden and is shown only while a finger is down or moving on the strip.
     */
    public void setTextView(TextView mDialogText) {
        this.mDialogText = mDialogText;
        if (null != this.mDialogText) {
            this.mDialogText.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes the touch by returning true, except when no list position can be resolved.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch on the strip dismisses the soft keyboard first.
        if (imm.isActive()) { 
            imm.hideSoftInputFromWindow(mDialogText.getApplicationWindowToken() , 0);
        } 
        final int count = getChildCount();
        View firstView=getChildAt(0);
        int itemHeight;
        // Touches at or above the bottom of the first child map to index 0; below it, the
        // remaining height is split into equal slots.
        int startY =firstView.getMeasuredHeight();
        int currentIndex = 0;
        if(event.getY()> startY){
            if(firstView instanceof ImageView){
                 // Trace: a star image 40px tall, a strip 560px tall and 27 children give
                 // itemHeight = 520 / 26 = 20, so a touch at y = 95 gives (95 - 40) / 20 + 1 = 3.
                 itemHeight = (getMeasuredHeight()-startY)/(count-1);
            }else {
                 itemHeight = getMeasuredHeight()/count;
            }
            currentIndex =(int) (event.getY()-startY)/itemHeight+1;
        }
        // Indexes past the last child, from touches below the strip, only hide the popup.
        if (currentIndex >= 0 && currentIndex < count) {
            if (event.getAction() == MotionEvent.ACTION_DOWN ||
                    event.getAction() == MotionEvent.ACTION_MOVE) { 
                mDialogText.setVisibility(View.VISIBLE);

                //首个子视图为星号图标时的特殊处理
                String showText;//要定位的字符
                // When a star comes first, index 0 displays the star string; every other index
                // reads the letter text of its TextView.
                if(currentIndex==0&&firstView instanceof ImageView){
                    showText= getResources().getString(R.string.poi_one_address_star);
                }else{
                    showText=((TextView)getChildAt(currentIndex)).getText().toString();
                }

                mDialogText.setText(showText); 
                if (null == sectionIndexer) {
                    if (null == list) {
                        mDialogText.setVisibility(View.INVISIBLE);
                        return false;
                    } else {
                        if (null == list.getAdapter()) {
                            mDialogText.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    }
                    // Fallback for an adapter wrapped with list headers; the wrapped adapter is
                    // cast to SectionIndexer.
                    sectionIndexer = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
                }


                // The char code of the label's first character is the section passed to the
                // indexer.
                if((pos = sectionIndexer.getPositionForSection(showText.toCharArray()[0])) != -1){
                    // A position outside the list's rows leaves the selection unchanged and the
                    // event unconsumed.
                    if(pos < 0 || pos >= list.getCount()){
                        return false;
                    }
                    list.setSelection(pos);
                }else{

                    // When the letter has no rows, this steps to the following char codes until
                    // one has rows; past 90, which is 'Z' in ASCII, it falls back to section 35,
                    // '#'. From 'X' (88) it tries 89 and 90, and then 91 triggers the '#' lookup.
                    boolean isLoop = true;
                    int index = 0;
                    do {
                        int u = showText.toCharArray()[0] + (++index); //按照字母移动标位，查找可以移动的位置
                        if (u > 90) {
                            pos = sectionIndexer.getPositionForSection(35);  //#
                            isLoop = false;
                        } else {
                            pos = sectionIndexer.getPositionForSection(u);  
                            if (-1 == pos) {
                                continue;
                            } else {
                                isLoop = false;
                            }
                        }
                    } while (isLoop);
                    // Only the '#' fallback can leave pos at -1 here; in that case nothing is
                    // selected.
                    if(-1 == pos) {
                        mDialogText.setVisibility(View.INVISIBLE);
                        return false;
                    }
                    list.setSelection(pos);
                }
            } else { 
                // Any other action, such as lifting the finger, hides the popup.
                mDialogText.setVisibility(View.INVISIBLE);
            }
        }else{
            mDialogText.setVisibility(View.INVISIBLE);
        }

        return true;
    }

}
