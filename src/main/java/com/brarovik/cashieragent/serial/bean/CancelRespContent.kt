package com.brarovik.cashieragent.serial.bean

/**
 * 取消指令的返回内容
 **/
data class CancelRespContent(val cancelled: Boolean)
