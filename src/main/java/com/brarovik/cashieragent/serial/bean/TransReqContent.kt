/*
 * Mutable request payload for a serial transaction command. Every field defaults to zero or null,
 * so an instance can start empty and be filled in later.
 */
package com.brarovik.cashieragent.serial.bean

data class TransReqContent(
    var TransType: Int = 0,
    var TransIndexCode: String? = null,
    var TransAmount: String? = null,
    var CurrencyCode: Int = 0,
    var ReqTransDate: String? = null,
    var ReqTransTime: String? = null,
    /** 原始交易号 */
    var OriTransId: String? = null,
    /** 原始检索号 */
    var OriRrn: String? = null,
    var EnableReceipt: Int = 0,
    var AppendingReceiptInfo: String? = null,
    var SkipConfirmProcedure: Int = 0
)
