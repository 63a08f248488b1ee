/*
 * Pairs an optional display message with an integer state code; the companion object names codes 0
 * through 4.
 */
package com.brarovik.cashieragent.transaction.bean

data class PaymentState(val displayMsg:String?,
                        val state:Int){

    companion object {
        /**
         * 初始化
         */
        const val STATE_INITIAL = 4
        /**
         * 未知
         */
        const val STATE_UNKNOWN = 0
        const val STATE_CONNECTED = 1
        const val STATE_DISCONNECTED = 2

        /**
         * Values don't follow lifecycle order: initial is 4, unknown is 0.
         */
        const val STATE_EXECUTING = 3
    }

}
