/*
 * Holds one transaction response as a mutable data class: amounts and currency, optional DCC
 * conversion details, merchant and terminal identifiers, reference numbers and EMV card data.
 */
package com.brarovik.cashieragent.serial.bean

/**
 * Every property has a default, so an empty instance can be built and filled later. Only the two
 * currency codes are non-null, with 0 standing for unset, and amounts stay strings.
 */
data class TransRespContent(
    var TransType: Int? = null,
    var TransIndexCode :String? =null,
    var TransAmount : String? = null,
    var CurrencyCode : Int=0,
    var DccOriCurrencyCode : Int=0,
    var DccOriAmount : String? = null,
    var DccFee: String? = null,
    var DccExchangeRate : String? = null,
    var DccMarkUp : String? = null,
    var DccFooterText: String? =null,
    var EntryMode: Int? =null,
    var PaymentType: String? =null,
    var TransDate: String? = null,
    var TransTime: String? = null,
    var RespCode: String? = null,
    var RespDesc: String? = null,
    var MID: String? = null,
    var TID: String? = null,
    var MerchantName: String? = null,
    var MerchantAddress: String? = null,
    var Sequence: String? = null,
    var TransID: String? = null,
    var InvoiceNum: String? = null,
    var RRN: String? = null,
    var AuthCode: String? = null,
    var OriTransId: String? = null,
    var OriRrn: String? = null,
    var CardNum: String? = null,
    var EmvAid: String? = null,
    var EmvAppName: String? = null,
    var EmvCryptogram: String? = null,
    var EmvTVR: String? = null
)
