package com.sdk.address.address.confirm.search.card

/**
 * The default card style: every value as SearchCardStyle gives it (normal and selected item
 * backgrounds, black and orange text, the drop-off confirm label).
 */
class DefaultSearchCardStyle : SearchCardStyle()
