/*
 * Supplies the card style used for home and company addresses. It changes the selected-item
 * background, the selected text colour and the confirm button text. The normal background and the
 * normal text colour keep the same values as the base style defaults.
 */
package com.sdk.address.address.confirm.search.card

import android.graphics.Color
import com.sdk.address.R

class HomeCompanySearchCardStyle(
        override val itemBgNormalRes: Int = R.drawable.destination_guide_card_item_bg,

        override val itemBgSelectedRes: Int = R.drawable.destination_point_guidecard_subpoi_item_selected_for_home_company_bg,

        override val itemContentNormalColor: Int = Color.parseColor("#000000"),

        override val itemContentSelectedColor: Int = Color.parseColor("#4781ED"),

        override val confirmButtonText: Int = R.string.poi_one_common_address_confirm_selection) : SearchCardStyle()
