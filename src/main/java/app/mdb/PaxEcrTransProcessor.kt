/*
 * Connects a PAX ECR device on a USB serial port to the TPTP payment service over AIDL. onStart
 * launches one IO coroutine that binds the service, opens the port and loops: it receives a frame,
 * parses it with paxEcrProtocol, answers with a check-link packet, and for a command runs the
 * payment through tptpAidl and sends the result back. onStop cancels that coroutine and aborts the
 * port. The coroutine releases the callback, service and port as it exits, and the next onStart
 * waits for that. A USB disconnect event during a payment marks settleState, so an approved sale
 * is voided instead of reported.
 */
package app.mdb

import android.util.Log
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.MutableLiveData
import app.base.CancelRegistrable
import app.config.CashierConfig
import app.ipc.cloudpay.CloudPayCallback
import app.serial.port.PaxEcrSerialPortTool
import com.brarovik.cashieragent.transaction.bean.AidlPayRequest
import com.brarovik.cashieragent.transaction.bean.AidlPayResult
import com.brarovik.cashieragent.transaction.bean.LiveEvent
import com.brarovik.cashieragent.transaction.bean.PaxEcrRespCode
import com.brarovik.cashieragent.transaction.bean.PaymentState
import com.brarovik.payment.components.serialport.bean.PaxEcrBaseData
import com.brarovik.payment.components.serialport.bean.PaxEcrDetailData
import com.brarovik.payment.components.serialport.bean.PaxEcrSerialReqData
import com.brarovik.payment.components.serialport.jni.SerialPortInterface
import protocol.serial.PaxEcrProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * Runs at most one processing job at a time; the lateinit collaborators must be assigned before
 * onStart, or the first access throws UninitializedPropertyAccessException.
 */
class PaxEcrTransProcessor(): PaymentListener {

    /**
     * Updated only from the IO coroutine, hence postValue. Code 2 is used for serial and
     * processing errors, 3 after each parsed frame, and 4 when an approved sale is being voided.
     */
    @JvmField
    val paymentState = MutableLiveData<LiveEvent<PaymentState>>()

    /**
     * Non-null while a loop is running; onStart refuses to launch a second one, and onStop clears
     * it.
     */
    private var processingJob: Job? = null
    // the job last stopped, until a start has waited for its cleanup
    private var stoppedJob: Job? = null

    // tracks whether a running transaction was interrupted by a USB disconnect
    val settleState = AtomicInteger(SETTLE_STATE_NONE)

    /**
     * Converts between raw serial frames and request or response beans; the loop treats a null
     * from parse as an unreadable frame.
     */
    lateinit var paxEcrProtocol: PaxEcrProtocol
    /**
     * Holds the persisted SALE counter under PAX_ECR_TRANS_ID.
     */
    lateinit var cashierConfig: CashierConfig
    lateinit var serialTool: PaxEcrSerialPortTool
    /**
     * Bound and given payCallback on every loop pass, and unbound when the job ends.
     */
    lateinit var tptpAidl: TptpAidl

    // TPTP's progress callback; it mirrors each prompt for the request being paid to the ECR
    val payCallback = AidlPayCallback(Ref.ObjectRef(), this)

    /**
     * Carries a mutable reference that the loop sets to the request in progress before each pay
     * call, together with the owning processor.
     */
    class AidlPayCallback(
        @JvmField val request: Ref.ObjectRef<PaxEcrSerialReqData?>,
        @JvmField val processor: PaxEcrTransProcessor
    ) : CloudPayCallback.CallbackStub()

    override fun onStart() {
        // A second start while running is only logged; the running job keeps going.
        if(processingJob != null) {
            Log.e(TAG, "paxEcrProcessor already start!")
            return
        }

        // Captured into a local so the new job waits on the job stopped before this start, not on
        // itself after a later onStop stores it in the field.
        val stoppedJob = this.stoppedJob
        processingJob = GlobalScope.launch(Dispatchers.IO) {
            // The stopped job's cleanup would otherwise close the port and unbind the service that
            // this job uses.
            stoppedJob?.join()
            // Result of the last open. A negative value means the port must be opened again, so a
            // failed open, or an open error during receive, sends the loop back to open.
            var ret = -1
            // Registered inside the job after the wait, so the subscriber is attached only once
            // this loop can run; onStop unregisters it.
            EventBus.getDefault().register(this@PaxEcrTransProcessor)
            // processing loop
            while(isActive) {
                try {
                    // bind and registerCallback run on every pass, including passes that end in a
                    // timeout or an error.
                    tptpAidl.bind()
                    // register tptp callback
                    tptpAidl.registerCallback(payCallback)
                    // open serial port
                    if(ret < 0) {
                        ret = serialTool.open(serialPortId)
                    }
                    // On failure the loop posts state 2 and retries every 3 s until cancelled. On
                    // cancel, delay throws CancellationException; the catch below absorbs it, and
                    // isActive then ends the loop.
                    if (ret < 0) {
                        paymentState.postValue(LiveEvent(PaymentState("$ret ${serialErrorMessages[ERR_SERIAL_OPEN]}", 2)))
                        delay(3_000L)
                        continue
                    }

                    // rcv data
                    var (len, rcvBuff) = serialTool.receiveData(serialPortId, -1)
                    // Negative len is one of the ERR_SERIAL_ codes. A timeout is retried silently,
                    // and any other code is posted as state 2. An open error also closes the port
                    // and resets ret so the next pass reopens it. A code missing from
                    // serialErrorMessages prints as null.
                    if (len < 0) {
                        Log.e(TAG, "serial rcv err: $len ${serialErrorMessages[len]}")
                        if(len == ERR_SERIAL_TIMEOUT)
                            continue
                        paymentState.postValue(LiveEvent(PaymentState("$len ${serialErrorMessages[len]}", 2)))
                        if(len == ERR_SERIAL_OPEN) {
                            serialTool.close(serialPortId)
                            ret = -1
                        }
                        continue
                    }
                    // parse rcv data
                    val reqData = paxEcrProtocol.parse(rcvBuff)
                    if (reqData == null) {
                        Log.e(TAG, "parse pax-ecr data err")
                        paymentState.postValue(LiveEvent(PaymentState("parse pax-ecr data err", 3)))
                        continue
                    }

                    // Built for every frame except a bare ack (no cmd and no txnId). It is sent at
                    // once, and reused later as the short reply.
                    var checkLinkReq: PaxEcrBaseData? = null
                    if(reqData.cmd == null && reqData.txnId == null) {   // ack packet
                        Log.i(TAG, "receive ack")
                        paymentState.postValue(LiveEvent(PaymentState("", 3)))
                    } else {
                        // response with check-link status packet
                        checkLinkReq = PaxEcrBaseData()
                        Log.i(TAG, "rcv ${if(reqData.cmd != null) "${reqData.cmd}" else "check-link status" }")
                        paymentState.postValue(LiveEvent(PaymentState("", 3)))
                    }
                    if(checkLinkReq != null) {
                        rcvBuff = paxEcrProtocol.serialize(checkLinkReq)
                        serialTool.sendData(serialPortId, rcvBuff)
                    }

                    if (reqData.cmd != null) {
                        Log.i(TAG, "rcv command:${reqData.cmd}")
                        // response request
                        delay(500)
                        val respReq = PaxEcrSerialReqData()
                        respReq.mirrorMsg = "Processing.."
                        rcvBuff = paxEcrProtocol.serialize(respReq)
                        serialTool.sendData(serialPortId, rcvBuff)

                        // Set before pay so that a USB disconnect event during the payment can
                        // move it to ABORTED.
                        settleState.set(SETTLE_STATE_PROCESSING)
                        // aidl
                        payCallback.request.element = reqData
                        val aidlResult = tptpAidl.pay(buildAidlRequest(reqData))
                        // Only an approved SALE whose state is ABORTED is voided; compareAndSet
                        // both tests and clears the flag. The void uses type 102, the VOID code,
                        // and references the sale by transId. Nothing is sent to the ECR for this
                        // command, and toDetailData is not called, so the counter does not
                        // advance.
                        if(reqData.cmd == "SALE" && approvalResponseCodes.contains(aidlResult.respCode) && settleState.compareAndSet(SETTLE_STATE_ABORTED, SETTLE_STATE_NONE)) {
                            paymentState.postValue(LiveEvent(PaymentState("", 4)))
                            val request = AidlPayRequest()
                            request.transType = 102
                            request.oriTransId = aidlResult.transId
                            request.noConfirmProcedure = 1
                            tptpAidl.pay(request)
                        } else {
                            // Any other outcome clears the flag. With detailFlag N the reply is
                            // the bare check-link packet. Otherwise toDetailData builds the full
                            // result, which for an approved SALE also advances the stored counter.
                            settleState.set(SETTLE_STATE_NONE)
                            val respData =
                                if (reqData.detailFlag == "N") checkLinkReq else toDetailData(
                                    reqData.cmd!!,
                                    aidlResult
                                )
                            // A SALE shows the remove-card prompt and pauses 300 ms before the
                            // result frame is sent.
                            if (reqData.cmd == "SALE") {   // display "Pls Remove Card"
                                val removeCardReq = PaxEcrSerialReqData()
                                removeCardReq.mirrorMsg = "PLS Remove Card"
                                rcvBuff = paxEcrProtocol.serialize(removeCardReq)
                                serialTool.sendData(serialPortId, rcvBuff)
                                delay(300)
                            }
                            Log.i(TAG, "resp to ECR: $respData")
                            if (respData != null) {
                                rcvBuff = paxEcrProtocol.serialize(respData)
                                serialTool.sendData(serialPortId, rcvBuff)
                            }
                        }
                    } else {
                        // For a frame without a command, a check-link status frame gets its reply
                        // a second time after 300 ms; a bare ack gets nothing more.
                        delay(300)
                        if(checkLinkReq != null) {
                            rcvBuff = paxEcrProtocol.serialize(checkLinkReq)
                            serialTool.sendData(serialPortId, rcvBuff)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, such as an unsupported cmd thrown by buildAidlRequest, ends
                    // only the current pass. Cancellation is logged but not posted.
                    Log.e(TAG, "processing exception")
                    e.printStackTrace()
                    if(e !is CancellationException) {
                        paymentState.postValue(LiveEvent(PaymentState("Processing Exception: ${e.message}", 2)))
                    }
                }
            }
            // onStop has unregistered already (see NormalTransProcessor)
            tptpAidl.registerCallback(null)
            // Service and port are released here, in the job, so a following onStart can join this
            // job before reusing them.
            tptpAidl.unbind()
            serialTool.close(serialPortId)
            Log.i(TAG,"processingJob stopped!")
        }
    }

    override fun onStop() {
        Log.i(TAG, "stopProcessing!")
        // Also valid while idle: cancel is skipped on null, and stoppedJob keeps the last stopped
        // job, so the next start still waits for it.
        processingJob?.cancel()
        stoppedJob = processingJob ?: stoppedJob
        processingJob = null
        // The port is aborted right away, while closing it is left to the job's cleanup.
        serialTool.abort(serialPortId)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on an EventBus background thread for each CancelRegistrable event. Only when TPTP
     * reports unavailable and a payment is in progress does it move PROCESSING to ABORTED. A
     * disconnect between payments finds NONE and has no effect.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onUsbDisconnected(event: CancelRegistrable) {
        Log.i(TAG, "onUsbDisconnected")
        if(!tptpAidl.isAvailable(null))
            settleState.compareAndSet(SETTLE_STATE_PROCESSING, SETTLE_STATE_ABORTED)
    }

    /**
     * Maps a parsed ECR command to a TPTP request. An unknown cmd throws, and the loop's catch
     * posts it as a processing exception.
     */
    private fun buildAidlRequest(reqData: PaxEcrSerialReqData): AidlPayRequest {
        val request = AidlPayRequest()
        if(!transTypeCodes.containsKey(reqData.cmd))
            throw Exception("not support cmd, $reqData")
        request.transType = transTypeCodes[reqData.cmd]!!
        request.callerName = "MC"

        val amtStr = reqData.amt
        if(amtStr != null) {
            // Converts the decimal string to thousandths, with base 10^3 = 1000. For "12.5", the
            // whole part gives 12000 and the digit 5 is weighted 100, giving 12500. "12.3456"
            // keeps only three fraction digits and gives 12345. A string with nothing before the
            // dot, or with a non-digit, throws NumberFormatException.
            val exponentVal = 3
            var i = 0
            var base = 1L
            while(i < exponentVal) {
                base *= 10
                i++
            }

            var amt = amtStr.substringBefore(".").toLong()*base
            if(amtStr.indexOf(".") >= 0) {
                var fraction = amtStr.substringAfter(".")
                var decimalPart = 0L
                for(i in 0 until min(fraction.length, exponentVal)) {
                    var decimalBase: Long = 1
                    for (j in 0 until (exponentVal - i - 1)) {
                        decimalBase *= 10
                    }
                    decimalPart += fraction[i].toString().toLong() * decimalBase
                }
                amt += decimalPart
            }
            request.transAmount = amt.toString()
        }

        // The ECR's txnId is passed through, but a SALE always replaces it with the stored counter
        // padded to six digits; 42 becomes 000042.
        if(reqData.txnId != null)
            request.transIndexCode = reqData.txnId
        if(reqData.cmd == "SALE") {
            val transId = "%06d".format(cashierConfig.getInt(PAX_ECR_TRANS_ID))
            request.transIndexCode = transId
        }

        // Receipts are suppressed for every command except SETTLE; the empty settle report is
        // always suppressed.
        if(reqData.cmd != "SETTLE")
            request.noPrintReceipt = 1
        request.noEmptySettleReport = 1
        return request
    }

    private fun toDetailData(cmd: String, aidlResult: AidlPayResult): PaxEcrDetailData {
        val detailData = PaxEcrDetailData()

        // The counter advances only on approved sales. 999999 wraps to 1, so once advanced, ids
        // run from 1 to 999999.
        if(approvalResponseCodes.contains(aidlResult.respCode)) {
            detailData.status = "A"
            detailData.respCode = PaxEcrRespCode.INSTANCE.approvalResp.respCode
            detailData.respText = PaxEcrRespCode.INSTANCE.approvalResp.respInfo
            if(cmd == "SALE") { // update trans id
                val _transId = cashierConfig.getInt(PAX_ECR_TRANS_ID)
                cashierConfig.putInt(PAX_ECR_TRANS_ID, (if(_transId == 999999) 0 else _transId) + 1)
            }
        } else {
            detailData.status = "R"
            // A TPTP code listed in tptpErrMap is translated to its PAX ECR code and text, and the
            // mapped code must resolve through getPaxEcrWithErrCode. Otherwise TPTP's own code and
            // description are passed through.
            if(PaxEcrRespCode.INSTANCE.tptpErrMap.containsKey(aidlResult.respCode)) {
                val respCode = PaxEcrRespCode.INSTANCE.tptpErrMap[aidlResult.respCode]
                val paxEcrRealRespCode = PaxEcrRespCode.INSTANCE.getPaxEcrWithErrCode(respCode!!)!!
                detailData.respCode = paxEcrRealRespCode.respCode
                detailData.respText = paxEcrRealRespCode.respInfo
            } else {
                detailData.respCode = aidlResult.respCode
                detailData.respText = aidlResult.respDesc
            }
        }

        detailData.txnId = aidlResult.transIndexCode
        detailData.txnType = cmd
        detailData.txnDate = aidlResult.transDate
        detailData.txnTime = aidlResult.transTime
        detailData.pan = aidlResult.cardNum
        detailData.expDate = aidlResult.expiry
        val transAmount = aidlResult.transAmount
        if(transAmount != null) {
            // Reverses the scale used in buildAidlRequest: the integer in thousandths is printed
            // with three decimals and thousands separators. transAmount must be an integer string,
            // or toLong throws.
            var amt = transAmount.toLong()
            var minus = ""
            if(amt < 0) {
                amt = -amt
                minus = "-"
            }
            val exponentVal = 3
            val base = Math.pow(10.0, min(7, exponentVal).toDouble()).toInt()
            // Adding base keeps leading zeros in the fraction. With amt 1234567 and base 1000, fraction
            // is "1567" and whole is "1,234", giving "1,234.567". With amt 5 the result is "0.005".
            // A negative amount keeps its sign only on the integer part.
            val fraction = "%d".format(Locale.ENGLISH, amt % base + base)
            val whole = "%s%,d".format(Locale.ENGLISH, minus, amt / base)
            detailData.amt = whole + "." + fraction.substring(1)
        }
        // An entryMode byte not in entryModeCodes leaves entryMode null.
        detailData.entryMode = entryModeCodes[aidlResult.entryMode]
        detailData.tid = aidlResult.tid
        detailData.mid = aidlResult.mid
        detailData.cardType = aidlResult.cardBrand
        detailData.cardHolderName = aidlResult.cardHolderName
        detailData.rrn = aidlResult.referCode
        detailData.approvalCode = aidlResult.authCode
        detailData.app = aidlResult.applab
        detailData.aid = aidlResult.aid
        detailData.tc = aidlResult.tc
        detailData.tvr = aidlResult.tvr
        detailData.tsi = aidlResult.tsi
        detailData.atc = aidlResult.atc

        return detailData
    }

    companion object {
        /**
         * NONE becomes PROCESSING before pay, PROCESSING becomes ABORTED on a USB disconnect, and
         * the state returns to NONE after the payment.
         */
        const val SETTLE_STATE_NONE = 0
        const val SETTLE_STATE_PROCESSING = 1
        const val SETTLE_STATE_ABORTED = 2

        const val TAG = "PaxEcrTransProcessor"

        const val PAX_ECR_TRANS_ID = "PaxEcrTransId"

        const val serialPortId = SerialPortInterface.SERIAL_USB_HOST

        /**
         * Negative lengths from receiveData. Timeout is the only one the loop ignores silently,
         * and the open error is the only one that reopens the port.
         */
        const val ERR_SERIAL_TIMEOUT = -1
        const val ERR_SERIAL_RCV_ERR_2 = -2
        const val ERR_SERIAL_END_FLAG_ERR = -3
        const val ERR_SERIAL_BCC_ERR = -4
        const val ERR_SERIAL_OVER_LIMIT = -5
        const val ERR_SERIAL_OPEN = -6
        const val ERR_SERIAL_CANCELLED = -7
        val serialErrorMessages = mapOf<Int, String>(
            ERR_SERIAL_TIMEOUT to "SERIAL RCV TIMEOUT",
            ERR_SERIAL_RCV_ERR_2 to "SERIAL RCV ERROR 2",
            ERR_SERIAL_END_FLAG_ERR to "SERIAL RCV END FLAG ERROR",
            ERR_SERIAL_BCC_ERR to "SERIAL RCV BCC ERROR",
            ERR_SERIAL_OVER_LIMIT to "SERIAL RCV OVER LIMIT",
            ERR_SERIAL_OPEN to "SERIAL OPEN ERROR",
            ERR_SERIAL_CANCELLED to "SERIAL CANCELLED"
        )
        /**
         * Only these cmd values are accepted by buildAidlRequest. VOID's 102 is also used for the
         * automatic void of an aborted sale.
         */
        val transTypeCodes = mapOf<String, Int>(
            "SALE" to 1,
            "VOID" to 102,
            "REFUND" to 19,
            "AUTH" to 2,
            "PREAUTH_COM" to 3,
            "REPRINT" to 147,
            "GETTOTAL" to 24,
            "SETTLE" to 21
        )
        /**
         * Keys are signed bytes, so values above 127 are written as negatives.
         */
        val entryModeCodes = mapOf<Byte, String> (
            (-104).toByte() to "T",
            7.toByte() to "T",
            5.toByte() to "C",
            (-112).toByte() to "S",
            1.toByte() to "M"
        )

        /**
         * Counted as approval both for the aborted-sale check and for status A in the reply.
         */
        val approvalResponseCodes = listOf("000", "001", "003", "004", "007", "010")
    }
}
