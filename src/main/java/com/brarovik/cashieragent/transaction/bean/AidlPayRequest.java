/*
 * Carries a payment request's fields across process boundaries as an Android Parcelable. A caller
 * fills it through the setters, writeToParcel flattens it, and the receiving side rebuilds it
 * through CREATOR, which calls the Parcel constructor. The Parcel constructor and writeToParcel
 * must handle the same fields, with the same types, in the same order, because a Parcel stores
 * values by position with no field names.
 */
package com.brarovik.cashieragent.transaction.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AidlPayRequest implements Parcelable {

    /**
     * String fields may be null; Parcel.writeString and readString carry null through, so an unset
     * field is still null on the receiving side.
     */
    private String CallerName;                  // 请求调用方名称
    private String TransIndexCode;              // 交易流水号
    private int TransType;                      // 交易类型
    private String TransAmount;                 // 金额
    private String OtherAmount;                 // 其他金额
    /**
     * The No* flags and the other int fields default to 0 when never set, and 0 is what the
     * receiver reads for them.
     */
    private int NoPrintReceipt;                 // 是否不打印收据的标识位
    private int CurrencyCode;                   // 交易币种代码
    private String OriTransId;                  // 原交易流水号
    private int OriShift;                       // 原交易班次号
    private int OriBatch;                       // 原交易批次号
    private int OriTrace;                       // 原交易终端流水号
    private int NoConfirmProcedure;             // 是否跳过确认的标识
    private int NoEmptySettleReport;            // 是否跳过空结算报告打印
    private int NoCancelOperation;              // 是否跳过取消操作

    /**
     * Leaves every String null and every int 0 until the setters run.
     */
    public AidlPayRequest() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field to one method but not the
     * other makes every later read land on the wrong value.
     */
    public AidlPayRequest(Parcel in) {
        CallerName = in.readString();
        TransIndexCode = in.readString();
        // TransType is an int here, while AidlPayResult carries its TransType as a String, so the
        // two parcels cannot be read as each other.
        TransType = in.readInt();
        TransAmount = in.readString();
        OtherAmount = in.readString();
        NoPrintReceipt = in.readInt();
        CurrencyCode = in.readInt();
        OriTransId = in.readString();
        OriShift = in.readInt();
        OriBatch = in.readInt();
        OriTrace = in.readInt();
        NoConfirmProcedure = in.readInt();
        NoEmptySettleReport = in.readInt();
        NoCancelOperation = in.readInt();
    }

    /**
     * Parcelable requires this: the framework looks up this static field by name to rebuild
     * objects, and newArray sizes typed arrays of them.
     */
    public static final Creator<AidlPayRequest> CREATOR = new Creator<AidlPayRequest>() {
        @Override
        public AidlPayRequest createFromParcel(Parcel in) {
            return new AidlPayRequest(in);
        }

        @Override
        public AidlPayRequest[] newArray(int size) {
            return new AidlPayRequest[size];
        }
    };

    public String getCallerName() {
        return CallerName;
    }

    public void setCallerName(String callerName) {
        CallerName = callerName;
    }

    public String getTransIndexCode() {
        return TransIndexCode;
    }

    public void setTransIndexCode(String transIndexCode) {
        TransIndexCode = transIndexCode;
    }

    public int getTransType() {
        return TransType;
    }

    public void setTransType(int transType) {
        TransType = transType;
    }

    public String getTransAmount() {
        return TransAmount;
    }

    public void setTransAmount(String transAmount) {
        TransAmount = transAmount;
    }

    public String getOtherAmount() {
        return OtherAmount;
    }

    public void setOtherAmount(String otherAmount) {
        OtherAmount = otherAmount;
    }

    public int getNoPrintReceipt() {
        return NoPrintReceipt;
    }

    public void setNoPrintReceipt(int noPrintReceipt) {
        NoPrintReceipt = noPrintReceipt;
    }

    public int getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(int currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getOriTransId() {
        return OriTransId;
    }

    public void setOriTransId(String oriTransId) {
        OriTransId = oriTransId;
    }

    public int getOriShift() {
        return OriShift;
    }

    public void setOriShift(int oriShift) {
        OriShift = oriShift;
    }

    public int getOriBatch() {
        return OriBatch;
    }

    public void setOriBatch(int oriBatch) {
        OriBatch = oriBatch;
    }

    public int getOriTrace() {
        return OriTrace;
    }

    public void setOriTrace(int oriTrace) {
        OriTrace = oriTrace;
    }

    public int getNoConfirmProcedure() {
        return NoConfirmProcedure;
    }

    public void setNoConfirmProcedure(int noConfirmProcedure) {
        NoConfirmProcedure = noConfirmProcedure;
    }

    public int getNoEmptySettleReport() {
        return NoEmptySettleReport;
    }

    public void setNoEmptySettleReport(int noEmptySettleReport) {
        NoEmptySettleReport = noEmptySettleReport;
    }

    public int getNoCancelOperation() {
        return NoCancelOperation;
    }

    public void setNoCancelOperation(int noCancelOperation) {
        NoCancelOperation = noCancelOperation;
    }

    /**
     * Lists every field for logging; an unset String prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "AidlPayRequest{" +
                "CallerName='" + CallerName + '\'' +
                ", TransIndexCode='" + TransIndexCode + '\'' +
                ", TransType=" + TransType +
                ", TransAmount='" + TransAmount + '\'' +
                ", OtherAmount='" + OtherAmount + '\'' +
                ", NoPrintReceipt=" + NoPrintReceipt +
                ", CurrencyCode=" + CurrencyCode +
                ", OriTransId='" + OriTransId + '\'' +
                ", OriShift=" + OriShift +
                ", OriBatch=" + OriBatch +
                ", OriTrace=" + OriTrace +
                ", NoConfirmProcedure=" + NoConfirmProcedure +
                ", NoEmptySettleReport=" + NoEmptySettleReport +
                ", NoCancelOperation=" + NoCancelOperation +
                '}';
    }

    /**
     * 0 means none of the flattened fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted; this order is the wire layout the Parcel constructor expects, from
     * CallerName first to NoCancelOperation last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CallerName);
        dest.writeString(TransIndexCode);
        dest.writeInt(TransType);
        dest.writeString(TransAmount);
        dest.writeString(OtherAmount);
        dest.writeInt(NoPrintReceipt);
        dest.writeInt(CurrencyCode);
        dest.writeString(OriTransId);
        dest.writeInt(OriShift);
        dest.writeInt(OriBatch);
        dest.writeInt(OriTrace);
        dest.writeInt(NoConfirmProcedure);
        dest.writeInt(NoEmptySettleReport);
        dest.writeInt(NoCancelOperation);
    }
}
