/*
 * Runs a background loop that opens a serial port chosen from config, reads framed requests from a
 * cashier and answers them with framed JSON or echoed content. Payment frames go to the payment
 * service through tptpAidl, and a second coroutine listens for a cancel frame until pay returns.
 * Handshake frames are echoed back with their response control byte. onStart and onStop own the
 * coroutine, and a new start first waits for the last stopped job's cleanup. Progress and errors
 * are posted to paymentStates throughout.
 */
package app.mdb

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.base.CancelRegistrable
import app.config.CashierConfig
import app.serial.port.NormalSerialPortTool
import app.util.hex.HexCodec
import com.google.gson.Gson
import com.brarovik.cashieragent.serial.bean.CancelRespContent
import com.brarovik.cashieragent.serial.bean.TransReqContent
import com.brarovik.cashieragent.serial.bean.TransRespContent
import com.brarovik.cashieragent.transaction.bean.AidlPayRequest
import com.brarovik.cashieragent.transaction.bean.AidlPayResult
import com.brarovik.cashieragent.transaction.bean.LiveEvent
import com.brarovik.cashieragent.transaction.bean.PaymentState
import com.brarovik.payment.components.serialport.bean.NormalSerialPortData
import com.brarovik.payment.components.serialport.jni.SerialPortInterface
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import protocol.serial.NormalProtocol
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NormalTransProcessor : PaymentListener {

    /**
     * All four lateinit dependencies must be assigned before onStart, because the job and onStop
     * read them.
     */
    lateinit var cashierConfig: CashierConfig
    lateinit var serialTool: NormalSerialPortTool
    lateinit var tptpAidl: TptpAidl
    lateinit var normalSerialProtocol: NormalProtocol
    /**
     * Values are posted from IO threads with postValue. The number in PaymentState is 2 for open,
     * receive and exception errors, 3 for parse errors, handshakes and unknown control bytes, and
     * 4 when a transaction starts.
     */
    @JvmField
    val paymentStates: MutableLiveData<LiveEvent<PaymentState>> = MutableLiveData()
    /**
     * Reassigned from ProtocolType at every job start. onStop also uses it to abort the port's
     * pending receive.
     */
    private var serialPortId: Int = SerialPortInterface.SERIAL_USB_HOST
    /**
     * Non-null from onStart until onStop, so onStart uses it to refuse a second concurrent job.
     */
    private var processingJob: Job? = null
    // the job last stopped, until a start has waited for its cleanup
    private var stoppedJob: Job? = null

    private companion object {
        const val TAG = "NormalTransProcessor"
        /**
         * Each response control byte is its request's value plus one: 1 to 2, -15 to -14 and -63
         * to -62.
         */
        const val TPTP_CTRL_PAYMENT: Byte = 1
        const val TPTP_CTRL_PAYMENT_RESP: Byte = 2
        const val TPTP_CTRL_HANDSHAKE: Byte = -15
        const val TPTP_CTRL_HANDSHAKE_RESP: Byte = -14
        const val TPTP_CTRL_CANCEL: Byte = -63
        const val TPTP_CTRL_CANCEL_RESP: Byte = -62

        /**
         * Keyed by the negative length that receiveData returns. -6 is also reused for a failed
         * open. A code not in the map prints as "null".
         */
        val serialErrorMessages = mapOf(
            -1 to "SERIAL RCV TIMEOUT", -2 to "SERIAL RCV ERROR 2",
            -3 to "SERIAL RCV END FLAG ERROR", -4 to "SERIAL RCV BCC ERROR",
            -5 to "SERIAL RCV OVER LIMIT", -6 to "SERIAL OPEN ERROR",
            -7 to "SERIAL CANCELLED",
        )
        /**
         * Keyed by parseFrame's nonzero results, where 0 means the frame parsed.
         */
        val parseErrorMessages = mapOf(
            -1 to "PARSE ERROR STX", -2 to "PARSE ERROR ETX",
            -4 to "PARSE ERROR LEN", -3 to "PARSE ERROR BCC"
        )
    }

    /**
     * TransType is parsed with parseInt, so a non-numeric value throws NumberFormatException; the
     * loop's catch then handles it and no response is sent.
     */
    private fun toTransRespContent(result: AidlPayResult): TransRespContent {
        val resp = TransRespContent()
        result.transType?.let { resp.TransType = Integer.parseInt(it) }
        // Each number is zero-padded to three digits; for example shift 1, batch 23 and trace 456
        // give "001023456". A value above 999 makes the string longer than nine characters.
        val sequence =
            String.format(Locale.ENGLISH, "%03d%03d%03d", result.shiftNum, result.batchNum, result.traceNum)
        resp.Sequence = sequence
        resp.TransIndexCode = result.transIndexCode
        resp.TransAmount = result.transAmount
        resp.CurrencyCode = result.currencyCode
        resp.OriTransId = result.oriTransId
        resp.TransDate = result.transDate
        resp.TransTime = result.transTime
        resp.RespCode = result.respCode
        resp.RespDesc = result.respDesc
        resp.MID = result.mid
        resp.TID = result.tid
        resp.MerchantName = result.merchantName
        resp.MerchantAddress = result.merchantAddr
        resp.TransID = result.transId
        resp.InvoiceNum = result.invoiceNum
        resp.RRN = result.referCode
        resp.AuthCode = result.authCode
        resp.CardNum = result.cardNum
        resp.EmvAid = result.aid
        resp.EmvAppName = result.appname
        resp.EmvCryptogram = result.tc
        resp.EmvTVR = result.tvr
        resp.DccOriAmount = result.dccAmount
        resp.DccFee = result.dccFee
        resp.DccExchangeRate = result.dccExchangeRate
        resp.DccMarkUp = result.dccMarkUp
        resp.DccOriCurrencyCode = result.dccCurrency
        resp.DccFooterText = result.dccFooterText
        resp.EntryMode = result.entryMode.toInt()
        resp.PaymentType = result.paymentType
        return resp
    }

    private fun toAidlPayRequest(req: TransReqContent): AidlPayRequest {
        return AidlPayRequest().also {
            it.transType = req.TransType
            it.transIndexCode = req.TransIndexCode
            it.transAmount = req.TransAmount
            it.currencyCode = req.CurrencyCode
            it.oriTransId = req.OriTransId
            // The flag is inverted: EnableReceipt 0 gives noPrintReceipt 1, and any other value
            // gives 0.
            it.noPrintReceipt = if (req.EnableReceipt == 0) 1 else 0
            it.noConfirmProcedure = req.SkipConfirmProcedure
        }
    }

    /**
     * Returns the received length and the parse result. The second value is -1 when the receive
     * itself failed, so callers can skip a frame on either negative value.
     */
    private fun receiveSerialData(seData: NormalSerialPortData): Pair<Int, Int> {
        val rcvResult = serialTool.receiveData(serialPortId, -1)
        val rcvLen = rcvResult.first
        val rcvBuffer = rcvResult.second
        if (rcvLen < 0) {
            Log.e(TAG, "serial rcv err: $rcvLen ${serialErrorMessages[rcvLen]}")
            // A timeout is only logged, so a receive that simply finds no data does not flood
            // observers.
            if (rcvLen != -1) {   // not RCV TIMEOUT
                paymentStates.postValue(LiveEvent(PaymentState("$rcvLen ${serialErrorMessages[rcvLen]}", 2)))
            }
            return Pair(rcvLen, -1)
        } else {
            // Fills seData with the control byte, sequence and content of the frame.
            val parseResult = normalSerialProtocol.parseFrame(rcvBuffer, rcvBuffer.size, seData)
            if (parseResult != 0) {
                Log.e(TAG, "serial parse err: $parseResult ${parseErrorMessages[parseResult]}")
                paymentStates.postValue(
                    LiveEvent(
                        PaymentState(
                            "$parseResult ${parseErrorMessages[parseResult]}",
                            3
                        )
                    )
                )
            }
            return Pair(rcvLen, parseResult)
        }
    }

    /**
     * Sends in chunks only when splitting is enabled, the length is positive and shorter than the
     * buffer, and the delay is positive. For example, 10 bytes with SplitLength 4 go out as 4, 4
     * and 2 bytes, with a sleep after each chunk including the last.
     */
    private fun sendSerialData(buffer: ByteArray) {
        val isEnableSplit = cashierConfig.getBoolean("EnableDataSplit")
        val splitLen = cashierConfig.getInt("SplitLength")
        val splitDelay = cashierConfig.getInt("SplitDelay")
        if (isEnableSplit && splitLen > 0 && splitLen < buffer.size && splitDelay > 0) {
            var index = 0
            while (index < buffer.size) {
                val sendLen = if (buffer.size - index > splitLen) splitLen else buffer.size - index
                val tmpBuffer = buffer.copyOfRange(index, index + sendLen)
                serialTool.sendData(serialPortId, tmpBuffer)
                // Logs the chunk's start offset, not its length.
                Log.i(TAG, "send split data, len=$index")
                index += sendLen
                // Thread.sleep blocks the calling IO thread rather than suspending.
                Thread.sleep(splitDelay.toLong())
            }
        } else {
            serialTool.sendData(serialPortId, buffer)
        }
    }

    // Listens for a cancel request while a payment is in progress
    private suspend fun multiCommandsJob() {
        val seData = NormalSerialPortData()
        val rcvResult = receiveSerialData(seData)
        // Reads one frame only. A frame with any other control byte is dropped unanswered, and so
        // is one whose receive failed.
        if ((rcvResult.first == 0 || rcvResult.second == 0) && seData.getCtrlByte(0) == TPTP_CTRL_CANCEL) {
            // The result of isAvailable(null) becomes the body of the cancel response.
            val cancelResp = tptpAidl.isAvailable(null)
            Log.i(TAG, "cancelRequest: $cancelResp")
            val respContent = CancelRespContent(cancelResp)
            val content = Gson().toJson(respContent).toByteArray()
            val respSeData =
                normalSerialProtocol.buildFrame(content, seData.seq + 1, TPTP_CTRL_CANCEL_RESP)
            respSeData?.let { sendSerialData(it.generateBytes()) }
        }
    }

    private suspend fun startProcessingJob(coroutineScope: CoroutineScope) {
        // Registration lets onUsbDisconnected receive events while this job runs.
        EventBus.getDefault().register(this)
        // ProtocolType 3 and 4 are special; every other value falls back to USB host.
        val protocolType = cashierConfig.getInt("ProtocolType")
        when (protocolType) {
            3 -> serialPortId = SerialPortInterface.SERIAL_USB_SLAVE
            4 -> serialPortId = SerialPortInterface.SERIAL_EXT
            else -> serialPortId = SerialPortInterface.SERIAL_USB_HOST
        }
        Log.i(TAG, "start processingJob!")
        // fd persists across iterations, so the port is reopened only after a failed open or a
        // receive result of -6.
        var fd = -1
        while (coroutineScope.isActive) {
            try {
                val baudRate = cashierConfig.getString("BaudRate")
                // Re-read every iteration, so a changed BaudRate applies to the next open. A
                // non-numeric value throws into the catch below, and the loop then tries again.
                if (baudRate != null && baudRate.toInt() != serialTool.baudrate) {
                    serialTool.baudrate = baudRate.toInt()
                }
                // Called on every iteration, not only the first.
                tptpAidl.bind()
                if (fd < 0) {
                    fd = serialTool.open(serialPortId)
                }
                if (fd < 0) {
                    paymentStates.postValue(
                        LiveEvent(
                            PaymentState(
                                "$fd " + serialErrorMessages[-6],
                                2
                            )
                        )
                    )
                    // Retries the open every three seconds. If the job is cancelled, delay throws
                    // and the catch lets the loop end.
                    delay(3000)
                    continue
                }
                val seData = NormalSerialPortData()
                val rcvResult = receiveSerialData(seData)
                // The port is closed and marked unopened so the next iteration reopens it.
                if (rcvResult.first == -6) {
                    serialTool.close(serialPortId)
                    fd = -1
                }
                // Skips timeouts, receive errors and parse errors. Those that need reporting were
                // already posted by receiveSerialData.
                if (rcvResult.first < 0 || rcvResult.second < 0) {
                    continue
                }
                when (seData.getCtrlByte(0)) {
                    TPTP_CTRL_PAYMENT -> {
                        val reqContent = Gson().fromJson(String(seData.content, Charsets.UTF_8), TransReqContent::class.java)
                        Log.i(TAG, "reqContent:\n$reqContent")

                        paymentStates.postValue(LiveEvent(PaymentState("CASHIER TRANSACTION", 4)))

                        // Launched in the job's own scope, so cancelling the processing job
                        // cancels this listener too.
                        val serialJob = coroutineScope.launch(Dispatchers.IO) {
                            multiCommandsJob()
                        }

                        val aidlResp = try {
                            // Suspends this loop until the payment service returns a result.
                            tptpAidl.pay(toAidlPayRequest(reqContent))
                        } finally {
                            // Stops the cancel listener's pending receive, also when the content
                            // was null or pay threw; the abort is repeated for a listener that had
                            // not begun its receive yet. Its end makes sure the listener has
                            // stopped using the port before anything else is read or sent on it.
                            while (serialJob.isActive) {
                                serialTool.abort(serialPortId)
                                delay(10)
                            }
                        }
                        Log.i(TAG, "aidlResp:\n$aidlResp")

                        val respContent = toTransRespContent(aidlResp)
                        Log.i(TAG, "respContent:\n$respContent")
                        val content = Gson().toJson(respContent).toByteArray()
                        // A null frame means no response is sent, and the loop goes on to read the
                        // next request.
                        val responseSeData = normalSerialProtocol.buildFrame(content, seData.seq + 1, TPTP_CTRL_PAYMENT_RESP)
                        responseSeData?.let { sendSerialData(it.generateBytes()) }
                    }
                    TPTP_CTRL_HANDSHAKE -> {
                        Log.i(TAG, "handShake content:${HexCodec.encodeHex(seData.content)}")
                        paymentStates.postValue(LiveEvent(PaymentState("CASHIER HANDSHAKE", 3)))
                        // The handshake response echoes the request content unchanged.
                        val handShakeSeData = normalSerialProtocol
                            .buildFrame(
                                seData.content,
                                seData.seq + 1,
                                TPTP_CTRL_HANDSHAKE_RESP
                            )
                        if (handShakeSeData == null) {
                            Log.e(TAG, "package handshake response error!")
                            continue
                        }
                        sendSerialData(handShakeSeData.generateBytes())
                    }
                    else -> {
                        // A Byte argument formats as unsigned hex, so control byte 5 gives "05"
                        // and -15 gives "f1".
                        val str = String.format(Locale.ENGLISH, "SERIAL UNEXPECTED CTRL: %02x", seData.getCtrlByte(0))
                        paymentStates.postValue(LiveEvent(PaymentState(str, 3)))
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "processing exception")
                e.printStackTrace()
                // Cancellation is not reported, because it comes from onStop.
                if (e !is CancellationException)
                    paymentStates.postValue(
                        LiveEvent(PaymentState(
                            "Processing Exception: "
                                    + e.message, 2
                        ))
                    )
            }
        }
        // onStop has unregistered already; unregistering here too would undo the registration of
        // a restart that began before this cleanup ran.
        tptpAidl.registerCallback(null)
        tptpAidl.unbind()
        serialTool.close(serialPortId)
        Log.i(TAG, "processingJob stopped!")
    }

    /**
     * Synchronized with onStop, so checking and setting processingJob and stoppedJob happen as one
     * step.
     */
    @Synchronized
    override fun onStart() {
        if (processingJob != null) {
            Log.e(TAG, "normalProcessor already start!")
            return
        }
        // Copied to a local so the new job joins the job stopped before this start, even if a
        // later onStop replaces the field.
        val stoppedJob = this.stoppedJob
        processingJob = GlobalScope.launch(Dispatchers.IO) {
            // The stopped job's cleanup would otherwise close the port and unbind the service that
            // this job uses.
            stoppedJob?.join()
            startProcessingJob(this)
        }
    }

    @Synchronized
    override fun onStop() {
        Log.i(TAG, "stopProcessing!")
        // Keeps the earlier stopped job when nothing is running, so repeated stops still leave the
        // last real job to be joined.
        processingJob?.cancel()
        stoppedJob = processingJob ?: stoppedJob
        processingJob = null
        // Makes a blocking receiveData return, so the loop can reach its isActive check and end.
        serialTool.abort(serialPortId)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on a background thread only while the job is registered. It checks availability
     * and logs the result, but sends nothing on the port.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onUsbDisconnected(event: CancelRegistrable) {
        Log.i(TAG, "onUsbDisconnected")
        val cancelResp = tptpAidl.isAvailable(null)
        Log.i(TAG, "cancelRequest: $cancelResp")
    }

}
