/*
 * Shows a horizontal, page-snapping carousel of pickup photos, with a title, a hint, a name label
 * and close and confirm buttons. updateViewAndData loads the pictures and scrolls to a start
 * index. The scroll listener then works out which item is snapped, marks it selected, shows its
 * display name from picsRpcPoi and stores its index in lastPos. The flags switchByUser,
 * isClickRecs and dragged are shared by the touch handler, the item clicks, switchToPosition and
 * the scroll listener; they decide when livePicSwitched fires and which change event
 * DepartureLivePicTrack logs. Call updateViewAndData before notifyLiveGalleryDialogShow, because
 * the show event reads pics and initPos.
 */
package com.didi.map.element.card.gallery

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.map.element.card.MapFlowSceneParam
import com.didi.map.element.card.entity.MapFlowInputConfig
import com.didi.map.element.card.gallery.model.DepartureLiveGalleryPageId
import com.didi.map.element.draw.R
import com.didi.map.element.draw.track.DepartureLivePicTrack
import com.didi.map.element.draw.track.LivePicChangeType
import com.didi.map.element.draw.track.LivePicCloseType
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.PickupGuidePicCard
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.scene.PicsInfo

class DepartureLiveGalleryView : FrameLayout {

    companion object {
        private const val TAG = "DepartureLiveGalleryView"
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var titleTv: TextView
    private lateinit var hintTv: TextView
    private lateinit var poiNameTv: TextView
    private lateinit var closeImageView: ImageView
    private lateinit var confirmBtn: Button

    private var targetScrollPosition = -1

    /**
     * The setter only ever hides the close button; assigning a config without the flag later does
     * not make it visible again.
     */
    var mapFlowInputConfig: MapFlowInputConfig? = null
        set(value) {
            field = value
            if (value != null && value.isHideCloseButton) {
                closeImageView.visibility = View.GONE
            }
        }

    private var pageId: DepartureLiveGalleryPageId? = null

    private var galleryAdapter: GalleryAdapter? = null
    private var snapView: View? = null
    private var liveGalleryControlCallback: LiveGalleryControlCallback? = null
    private var pics: List<PicsInfo> = emptyList()
    /**
     * Maps a picture's poiId to its RpcPoi, which supplies the display name for the snapped item.
     */
    private var picsRpcPoi = HashMap<String, RpcPoi>()

    /**
     * Index of the item the carousel last settled on, or -1 until the first snap after a data
     * update. Tracking and livePicSwitched read it.
     */
    private var lastPos = -1
    /**
     * Start index given to updateViewAndData; only the show event uses it.
     */
    private var initPos = -1
    /**
     * Set by switchToPosition, which already logged a CLICKRECS event, so that the next snap
     * change does not also log a ROLLER event. That snap change clears it.
     */
    private var isClickRecs = false
    /**
     * Set when a drag starts; a snap change clears it after logging one ROLLER change event.
     */
    private var dragged = false

    /**
     * Armed by a tap on another item and by every finger lift on this view. When scrolling goes
     * idle with lastPos known, livePicSwitched fires once and the flag is cleared.
     */
    private var switchByUser = false
    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        // Passing this as root attaches the inflated children to this FrameLayout, so the
        // findViewById lookups below must run after it.
        LayoutInflater.from(context).inflate(R.layout.departure_live_gallery_layout, this)
        recyclerView = findViewById(R.id.departure_live_gallery_recyclerview)
        titleTv = findViewById(R.id.departure_live_gallery_title_tv)
        poiNameTv = findViewById(R.id.departure_live_gallery_departure_name_tv)
        hintTv = findViewById(R.id.departure_live_gallery_tips_tv)
        closeImageView = findViewById(R.id.departure_live_gallery_close_image)
        confirmBtn = findViewById(R.id.departure_live_gallery_confirm_button)

        // With no argument, getPosPoi reports the currently snapped item, or "" before any snap.
        closeImageView.setOnClickListener {
            DepartureLivePicTrack.trackDepartureLiveRollerCloseCk(
                pageId = pageId?.pageId ?: "",
                poiId = getPosPoi(),
                closeType = LivePicCloseType.CANCEL.value
            )
            liveGalleryControlCallback?.livePicClosed()
        }
        confirmBtn.setOnClickListener {
            DepartureLivePicTrack.trackDepartureLiveRollerCloseCk(
                pageId = pageId?.pageId ?: "",
                poiId = getPosPoi(),
                closeType = LivePicCloseType.CONFIRM.value
            )
            liveGalleryControlCallback?.livePicConfirmBtnClicked()
        }


        // The helper's findSnapView is queried in onScrolled to decide which item counts as
        // current.
        val pagerSnapHelperEx = PagerSnapHelperEx()
        pagerSnapHelperEx.attachToRecyclerView(recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        galleryAdapter = GalleryAdapter().apply {
            setOnItemClickedListener(object : OnItemClickedListener {
                // Tapping another item scrolls to it, while tapping the current one reports a
                // click. For example, with lastPos 2, tapping item 4 scrolls there, and tapping
                // item 2 calls livePicClicked(2, poi).
                override fun imageViewClicked(position: Int, poi: String) {
                    if (position != lastPos) {
                        switchedPosition(position, poi)
                    } else {
                        liveGalleryControlCallback?.livePicClicked(position, poi)
                    }
                }

                override fun switchedPosition(position: Int, poi: String) {
                    // The retry button in ImageHolder also calls this, so the guard stops retrying
                    // on the current item from scrolling or logging.
                    if (lastPos != position) {
                        switchByUser = true
                        targetScrollPosition = position
                        recyclerView.smoothScrollToPosition(position)
                        // The event uses the target's poi, because lastPos still points at the old
                        // item until onScrolled updates it.
                        DepartureLivePicTrack.trackDepartureLiveRollerChangeCk(
                            pageId = pageId?.pageId ?: "",
                            poiId = getPosPoi(position),
                            changeType = LivePicChangeType.ROLLER.value
                        )
                    }
                }
            })
        }
        recyclerView.adapter = galleryAdapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragged = true
                }
                // The lastPos check prevents indexing pics with -1 before any snap. By the time
                // scrolling is idle, onScrolled has already moved lastPos to the settled item.
                if (switchByUser && newState == RecyclerView.SCROLL_STATE_IDLE && lastPos != -1) {
                    switchByUser = false
                    liveGalleryControlCallback?.livePicSwitched(lastPos, pics[lastPos].poiId)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager == null) {
                    return
                }
                snapView = pagerSnapHelperEx.findSnapView(layoutManager)
                // If the snap helper finds no view, the first fully visible item is used; the cast
                // relies on the LinearLayoutManager set in initView.
                val snapPosition = if (snapView != null) {
                    layoutManager.getPosition(snapView!!)
                } else {
                    (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                }
                if (lastPos != snapPosition) {
                    // snapPosition can be -1 when no item is fully visible, or can lie past the
                    // end of pics; both cases are skipped without touching lastPos.
                    if (pics.size <= snapPosition || snapPosition < 0) {
                        return
                    }
                    setItemSelected(snapPosition)

                    // If the poi is missing from the map or has no name, the label keeps its
                    // previous text.
                    picsRpcPoi[pics[snapPosition].poiId]?.base_info?.displayname?.let {
                        poiNameTv.text = it
                    }

                    lastPos = snapPosition
                    // isClickRecs takes precedence. A programmatic scroll uses up the flag without
                    // logging, even if dragged is set, and dragged then stays set.
                    if (isClickRecs) {
                        isClickRecs = false
                    } else if (dragged) {
                        DepartureLivePicTrack.trackDepartureLiveRollerChangeCk(
                            pageId = pageId?.pageId ?: "",
                            poiId = getPosPoi(snapPosition),
                            changeType = LivePicChangeType.ROLLER.value
                        )
                        dragged = false
                    }
                }
            }
        })
    }

    fun updateViewAndData(
        picCard: PickupGuidePicCard,
        sceneParam: MapFlowSceneParam,
        picsRpcPoi: HashMap<String, RpcPoi>, position: Int
    ) {
        // Title and hint are applied even when the picture list is empty. In that case the method
        // returns early and keeps the previous pictures and positions.
        if (mapFlowInputConfig?.isHideCloseButton == true) {
            closeImageView.visibility = View.GONE
        }
        //1. 绑定标题和提示文本
        setTitleTv(picCard.title)
        setHintTv(picCard.hint_text)
        //2. 更新图片数据
        if (picCard.pics.isEmpty()) {
            return
        }
        pics = picCard.pics
        pageId = sceneParam.liveGalleryPageId
        initPos = position
        // Resetting lastPos makes the next onScrolled treat the snapped item as new, so it is
        // selected and named even if its index is the same as before.
        lastPos = -1
        targetScrollPosition = -1
        switchByUser = false
        this.picsRpcPoi = picsRpcPoi
        galleryAdapter?.setData(picCard.pics)
        // position is used directly as an index into pics below, so it must be inside 0 until
        // pics.size. The label is set right away instead of after the scroll.
        recyclerView.smoothScrollToPosition(position)
        picsRpcPoi[pics[position].poiId]?.base_info?.displayname?.let {
            poiNameTv.text = it
        }
    }


    /**
     * Selects an item at the caller's request. It logs CLICKRECS immediately and does nothing if
     * currPos is already current. It does not arm switchByUser, so livePicSwitched fires only if a
     * touch armed it.
     */
    fun switchToPosition(currPos: Int) {
        if (lastPos != currPos) {
            DepartureLivePicTrack.trackDepartureLiveRollerChangeCk(
                pageId = pageId?.pageId ?: "",
                poiId = getPosPoi(currPos),
                changeType = LivePicChangeType.CLICKRECS.value
            )
            isClickRecs = true
            recyclerView.smoothScrollToPosition(currPos)
        }
    }


    fun setLiveGalleryControlCallback(liveGalleryControlCallback: LiveGalleryControlCallback) {
        this.liveGalleryControlCallback = liveGalleryControlCallback
    }

    fun setConfirmBtnClickableAndEnable(clickableAndEnable: Boolean) {
        // Both flags are set so that a disabled button neither reacts to taps nor looks enabled.
        confirmBtn.isClickable = clickableAndEnable
        confirmBtn.isEnabled = clickableAndEnable
    }

    /**
     * 打印poiId的埋点监控用
     * 若传入position 则取指定poiId 若未传 则取目前重点位置的poiId
     */
    fun getPosPoi(position: Int? = null): String {
        // An index outside pics, a missing snap or a null poiId gives "". For example, with 3
        // pictures, position 5 returns "".
        if (position != null) {
            if (pics.size > position && position >= 0) {
                pics[position].poiId?.let { return it }
            }
        } else {
            if (pics.size > lastPos && lastPos >= 0) {
                pics[lastPos].poiId?.let { return it }
            }
        }
        return ""
    }

    private fun setTitleTv(contentAndColor: ContentAndColor?) {
        if (contentAndColor == null) {
            return
        }
        // Empty content leaves the current text. A non-empty color goes through Color.parseColor,
        // which throws IllegalArgumentException for a string it cannot parse; an empty color falls
        // back to the default resource.
        if (contentAndColor.content.isNotEmpty()) {
            titleTv.text = contentAndColor.content
        }
        if (contentAndColor.contentColor.isNotEmpty()) {
            titleTv.setTextColor(Color.parseColor(contentAndColor.contentColor))
        } else {
            titleTv.setTextColor(context.resources.getColor(R.color.departure_live_gallery_title_text_color))
        }
    }

    private fun setHintTv(contentAndColor: ContentAndColor?) {
        if (contentAndColor == null) {
            return
        }
        // Follows the same rules as the title but uses the tips color resource.
        if (contentAndColor.content.isNotEmpty()) {
            hintTv.text = contentAndColor.content
        }
        if (contentAndColor.contentColor.isNotEmpty()) {
            hintTv.setTextColor(Color.parseColor(contentAndColor.contentColor))
        } else {
            hintTv.setTextColor(context.resources.getColor(R.color.departure_live_gallery_tips_text_color))
        }
    }

    /**
     * Only the two neighbours are cleared. For example, selecting 3 marks 3 and clears 2 and 4.
     * Items that are not laid out have no view and are skipped.
     */
    private fun setItemSelected(position: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        layoutManager.findViewByPosition(position)?.isSelected = true
        if (position > 0) {
            layoutManager.findViewByPosition(position - 1)?.isSelected = false
        }
        if (position + 1 < pics.size) {
            layoutManager.findViewByPosition(position + 1)?.isSelected = false
        }
    }

    fun notifyLiveGalleryDialogShow() {
        // Does nothing until updateViewAndData has stored a valid start index.
        if (pics.size > initPos && initPos >= 0) {
            DepartureLivePicTrack.trackDepartureLiveRollerShow(
                pageId = pageId?.pageId ?: "",
                poiId = pics[initPos].poiId
            )
        }
    }

    /**
     * imageViewClicked comes from tapping an image; switchedPosition comes from the retry button.
     */
    interface OnItemClickedListener {
        fun imageViewClicked(position: Int, poi: String)
        fun switchedPosition(position: Int, poi: String)
    }

    /**
     * Keeps its own copy of the picture list. setData replaces it and triggers a full rebind.
     */
    class GalleryAdapter : RecyclerView.Adapter<ImageHolder>() {
        private val picUrls: ArrayList<PicsInfo> = ArrayList()
        private var onItemClickedListener: OnItemClickedListener? = null

        fun setData(picUrls: List<PicsInfo>) {
            this.picUrls.clear()
            this.picUrls.addAll(picUrls)
            notifyDataSetChanged()
        }

        fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener) {
            this.onItemClickedListener = onItemClickedListener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.departure_live_gallery_item_layout, parent, false)
            return ImageHolder(inflate)
        }

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            if (position < picUrls.size) {
                // The listener is passed again on every bind because holders are recycled between
                // positions.
                holder.setOnItemClickedListener(onItemClickedListener)
                val picInfo = picUrls[position]
                holder.bind(picInfo)
            }
        }

        override fun getItemCount(): Int {
            return picUrls.size
        }
    }

    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var picsInfo: PicsInfo? = null
        private var onItemClickedListener: OnItemClickedListener? = null
        private val imageView: ImageView = itemView.findViewById(R.id.departure_live_gallery_item_image)
        private val loadingView = itemView.findViewById<LoadingView>(R.id.departure_live_gallery_item_loading)
        private var currentTarget: SimpleTarget<Bitmap>? = null

        fun bind(picsInfo: PicsInfo) {
            // Retry reloads the image and asks the gallery to scroll to this item, using
            // adapterPosition at the moment of the tap.
            loadingView.setRetryListener(View.OnClickListener {
                loadPicture(picsInfo.uri)
                onItemClickedListener?.switchedPosition(adapterPosition, picsInfo.poiId)
            })
            loadPicture(picsInfo.uri)
            // The click handler reads this field when the tap happens, so a recycled holder
            // reports the item it is currently bound to.
            this.picsInfo = picsInfo
        }

        fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener?) {
            this.onItemClickedListener = onItemClickedListener
            // The listener is reattached on every bind, and the click is ignored until bind has
            // stored a picture.
            imageView.setOnClickListener {
                if (picsInfo != null) {
                    onItemClickedListener?.imageViewClicked(adapterPosition, picsInfo!!.poiId)
                }
            }
        }

        private fun loadPicture(picUrl: String) {
            // The spinner is shown before the guards, so an early return leaves the item in its
            // loading state.
            loadingView.showLoading()
            if (itemView == null) {

                return
            }
            if (itemView.context == null) {
                return
            }
            // Glide refuses to start a load for a destroyed Activity, so the load is skipped.
            if (itemView.context != null && itemView.context is Activity && (itemView.context as Activity).isDestroyed) {
                return
            }
            // Clearing the previous target cancels its request, so a slow earlier image cannot
            // arrive in a holder that has been rebound to another item.
            currentTarget?.let { Glide.with(itemView.context).clear(it) }
            currentTarget = Glide.with(itemView.context).asBitmap().load(picUrl).into(object :
                SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // The failed state is shown and the image is hidden; the retry listener set in
                    // bind reloads it.
                    loadingView.showLoadFailed()
                    imageView.visibility = View.GONE
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    loadingView.stopLoading()
                    imageView.setImageBitmap(resource)
                    imageView.visibility = View.VISIBLE
                }
            })
        }


    }

    /**
     * Drops the callback, data and positions so that later tracking reports "" and no callbacks
     * fire. Assigning null to mapFlowInputConfig runs its setter, which leaves the close button as
     * it is.
     */
    fun destroy() {
        galleryAdapter = null
        snapView = null
        liveGalleryControlCallback = null
        pics = emptyList()
        picsRpcPoi = HashMap()
        lastPos = -1
        mapFlowInputConfig = null
        pageId = null
        initPos = -1
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Runs before children receive the event, so any finger lift, even on a button, arms
        // switchByUser. A swipe that ends idle then reports livePicSwitched.
        if (ev?.action == MotionEvent.ACTION_UP) {
            switchByUser = true
        }
        return super.dispatchTouchEvent(ev)
    }
}
