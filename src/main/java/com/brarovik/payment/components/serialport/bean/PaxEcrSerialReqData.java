/*
 * Holds the fields of a request as strings tagged with SerialField keys, extending PaxEcrBaseData.
 * Several keys (TXNID, AMT, STATUS, RRN, APPCODE, ADJAMT, TXNCONSEQUENTIALNO) match keys in
 * PaxEcrDetailData, so a value from a detail record can go into the same-keyed field here.
 * toString lists the fields by Java name.
 */
package com.brarovik.payment.components.serialport.bean;

import protocol.annotation.SerialField;

public final class PaxEcrSerialReqData extends PaxEcrBaseData {
    @SerialField(name = "TXNID")
    private String txnId;
    /**
     * CMD and FUNC are free strings; this class defines no allowed values for them.
     */
    @SerialField(name = "CMD")
    private String cmd;
    @SerialField(name = "AMT")
    private String amt;
    @SerialField(name = "FUNC")
    private String func;
    @SerialField(name = "STATUS")
    private String status;
    /**
     * Key DETAIL, stored as a string flag rather than a boolean.
     */
    @SerialField(name = "DETAIL")
    private String detailFlag;
    @SerialField(name = "ECRREF")
    private String ecrRef;
    /**
     * The Java name is consequenceNum, but the key is TXNCONSEQUENTIALNO, the same key as
     * txnConsequenceNum in PaxEcrDetailData.
     */
    @SerialField(name = "TXNCONSEQUENTIALNO")
    private String consequenceNum;
    /**
     * Stored and returned as a plain String, and toString prints it as set.
     */
    @SerialField(name = "PWD")
    private String pwd;
    @SerialField(name = "RRN")
    private String rrn;
    @SerialField(name = "APPCODE")
    private String approvalCode;
    @SerialField(name = "PLAN")
    private String plan;
    @SerialField(name = "ADJAMT")
    private String adjustAmt;
    /**
     * The only mixed-case key in this class; keep the spelling MirrorMsg exactly as written when
     * matching or adding keys.
     */
    @SerialField(name = "MirrorMsg")
    private String mirrorMsg;

    /**
     * Getters return null until the setter is called, and setters store any string, null included,
     * without checks.
     */
    public final String getTxnId() {
        return txnId;
    }

    public final void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public final String getCmd() {
        return cmd;
    }

    public final void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public final String getAmt() {
        return amt;
    }

    public final void setAmt(String amt) {
        this.amt = amt;
    }

    public final String getFunc() {
        return func;
    }

    public final void setFunc(String func) {
        this.func = func;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getDetailFlag() {
        return detailFlag;
    }

    public final void setDetailFlag(String detailFlag) {
        this.detailFlag = detailFlag;
    }

    public final String getEcrRef() {
        return ecrRef;
    }

    public final void setEcrRef(String ecrRef) {
        this.ecrRef = ecrRef;
    }

    public final String getConsequenceNum() {
        return consequenceNum;
    }

    public final void setConsequenceNum(String consequenceNum) {
        this.consequenceNum = consequenceNum;
    }

    public final String getPwd() {
        return pwd;
    }

    public final void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public final String getRrn() {
        return rrn;
    }

    public final void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public final String getApprovalCode() {
        return approvalCode;
    }

    public final void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public final String getPlan() {
        return plan;
    }

    public final void setPlan(String plan) {
        this.plan = plan;
    }

    public final String getAdjustAmt() {
        return adjustAmt;
    }

    public final void setAdjustAmt(String adjustAmt) {
        this.adjustAmt = adjustAmt;
    }

    public final String getMirrorMsg() {
        return mirrorMsg;
    }

    public final void setMirrorMsg(String mirrorMsg) {
        this.mirrorMsg = mirrorMsg;
    }

    /**
     * Prints all fourteen fields of this class in declaration order; only fields declared here are
     * included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PaxEcrSerialReqData(txnId=").append(txnId).append(", cmd=").append(cmd).append(", amt=").append(amt).append(", func=").append(func).append(", status=")
                .append(status).append(", detailFlag=").append(detailFlag).append(", ecrRef=").append(ecrRef).append(", consequenceNum=").append(consequenceNum)
                .append(", pwd=").append(pwd).append(", rrn=").append(rrn).append(", approvalCode=").append(approvalCode).append(", plan=").append(plan)
                .append(", adjustAmt=").append(adjustAmt).append(", mirrorMsg=").append(mirrorMsg).append(')');
        return sb.toString();
    }
}
