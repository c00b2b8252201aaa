package com.sdk.address.address.confirm.search.card

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sdk.address.R

/**
 * 卡片样式
 */
abstract class SearchCardStyle(
        /**
         * item背景图资源
         */
        @DrawableRes open val itemBgNormalRes: Int = R.drawable.destination_guide_card_item_bg,
        /**
         * item选中时的背景图资源
         */
        @DrawableRes open val itemBgSelectedRes: Int = R.drawable.destination_point_guidecard_subpoi_item_selected_bg,
        /**
         * item未选中时文本内容（地点的名称等）颜色
         */
        @ColorInt open val itemContentNormalColor : Int = Color.parseColor("#000000"),
        /**
         * item选中时文本内容（地点的名称等）颜色
         */
        @ColorInt open val itemContentSelectedColor : Int = Color.parseColor("#FF7741"),
        /**
         * 确认按钮文字
         */
        @StringRes open val confirmButtonText : Int = R.string.poi_one_address_confirm_drop_off_in_map)
