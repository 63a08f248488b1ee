/*
 * Holds a three-part text response as one immutable value with value equality.
 */
package com.brarovik.cashieragent.transaction.bean

data class PaxEcrResp(val respCode:String,
                      val respInfo:String,
                      val respDesc:String) {

}
