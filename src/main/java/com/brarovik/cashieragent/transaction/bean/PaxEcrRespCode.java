/*
 * Keeps a fixed, ordered table of terminal response entries, each with a code, a short display
 * text and a description, and a map from TPTP error codes to response codes in that table. Both
 * are built once in the static initializer and shared through the single INSTANCE. A caller can
 * read a response code from TptpErrMap and pass it to getPaxEcrWithErrCode to get the full entry.
 * getApprovalResp relies on the "00" entry being first in the table.
 */
package com.brarovik.cashieragent.transaction.bean;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class PaxEcrRespCode {
    /**
     * The constructor is private, so this instance is the only one and every caller sees the same
     * table and map.
     */
    public static final PaxEcrRespCode INSTANCE = new PaxEcrRespCode();

    /**
     * Order matters: index 0 must stay the "00" entry, because getApprovalResp reads it by
     * position.
     */
    private static final List<PaxEcrResp> RESP_INFO;

    private static final Map<String, String> TptpErrMap;

    private PaxEcrRespCode() {
    }

    /**
     * Returns the "00" accepted entry only because it is listed first at the start of the array
     * below; moving it changes what this returns.
     */
    public final PaxEcrResp getApprovalResp() {
        return RESP_INFO.get(0);
    }

    /**
     * Linear scan that returns the first entry whose code equals errCode, or null when nothing
     * matches. For example, "CE" returns the card error entry and "XX" returns null.
     * Objects.equals lets a null errCode through without throwing, and since no entry has a null
     * code, that also returns null.
     */
    public final PaxEcrResp getPaxEcrWithErrCode(String errCode) {
        Iterator<PaxEcrResp> iterator = RESP_INFO.iterator();

        PaxEcrResp it;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            it = iterator.next();
        } while(!Objects.equals(it.getRespCode(), errCode));

        return it;
    }

    /**
     * Hands out the shared list itself; it comes from Arrays.asList, so set works but add or
     * remove throw UnsupportedOperationException.
     */
    public final List<PaxEcrResp> getRESP_INFO() {
        return RESP_INFO;
    }

    /**
     * Returns the shared LinkedHashMap itself, so any change a caller makes is seen by every later
     * caller.
     */
    public final Map<String, String> getTptpErrMap() {
        return TptpErrMap;
    }

    static {
        // Arrays.asList gives a fixed-size list backed by this array.
        List<PaxEcrResp> respInfo = Arrays.asList(new PaxEcrResp[]{new PaxEcrResp("00", "TXN. ACCEPTED", "Transaction approved"), new PaxEcrResp("01", "PLS CALL BANK", "Call card center to get approval code"), new PaxEcrResp("02", "CALL REFERRAL", "Call card center to get approval code"), new PaxEcrResp("51", "TXN DECLINED", "Transaction rejected"), new PaxEcrResp("41", "PLS PICK UP CARD", "Lost card"), new PaxEcrResp("43", "PLS PICK UP CARD", "Stolen card"), new PaxEcrResp("77", "RECONCILE ERROR", "This happens in Hong Kong bank host that no batch upload and settlement slip will be printed"), new PaxEcrResp("78", "TRACE NOT FOUND", "Specified record cannot be found"), new PaxEcrResp("UC", "USER CANCEL", "User cancel transaction process"), new PaxEcrResp("TO", "TERMINAL TIMEOUT", "User operation timeout"), new PaxEcrResp("CF", "CONNECT FAIL", "Connection to host fail"), new PaxEcrResp("PF", "INVALID PASSWORD", "Password not correct"), new PaxEcrResp("NR", "RECORD NOT FOUND", "Record wrong or not exist"), new PaxEcrResp("TN", "TXN NOT ALLOW", "Terminal not allow a transaction, VOID, REFUND etc."), new PaxEcrResp("AE", "AMT ERR", "Amount sent from ECR error."), new PaxEcrResp("CE", "CARD ERR", "Any error of the card, not support, invalid, expired etc."), new PaxEcrResp("NL", "NEED LOGON", "Certain acquirers need logon"), new PaxEcrResp("NS", "NEED SETTLE", "Terminal needs settle batch"), new PaxEcrResp("NM", "NOT ALLOW MANUAL", "Not allow user key in for some transactions"), new PaxEcrResp("PE", "PIN ERR", "PIN not correct"), new PaxEcrResp("FB", "NEED FALLBACK", "Need fallback to complete transaction"), new PaxEcrResp("IT", "INVALID TRACE", "Invalid trace number, cannot find record"), new PaxEcrResp("AM", "ACCOUNT MISMATCH", "Account number mismatch for VOID transaction"), new PaxEcrResp("LE", "LOAD LOG ERR", "Log file damaged"), new PaxEcrResp("IA", "INVALID ACQ", "Acquirer name invalid"), new PaxEcrResp("SE", "SEND DATA ERR", "Communication issue, send data error"), new PaxEcrResp("RE", "RECV DATA ERR", "Communication issue, receive data error"), new PaxEcrResp("GE", "GENERATE PACK ERR", "Generate pack message error"), new PaxEcrResp("UE", "UNPACK DATA ERR", "Unpack message error"), new PaxEcrResp("FF", "OTHER ERR", "Other and unclear errors")});
        RESP_INFO = respInfo;
        // TPTP error code -> PAX ECR response code
        Map<String, String> errMap = new LinkedHashMap<>();
        // Keys are matched as exact strings, sign included. Several keys may share one value:
        // eight of them map to "CE", and "201" is the only key without a minus sign.
        errMap.put("-41", "51");
        errMap.put("-126", "51");
        errMap.put("-139", "UC");
        errMap.put("-103", "TO");
        errMap.put("-23", "CF");
        errMap.put("-84", "TN");
        errMap.put("-1001", "AE");
        errMap.put("-20", "CE");
        errMap.put("-30", "CE");
        errMap.put("-40", "CE");
        errMap.put("-83", "CE");
        errMap.put("-110", "CE");
        errMap.put("-127", "CE");
        errMap.put("-185", "CE");
        errMap.put("-188", "CE");
        errMap.put("-113", "NS");
        errMap.put("201", "PE");
        errMap.put("-22", "RE");
        errMap.put("-102", "GE");
        errMap.put("-130", "UE");
        // LinkedHashMap keeps the insertion order above when the map is iterated.
        TptpErrMap = errMap;
    }
}
