package com.sdk.address.address.confirm.departure

/**
 * 直播卡片弹窗的回调接口
 */
interface OnLiveViewDialogListener
