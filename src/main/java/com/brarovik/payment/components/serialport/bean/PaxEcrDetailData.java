/*
 * Holds a transaction result as text fields on top of PaxEcrBaseData, each tagged with the
 * SerialField key it is tied to. Every value, including amounts, dates and times, is a plain
 * string that this class never parses or checks. Each field starts as null until it is set.
 * toString prints every field declared here in declaration order.
 */
package com.brarovik.payment.components.serialport.bean;

import protocol.annotation.SerialField;

public final class PaxEcrDetailData extends PaxEcrBaseData {
    /**
     * The annotation key links a field to its tag, and the Java name can differ from it, so trace
     * a field by its key (for example RSPCODE) rather than by its name.
     */
    @SerialField(name = "STATUS")
    private String status;
    @SerialField(name = "RSPCODE")
    private String respCode;
    @SerialField(name = "RSPTEXT")
    private String respText;
    @SerialField(name = "TXNID")
    private String txnId;
    @SerialField(name = "TXNTYPE")
    private String txnType;
    /**
     * TXNDATE and TXNTIME are separate strings; combining or parsing them is left to callers.
     */
    @SerialField(name = "TXNDATE")
    private String txnDate;
    @SerialField(name = "TXNTIME")
    private String txnTime;
    /**
     * Stored under APPCODE, the same key PaxEcrSerialReqData uses for its approvalCode field.
     */
    @SerialField(name = "APPCODE")
    private String approvalCode;
    /**
     * Holds the PAN value exactly as it was set; nothing here masks or trims it.
     */
    @SerialField(name = "PAN")
    private String pan;
    @SerialField(name = "EXPDATE")
    private String expDate;
    /**
     * AMT and ADJAMT hold amounts as strings; no number format or currency is enforced here.
     */
    @SerialField(name = "AMT")
    private String amt;
    @SerialField(name = "ADJAMT")
    private String adjustAmt;
    @SerialField(name = "ENTRYMODE")
    private String entryMode;
    /**
     * The keys TERMINALID and MERCHANTID map to the short Java names tid and mid.
     */
    @SerialField(name = "TERMINALID")
    private String tid;
    @SerialField(name = "MERCHANTID")
    private String mid;
    @SerialField(name = "CARDTYPE")
    private String cardType;
    @SerialField(name = "CARDHOLDERNAME")
    private String cardHolderName;
    @SerialField(name = "BATCHNO")
    private String batchNum;
    /**
     * Java name and key differ here: refNum is stored under REFERENCENO, while rrn below has its
     * own RRN key.
     */
    @SerialField(name = "REFERENCENO")
    private String refNum;
    @SerialField(name = "TXNNO")
    private String txnNum;
    /**
     * Key TXNCONSEQUENTIALNO, shared with consequenceNum in PaxEcrSerialReqData under a different
     * Java name.
     */
    @SerialField(name = "TXNCONSEQUENTIALNO")
    private String txnConsequenceNum;
    @SerialField(name = "RRN")
    private String rrn;
    @SerialField(name = "APP")
    private String app;
    @SerialField(name = "AID")
    private String aid;
    /**
     * TC, TVR, TSI and ATC use keys identical to their upper-cased Java names.
     */
    @SerialField(name = "TC")
    private String tc;
    @SerialField(name = "TVR")
    private String tvr;
    @SerialField(name = "TSI")
    private String tsi;
    @SerialField(name = "ATC")
    private String atc;
    /**
     * Kept as a string like every other field, not as a boolean.
     */
    @SerialField(name = "NOSIGN")
    private String noSign;
    @SerialField(name = "STT")
    private String stt;

    /**
     * Getters return the stored reference, which is null until a value is set.
     */
    public final String getStatus() {
        return status;
    }

    /**
     * Setters accept any string, null included, without validation or trimming.
     */
    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getRespCode() {
        return respCode;
    }

    public final void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public final String getRespText() {
        return respText;
    }

    public final void setRespText(String respText) {
        this.respText = respText;
    }

    public final String getTxnId() {
        return txnId;
    }

    public final void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public final String getTxnType() {
        return txnType;
    }

    public final void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public final String getTxnDate() {
        return txnDate;
    }

    public final void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public final String getTxnTime() {
        return txnTime;
    }

    public final void setTxnTime(String txnTime) {
        this.txnTime = txnTime;
    }

    public final String getApprovalCode() {
        return approvalCode;
    }

    public final void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public final String getPan() {
        return pan;
    }

    public final void setPan(String pan) {
        this.pan = pan;
    }

    public final String getExpDate() {
        return expDate;
    }

    public final void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public final String getAmt() {
        return amt;
    }

    public final void setAmt(String amt) {
        this.amt = amt;
    }

    public final String getAdjustAmt() {
        return adjustAmt;
    }

    public final void setAdjustAmt(String adjustAmt) {
        this.adjustAmt = adjustAmt;
    }

    public final String getEntryMode() {
        return entryMode;
    }

    public final void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public final String getTid() {
        return tid;
    }

    public final void setTid(String tid) {
        this.tid = tid;
    }

    public final String getMid() {
        return mid;
    }

    public final void setMid(String mid) {
        this.mid = mid;
    }

    public final String getCardType() {
        return cardType;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final String getCardHolderName() {
        return cardHolderName;
    }

    public final void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public final String getBatchNum() {
        return batchNum;
    }

    public final void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public final String getRefNum() {
        return refNum;
    }

    public final void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public final String getTxnNum() {
        return txnNum;
    }

    public final void setTxnNum(String txnNum) {
        this.txnNum = txnNum;
    }

    public final String getTxnConsequenceNum() {
        return txnConsequenceNum;
    }

    public final void setTxnConsequenceNum(String txnConsequenceNum) {
        this.txnConsequenceNum = txnConsequenceNum;
    }

    public final String getRrn() {
        return rrn;
    }

    public final void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public final String getApp() {
        return app;
    }

    public final void setApp(String app) {
        this.app = app;
    }

    public final String getAid() {
        return aid;
    }

    public final void setAid(String aid) {
        this.aid = aid;
    }

    public final String getTc() {
        return tc;
    }

    public final void setTc(String tc) {
        this.tc = tc;
    }

    public final String getTvr() {
        return tvr;
    }

    public final void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public final String getTsi() {
        return tsi;
    }

    public final void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public final String getAtc() {
        return atc;
    }

    public final void setAtc(String atc) {
        this.atc = atc;
    }

    public final String getNoSign() {
        return noSign;
    }

    public final void setNoSign(String noSign) {
        this.noSign = noSign;
    }

    public final String getStt() {
        return stt;
    }

    public final void setStt(String stt) {
        this.stt = stt;
    }

    /**
     * Lists all thirty fields by their Java names, not their keys, and prints null as null; pan
     * and cardHolderName appear exactly as stored. Only fields declared in this class are printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Pairs are appended in declaration order, so a newly added annotated field shows up here
        // only if it is also appended.
        sb.append("PaxEcrDetailData(status=").append(status).append(", respCode=").append(respCode).append(", respText=").append(respText).append(", txnId=").append(txnId)
                .append(", txnType=").append(txnType).append(", txnDate=").append(txnDate).append(", txnTime=").append(txnTime).append(", approvalCode=").append(approvalCode)
                .append(", pan=").append(pan).append(", expDate=").append(expDate).append(", amt=").append(amt).append(", adjustAmt=").append(adjustAmt).append(", entryMode=")
                .append(entryMode).append(", tid=").append(tid).append(", mid=").append(mid).append(", cardType=").append(cardType).append(", cardHolderName=").append(cardHolderName)
                .append(", batchNum=").append(batchNum).append(", refNum=").append(refNum)
                .append(", txnNum=").append(txnNum).append(", txnConsequenceNum=").append(txnConsequenceNum).append(", rrn=").append(rrn).append(", app=").append(app)
                .append(", aid=").append(aid).append(", tc=").append(tc).append(", tvr=").append(tvr).append(", tsi=").append(tsi)
                .append(", atc=").append(atc).append(", noSign=").append(noSign).append(", stt=").append(stt).append(')');
        return sb.toString();
    }
}
