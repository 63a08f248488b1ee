/*
 * Runs a background loop on the IO dispatcher that reads MDB frames from the external serial port,
 * answers each command with a framed protocol message, and drives card payments through the
 * tptpAidl service. onStart launches the loop. Each loop first waits for the previously stopped
 * job, then binds the service, fetches parameters with a type 999 request, and opens the port. It
 * then receives a frame, dispatches on command and subcommand, and writes back the reply.
 * payResult carries an approved vend across passes so a later VendFailure can reverse it. onStop
 * only cancels and aborts; the loop does its own cleanup, and status and errors reach observers
 * through stateLiveData.
 */
package app.mdb

import android.util.Log
import app.config.CashierConfig
import app.serial.port.MdbSerialPortTool
import protocol.serial.MdbProtocol
import app.serial.frame.BeginSessionMessage
import app.serial.frame.CancelledMessage
import app.serial.frame.ConfigData
import app.serial.frame.EndSessionMessage
import app.serial.frame.ExpansionCommand
import app.serial.frame.ExpansionRequestId
import app.serial.frame.ExtendedCode
import app.serial.frame.JustResetMessage
import app.serial.frame.MaxMinPrices
import app.serial.frame.PeripheralId
import app.serial.frame.PollCommand
import app.serial.frame.ProtocolMessage
import app.serial.frame.ReaderCommand
import app.serial.frame.ReaderConfigData
import app.serial.frame.ResetCommand
import app.serial.frame.RevalueCommand
import app.serial.frame.RevalueDeniedMessage
import app.serial.frame.SetupCommand
import app.serial.frame.VendApproved
import app.serial.frame.VendCommand
import app.serial.frame.VendDeniedMessage
import app.serial.frame.VendRequest
import app.util.hex.HexCodec
import app.pay.util.SystemProperties.getSystemProperty
import com.brarovik.cashieragent.transaction.bean.AidlPayRequest
import com.brarovik.cashieragent.transaction.bean.AidlPayResult
import com.brarovik.cashieragent.transaction.bean.LiveEvent
import com.brarovik.cashieragent.transaction.bean.PaymentState
import com.brarovik.payment.components.serialport.bean.MdbSerialPortData
import com.brarovik.payment.components.serialport.jni.SerialPortInterface
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.*
import java.util.Locale

/**
 * Receives start and stop as a PaymentListener; both are synchronized on the instance, so
 * processingJob and stoppedJob change under one lock.
 */
class MdbTransProcessor : PaymentListener {
    companion object {
        private const val TAG = "MdbTransProcessor"

        /**
         * Text for negative receiveData results, keyed by code; entry -6 is also used for a failed
         * open, with the returned fd printed beside it.
         */
        val SERIAL_ERRORS = mapOf(
            -1 to "SERIAL RCV TIMEOUT",
            -2 to "SERIAL RCV ERROR 2",
            -3 to "SERIAL RCV END FLAG ERROR",
            -4 to "SERIAL RCV BCC ERROR",
            -5 to "SERIAL RCV OVER LIMIT",
            -6 to "SERIAL OPEN ERROR",
            -7 to "SERIAL CANCELLED"
        )

        /**
         * Text for non-zero parseFrame results, built on the first parse error; a code with no
         * entry prints as null.
         */
        private val serialErrorsLazy = lazy {
            mapOf(
                -1 to "PARSE ERROR STX",
                -2 to "PARSE ERROR ETX",
                -4 to "PARSE ERROR LEN",
                -3 to "PARSE ERROR BCC",
                -5 to "INVALID SUB COMMAND",
                -6 to "INVALID COMMAND"
            )
        }
        /**
         * Pay service response codes that approve a vend, compared as exact strings.
         */
        private val SUCCESS_CODES = listOf("000", "001", "003", "004", "007", "010")

        private const val SERIAL_PORT_ID = SerialPortInterface.SERIAL_EXT
    }

    /**
     * All four must be assigned before onStart; the loop reads them without checks.
     */
    lateinit var cashierConfig: CashierConfig
    lateinit var serialTool: MdbSerialPortTool
    lateinit var mdbProtocol: MdbProtocol
    lateinit var tptpAidl: TptpAidl

    /**
     * Set by onStart and cleared by onStop; while non-null a further start is refused.
     */
    private var processingJob: Job? = null
    // the job last stopped, until a start has waited for its cleanup
    private var stoppedJob: Job? = null
    /**
     * Posted from the IO thread with postValue; the state number is 2 for open, receive and
     * processing errors and 3 for parse errors and unexpected commands.
     */
    @JvmField
    val stateLiveData = MutableLiveData<LiveEvent<PaymentState>>()

    /**
     * Parameters from the type 999 request, fetched once per start and cleared at stop; currency
     * and country values for replies and amount conversion come from here.
     */
    private var tptpParam: AidlPayResult? = null

    @Synchronized
    override fun onStart() {
        // A second start while running is ignored, so only one loop owns the port.
        if (processingJob != null) {
            Log.e(TAG, "mdbProcessor already start!")
            return
        }

        // Captured under the lock, so the new job waits for the job stopped before this start even
        // if a later stop replaces the field.
        val stoppedJob = this.stoppedJob
        processingJob = GlobalScope.launch(Dispatchers.IO) {
            // The stopped job's cleanup would otherwise clear the parameters, close the port and
            // unbind the service that this job uses.
            stoppedJob?.join()
            // Stays -1 until the port opens, and is set back to -1 after an open error from
            // receive so the next pass reopens.
            var fd = -1
            // Reader level sent in ReaderConfigData.
            val level = 2
            // Passed to setMode on the reply frame; set to 1 for each command and to 0 only when
            // an automatic BeginSession answers reader subcommand 1.
            var mode = 0
            // Survives loop passes so VendFailure can reverse the last approved payment; success,
            // session end and denial clear it.
            var payResult: AidlPayResult? = null

            Log.i(TAG, "start processingJob!")
            while (true) {
                // Cleanup runs only on this path, so every other exit from a pass must come back
                // round the loop.
                if (!isActive) {
                    tptpParam = null
                    tptpAidl.unbind()
                    serialTool.close(SERIAL_PORT_ID)

                    Log.i(TAG, "processingJob stopped!")
                    return@launch
                }
                try {
                    // bind is called on every pass, including after each received frame.
                    tptpAidl.bind()
                    if (tptpParam == null) {
                        // Cancellation during this wait throws into the catch below, which returns
                        // to this check.
                        delay(1000)
                        val payRequest = AidlPayRequest().apply {
                            setTransType(999)
                        }
                        tptpParam = tptpAidl.pay(payRequest)
                        Log.i(TAG, "tptp param: $tptpParam")

                        if (tptpParam == null) {
                            throw Exception("Get TPTP param failed")
                        }
                    }

                    serialTool.baudrate = 115200
                    if (fd < 0) {
                        fd = serialTool.open(SERIAL_PORT_ID)
                    }

                    // On open failure the error is posted and the open retried every 3 s, e.g. fd
                    // -1 posts "-1 SERIAL OPEN ERROR".
                    if (fd < 0) {
                        stateLiveData.postValue(
                            LiveEvent(
                                PaymentState(
                                    "$fd ${SERIAL_ERRORS[-6]}",
                                    2
                                )
                            )
                        )
                        delay(3000)
                        continue
                    }

                    // receive package
                    val resp = serialTool.receiveData(
                        SERIAL_PORT_ID,
                        -1  // timeout
                    )

                    // serial error
                    if (resp.first < 0) {
                        Log.e(TAG, "serial rcv err: ${resp.first} ${SERIAL_ERRORS[resp.first]}")
                        // A timeout is neither posted nor treated as a port fault; the loop simply
                        // reads again.
                        if (resp.first == -1) {
                            continue
                        }
                        stateLiveData.postValue(
                            LiveEvent(
                                PaymentState(
                                    "${resp.first} ${SERIAL_ERRORS[resp.first]}",
                                    2
                                )
                            )
                        )
                        // Only an open error closes the port; other receive errors keep fd and
                        // read again.
                        if (resp.first == -6) {
                            serialTool.close(SERIAL_PORT_ID)
                            fd = -1
                        }
                        continue
                    }

                    // parsing package
                    val frame = MdbSerialPortData()
                    // parseFrame fills frame and returns 0 on success.
                    val parseResult = mdbProtocol.parseFrame(resp.second, frame)

                    // A bad frame posts state 3 and gets no reply.
                    if (parseResult != 0) {
                        val errorMsg = "${parseResult} ${serialErrorsLazy.value[parseResult]}"
                        Log.e(TAG, "serial parse err: $errorMsg")
                        stateLiveData.postValue(LiveEvent(PaymentState(errorMsg, 3)))
                        continue
                    }

                    // received command
                    val cmd = frame.mdbCommand
                    val subCmd = frame.mdbSubCommand
                    val subCmdData = frame.mdbSubCommandData

                    Log.i(TAG, String.format("CMD: %02x, SUBCMD: %02x", cmd, subCmd))
                    mode = 1

                    var response: ProtocolMessage? = null

                    // The raw command byte is compared with each command type; inside a command a
                    // null subcommand maps to -1, which matches no case and leaves response null.
                    if (cmd == ResetCommand.INSTANCE.type) {
                        response = JustResetMessage(null, 1)
                    } else if (cmd == VendCommand.INSTANCE.type) {
                        when (subCmd?.toInt() ?: -1) {
                            0 -> {
                                val vendRequest = VendRequest(subCmdData, false, false, 6)
                                Log.i(TAG, "vend request: $vendRequest")
                                // A request without a count (the standard 5-byte form) is for
                                // one item. The amount is count times price, e.g. 2 × 150 = 300.
                                // With no price the amount is just the count.
                                var amount: Long = (vendRequest.itemCount ?: 1).toLong()

                                vendRequest.itemPrice?.let {
                                    amount *= it
                                }
                                // Cleared first, so a pay call that throws leaves nothing for a
                                // later reversal.
                                payResult = null
                                val payRequest = AidlPayRequest().apply {
                                    setTransType(1)

                                    // With EnableConvertJodAmt set and currency 400, a 0 is
                                    // appended, e.g. amount 300 is sent as "3000".
                                    val mdbJodAmt =
                                        cashierConfig.getBoolean("EnableConvertJodAmt")

                                    setTransAmount(
                                        if (mdbJodAmt) {
                                            // 400 is the JOD currency code
                                            if (tptpParam!!.currencyCode == 400)
                                                amount.toString() + "0"
                                            else
                                                amount.toString()
                                        } else
                                            amount.toString()
                                    )
                                    setCallerName("Q3V_MDB")
                                    // Unless EnableManualCancel is set, the request carries the
                                    // no-cancel flag.
                                    if (!cashierConfig.getBoolean("EnableManualCancel")) {
                                        setNoCancelOperation(1)
                                    }
                                }
                                // Blocking call on the IO thread; no serial frame is read until it
                                // returns.
                                payResult = tptpAidl.pay(payRequest)
                                Log.i(TAG, "aidl resp: $payResult")
                                // Only response codes in SUCCESS_CODES approve the vend. Any other
                                // code clears payResult and answers with Vend Denied.
                                response = if (SUCCESS_CODES.contains(payResult!!.respCode)) {
                                    // The division by 10 for currency 400 depends only on the
                                    // result's currency code, not on EnableConvertJodAmt, e.g.
                                    // "3000" becomes 300.
                                    var amt = payResult!!.transAmount.toLong()
                                    if (payResult!!.currencyCode == 400) {
                                        amt /= 10
                                    }

                                    VendApproved(amt, null, false, 6)
                                } else {
                                    payResult = null
                                    VendDeniedMessage(null, 0)
                                }
                            }
                            // No reply is built; clearing payResult means a later failure cannot
                            // reverse this sale.
                            2 -> {
                                Log.i(TAG, "VendSuccess")
                                payResult = null
                            }
                            // Reverses the last approved payment with type 102 against its
                            // transId; no reply is built, and payResult is kept until session end
                            // or the next vend.
                            3 -> {
                                Log.i(TAG, "VendFailure")
                                val safePayResult = payResult
                                if (safePayResult != null) {
                                    val payRequestReversal = AidlPayRequest().apply {
                                        setTransType(102)
                                        setOriTransId(safePayResult.transId)
                                        setNoConfirmProcedure(1)
                                    }

                                    Log.i(TAG, "aidl reversal resp: ${tptpAidl.pay(payRequestReversal)}")
                                }
                            }
                            // Replies EndSession; the send step below may then push a new
                            // BeginSession.
                            4 -> {
                                response = EndSessionMessage(null, 1)
                                payResult = null
                            }
                        }
                    } else if (cmd == ReaderCommand.INSTANCE.type) {
                        when (subCmd?.toInt() ?: -1) {
                            // Answers at once with BeginSession unless EnableManualBeginSession is
                            // set, in which case nothing is sent.
                            1 -> if (!cashierConfig.getBoolean(
                                    "EnableManualBeginSession"
                                )
                            ) {
                                mode = 0
                                response = BeginSessionMessage(
                                    2.toByte(), false, 0L, null,
                                    0,
                                    byteArrayOf(0, 0),
                                    "en",
                                    tptpParam!!.currencyCode,
                                    0, 14
                                )
                            }
                            0 -> {
                                Log.i(TAG, "ReaderDisable")
                            }
                            2 -> {
                                response = CancelledMessage(null, 1)
                            }
                        }
                    } else if (cmd == RevalueCommand.INSTANCE.type) {
                        // Both revalue subcommands are always denied.
                        when (subCmd?.toInt() ?: -1) {
                            0 -> {
                                response = RevalueDeniedMessage(null, 1)
                            }
                            1 -> {
                                response = RevalueDeniedMessage(null, 1)
                            }
                        }
                    } else if (cmd == ExpansionCommand.INSTANCE.type) {
                        when (subCmd?.toInt() ?: -1) {
                            0 -> {
                                // The request is parsed only for logging; the reply does not
                                // depend on it.
                                val id = ExpansionRequestId(subCmdData)
                                Log.i(TAG, "ExpansionReqID: $id")

                                // The serial number field is the ro.serialno property with its
                                // first four characters dropped.
                                response = PeripheralId(
                                    2.toByte(),
                                    "Q3V",
                                    getSystemProperty("ro.serialno").substring(4),
                                    "EXAMPLEPOS Q3V".take(12),
                                    "1000",
                                    byteArrayOf(0, 0, 0, 0xAE.toByte())
                                ).apply {
                                    Log.i(TAG, "resp: $this")
                                }
                            }
                        }
                    } else if (cmd == SetupCommand.INSTANCE.type) {
                        when (subCmd?.toInt() ?: -1) {
                            0 -> {
                                // The setup data is parsed only for logging; the reply takes the
                                // country code and currency exponent from tptpParam.
                                val config = ConfigData(subCmdData)
                                Log.i(TAG, config.toString())

                                response = ReaderConfigData(
                                    level.toByte(),
                                    tptpParam!!.countryCode, 0,
                                    tptpParam!!.currencyExponent.toByte(), 0, 0, 0x34
                                ).apply {
                                    Log.i(TAG, "resp: $this")
                                }
                            }
                            1 -> {
                                // Prices are logged only; no reply is built.
                                val maxMinPrices = MaxMinPrices(subCmdData, false, 2)
                                Log.i(TAG, "MaxMinPrice: $maxMinPrices")
                            }
                        }
                    } else if (cmd == PollCommand.INSTANCE.type || cmd == ExtendedCode.INSTANCE.type) {
                        // these commands get no reply
                    } else if (cmd == 0.toByte()) {
                        // A zero command byte counts as an ACK and gets no reply.
                        Log.i(TAG, "receive ACK")
                    } else {
                        // Any other command posts state 3 with both bytes in hex, e.g. command
                        // 0x15 and subcommand 0x02 give "SERIAL UNEXPECTED COMMAND: 15-02".
                        stateLiveData.postValue(
                            LiveEvent(
                                PaymentState(
                                    String.format(
                                        Locale.ENGLISH,
                                        "SERIAL UNEXPECTED COMMAND: %02x-%02x",
                                        cmd,
                                        subCmd
                                    ), 3
                                )
                            )
                        )
                    }

                    response?.let {
                        // send response
                        Log.i(TAG, "resp cmd: ${HexCodec.encodeHex(it.toBytes())}")
                        // The message bytes are wrapped by mdbProtocol into a frame, flagged with
                        // mode, and written to the port.
                        val response = mdbProtocol.buildFrame(it.toBytes())
                        response.setMode(mode.toByte())
                        serialTool.sendData(SERIAL_PORT_ID, response.generateBytes())

                        // With manual begin session nothing more is sent after a reply.
                        if (cashierConfig.getBoolean("EnableManualBeginSession")) {
                            return@let
                        }

                        // After an End Session reply, a BeginSession is pushed 500 ms later so a new
                        // session opens without a further ReaderEnable.
                        if (it is EndSessionMessage) {
                            delay(500)
                            sendCompleteMessage()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure in the pass, cancellation included, lands here and the loop
                    // continues.
                    Log.e(TAG, "processing exception")
                    e.printStackTrace()
                    // A stop during a wait throws here too; it must not skip the cleanup at the
                    // top of the loop.
                    runCatching { delay(500) }
                    // Cancellation is not posted as an error; the next pass reaches the isActive
                    // check and cleans up.
                    if (e !is CancellationException) {
                        stateLiveData.postValue(
                            LiveEvent(
                                PaymentState(
                                    "Processing Exception: ${e.message}",
                                    2
                                )
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The job is only cancelled here. The loop unbinds and closes the port itself once it next
     * reaches its isActive check; a start waits for that.
     */
    @Synchronized
    override fun onStop() {
        Log.i(TAG, "stopProcessing!")
        processingJob?.cancel()
        // Keeps the earlier stopped job when none is running, so a repeated stop does not lose the
        // job a start must wait for.
        stoppedJob = processingJob ?: stoppedJob
        processingJob = null
        // Aborts a pending read so the loop can leave receiveData and see the cancellation.
        serialTool.abort(SERIAL_PORT_ID)
    }

    /**
     * Pushes an unsolicited BeginSession with mode 0, built like the reply to reader subcommand 1;
     * it does nothing before the parameters are fetched, and the loop calls it on its IO thread.
     */
    fun sendCompleteMessage() {
        if (tptpParam == null) {
            return
        }
        val msg = BeginSessionMessage(
            2.toByte(), false, 0L, null,
            0,
            byteArrayOf(0, 0),
            "en",
            tptpParam?.currencyCode,
            0, 14
        )
        Log.i(TAG, "after complete, send: $msg")

        val msgFrame = mdbProtocol.buildFrame(msg.toBytes())
        msgFrame.setMode(0)
        serialTool.sendData(SERIAL_PORT_ID, msgFrame.generateBytes())
    }
}
