/*
 * Carries the outcome of a payment back to a caller as an Android Parcelable: response code and
 * description, amounts, card and EMV data, merchant and terminal identity, batch counters and DCC
 * details. It is built either empty and filled through setters, or with only a response code and
 * description. writeToParcel then flattens it, and the receiving side rebuilds it through CREATOR
 * and the Parcel constructor. Those two methods form one positional layout of 52 values, so
 * adding, removing or retyping a field must change both at once. toString renders the same fields
 * for logs.
 */
package com.brarovik.cashieragent.transaction.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AidlPayResult implements Parcelable {
    /**
     * Most fields are Strings that stay null until set and cross the Parcel as null; the int
     * fields default to 0, and so does the byte EntryMode.
     */
    private String CallerName;      // 交易请求方名称
    private String TransIndexCode;  // 交易流水号
    /**
     * Unlike AidlPayRequest, where TransType is an int code, here it is a String, so a request
     * parcel cannot be read as a result, or the other way round.
     */
    private String TransType;       // 交易类型描述
    /**
     * CountryCode, CurrencyCode and CurrencyExponent are plain ints written with writeInt; the
     * amounts next to them are Strings, and this class does no arithmetic or formatting on them.
     */
    private int CountryCode;        // 交易国家代码
    private int CurrencyCode;       // 交易货币代码
    private int CurrencyExponent;   // 交易货币指数
    private String TransAmount;     // 金额
    private String OtherAmount;     // 其他金额
    private String TipAmount;       // 小费
    private String BalanceAmount;   // 卡余额
    private String TransDate;       // 交易日期
    private String TransTime;       // 交易时间
    private String RespCode;        // 交易结果响应码
    private String RespDesc;        // 交易结果描述
    /**
     * A single byte; codes above 0x7F such as AidlEntryMode.SWIPE_ENTRY are negative in Java
     * (-112) but pass through writeByte and readByte unchanged.
     */
    private byte EntryMode;         // 刷卡方式
    private String CardNum;         // PAN
    private String Expiry;          // 有效期
    private String CardBrand;       // 卡组织名字
    private String CardHolderName;  // 持卡人姓名
    private String TransId;         // 交易标识id
    private String InvoiceNum;      // 票据流水号
    private String AuthCode;        // 授权号
    private String ReferCode;       // 检索参考号
    private String OriTransId;      // 原交易ID
    /**
     * Unlike most fields these start lower-case, so their setters take a parameter with the same
     * name and must assign through this.; without this. the parameter would be assigned to itself
     * and the field would stay unchanged.
     */
    private int shiftNum;           // 结账号
    private int batchNum;           // 批次号
    private int traceNum;           // 终端流水号
    private String MerchantName;    // 商户名
    private String MerchantAddr;    // 商户地址
    /**
     * MID, TID and the upper-case EMV fields below use the same setter pattern: the parameter
     * repeats the field name, so assignment goes through this.
     */
    private String MID;             // 商户ID
    private String TID;             // 终端ID
    private String IssuerName;      // 发卡行名称
    private String AcquirerName;    // 收卡行名称
    /**
     * The EMV-related values from CSN to IAD are all Strings, sent as twelve writeString calls in
     * a row, so the class keeps whatever text form the producer chose.
     */
    private String CSN;             // 卡号的序列号
    private String UNPRNUM;         // 不可预知的数字
    private String ARQC;            // ARQC码
    private String TC;              // TC码
    private String TVR;             // TVR码
    private String AID;             // AID码
    private String TSI;             // TSI码
    private String ATC;             // ATC码
    private String APPLAB;          // 卡片上的应用标签
    private String APPNAME;         // 优先的应用名称
    private String AIP;             // AIP码
    private String IAD;             // IAD码
    private String PaymentType;     // 支付方式名称
    /**
     * DccCurrency is the only int among the DCC fields; the rest are Strings, so the layout runs
     * writeString, writeInt, writeString at this point.
     */
    private String DccAmount;       // DCC 金额
    private int DccCurrency;        // DCC 币种
    private String DccFee;          // DCC 费用
    private String DccExchangeRate; // DCC 汇率
    private String DccMarkUp;       // DCC 百分比
    private String DccFooterText;   // 持卡人小票页脚

    /**
     * Leaves all 52 fields at their defaults, to be filled through setters.
     */
    public AidlPayResult() {

    }

    /**
     * Sets only RespCode and RespDesc; every other String stays null and every number 0, so the
     * receiver gets a result that carries just the outcome.
     */
    public AidlPayResult(String respCode, String respDesc) {
        RespCode = respCode;
        RespDesc = respDesc;
    }

    /**
     * Reads the 52 values in writeToParcel's order; the types must match too, since reading a
     * String where an int was written misreads that value and every one after it.
     */
    public AidlPayResult(Parcel in) {
        CallerName = in.readString();
        TransIndexCode = in.readString();
        TransType = in.readString();
        CountryCode = in.readInt();
        CurrencyCode = in.readInt();
        CurrencyExponent = in.readInt();
        // The four amounts are read as Strings in the order TransAmount, OtherAmount, TipAmount,
        // BalanceAmount, which is the order writeToParcel sends them.
        TransAmount = in.readString();
        OtherAmount = in.readString();
        TipAmount = in.readString();
        BalanceAmount = in.readString();
        TransDate = in.readString();
        TransTime = in.readString();
        RespCode = in.readString();
        RespDesc = in.readString();
        // EntryMode is the only byte in the layout; this readByte must stay paired with the
        // writeByte on the writing side.
        EntryMode = in.readByte();
        CardNum = in.readString();
        Expiry = in.readString();
        CardBrand = in.readString();
        CardHolderName = in.readString();
        TransId = in.readString();
        InvoiceNum = in.readString();
        AuthCode = in.readString();
        ReferCode = in.readString();
        OriTransId = in.readString();
        // These three counters are the only ints between OriTransId and MerchantName; moving them
        // in one method only would make MerchantName read data written as ints.
        shiftNum = in.readInt();
        batchNum = in.readInt();
        traceNum = in.readInt();
        MerchantName = in.readString();
        MerchantAddr = in.readString();
        MID = in.readString();
        TID = in.readString();
        IssuerName = in.readString();
        AcquirerName = in.readString();
        CSN = in.readString();
        // UNPRNUM through IAD follow CSN as one run of Strings, each read at the position where it
        // is written.
        UNPRNUM = in.readString();
        ARQC = in.readString();
        TC = in.readString();
        TVR = in.readString();
        AID = in.readString();
        TSI = in.readString();
        ATC = in.readString();
        APPLAB = in.readString();
        APPNAME = in.readString();
        AIP = in.readString();
        IAD = in.readString();
        PaymentType = in.readString();
        DccAmount = in.readString();
        // DccCurrency is read as an int between DccAmount and DccFee, as in writeToParcel.
        DccCurrency = in.readInt();
        DccFee = in.readString();
        DccExchangeRate = in.readString();
        DccMarkUp = in.readString();
        // DccFooterText is the last value; a field added to the layout must be read after it here
        // and written after DccFooterText in writeToParcel.
        DccFooterText = in.readString();
    }

    /**
     * The framework finds this static field by name to rebuild instances; createFromParcel
     * delegates to the Parcel constructor, so both paths use one read order.
     */
    public static final Creator<AidlPayResult> CREATOR = new Creator<AidlPayResult>() {
        @Override
        public AidlPayResult createFromParcel(Parcel in) {
            return new AidlPayResult(in);
        }

        @Override
        public AidlPayResult[] newArray(int size) {
            return new AidlPayResult[size];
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

    public String getTransType() {
        return TransType;
    }

    public void setTransType(String transType) {
        TransType = transType;
    }

    public int getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(int countryCode) {
        CountryCode = countryCode;
    }

    public int getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(int currencyCode) {
        CurrencyCode = currencyCode;
    }

    public int getCurrencyExponent() {
        return CurrencyExponent;
    }

    public void setCurrencyExponent(int currencyExponent) {
        CurrencyExponent = currencyExponent;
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

    public String getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(String tipAmount) {
        TipAmount = tipAmount;
    }

    public String getBalanceAmount() {
        return BalanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        BalanceAmount = balanceAmount;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransTime() {
        return TransTime;
    }

    public void setTransTime(String transTime) {
        TransTime = transTime;
    }

    /**
     * RespCode and RespDesc are the two values the short constructor fills, so they are present
     * even when the rest of the result is empty.
     */
    public String getRespCode() {
        return RespCode;
    }

    public void setRespCode(String respCode) {
        RespCode = respCode;
    }

    public String getRespDesc() {
        return RespDesc;
    }

    public void setRespDesc(String respDesc) {
        RespDesc = respDesc;
    }

    /**
     * Returns the raw byte, so it compares directly with AidlEntryMode constants: getEntryMode()
     * == AidlEntryMode.SWIPE_ENTRY holds for -112.
     */
    public byte getEntryMode() {
        return EntryMode;
    }

    public void setEntryMode(byte entryMode) {
        EntryMode = entryMode;
    }

    public String getCardNum() {
        return CardNum;
    }

    public void setCardNum(String cardNum) {
        CardNum = cardNum;
    }

    public String getExpiry() {
        return Expiry;
    }

    public void setExpiry(String expiry) {
        Expiry = expiry;
    }

    public String getCardBrand() {
        return CardBrand;
    }

    public void setCardBrand(String cardBrand) {
        CardBrand = cardBrand;
    }

    public String getCardHolderName() {
        return CardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        CardHolderName = cardHolderName;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getInvoiceNum() {
        return InvoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        InvoiceNum = invoiceNum;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public String getReferCode() {
        return ReferCode;
    }

    public void setReferCode(String referCode) {
        ReferCode = referCode;
    }

    public String getOriTransId() {
        return OriTransId;
    }

    public void setOriTransId(String oriTransId) {
        OriTransId = oriTransId;
    }

    public int getShiftNum() {
        return shiftNum;
    }

    public void setShiftNum(int shiftNum) {
        this.shiftNum = shiftNum;
    }

    public int getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(int batchNum) {
        this.batchNum = batchNum;
    }

    public int getTraceNum() {
        return traceNum;
    }

    public void setTraceNum(int traceNum) {
        this.traceNum = traceNum;
    }

    public String getMerchantName() {
        return MerchantName;
    }

    public void setMerchantName(String merchantName) {
        MerchantName = merchantName;
    }

    public String getMerchantAddr() {
        return MerchantAddr;
    }

    public void setMerchantAddr(String merchantAddr) {
        MerchantAddr = merchantAddr;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getTID() {
        return TID;
    }

    public void setTID(String TID) {
        this.TID = TID;
    }

    public String getIssuerName() {
        return IssuerName;
    }

    public void setIssuerName(String issuerName) {
        IssuerName = issuerName;
    }

    public String getAcquirerName() {
        return AcquirerName;
    }

    public void setAcquirerName(String acquirerName) {
        AcquirerName = acquirerName;
    }

    public String getCSN() {
        return CSN;
    }

    public void setCSN(String CSN) {
        this.CSN = CSN;
    }

    public String getUNPRNUM() {
        return UNPRNUM;
    }

    public void setUNPRNUM(String UNPRNUM) {
        this.UNPRNUM = UNPRNUM;
    }

    public String getARQC() {
        return ARQC;
    }

    public void setARQC(String ARQC) {
        this.ARQC = ARQC;
    }

    public String getTC() {
        return TC;
    }

    public void setTC(String TC) {
        this.TC = TC;
    }

    public String getTVR() {
        return TVR;
    }

    public void setTVR(String TVR) {
        this.TVR = TVR;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    public String getTSI() {
        return TSI;
    }

    public void setTSI(String TSI) {
        this.TSI = TSI;
    }

    public String getATC() {
        return ATC;
    }

    public void setATC(String ATC) {
        this.ATC = ATC;
    }

    public String getAPPLAB() {
        return APPLAB;
    }

    public void setAPPLAB(String APPLAB) {
        this.APPLAB = APPLAB;
    }

    public String getAPPNAME() {
        return APPNAME;
    }

    public void setAPPNAME(String APPNAME) {
        this.APPNAME = APPNAME;
    }

    public String getAIP() {
        return AIP;
    }

    public void setAIP(String AIP) {
        this.AIP = AIP;
    }

    public String getIAD() {
        return IAD;
    }

    public void setIAD(String IAD) {
        this.IAD = IAD;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getDccAmount() {
        return DccAmount;
    }

    public void setDccAmount(String dccAmount) {
        DccAmount = dccAmount;
    }

    public int getDccCurrency() {
        return DccCurrency;
    }

    public void setDccCurrency(int dccCurrency) {
        DccCurrency = dccCurrency;
    }

    public String getDccFee() {
        return DccFee;
    }

    public void setDccFee(String dccFee) {
        DccFee = dccFee;
    }

    public String getDccExchangeRate() {
        return DccExchangeRate;
    }

    public void setDccExchangeRate(String dccExchangeRate) {
        DccExchangeRate = dccExchangeRate;
    }

    public String getDccMarkUp() {
        return DccMarkUp;
    }

    public void setDccMarkUp(String dccMarkUp) {
        DccMarkUp = dccMarkUp;
    }

    public String getDccFooterText() {
        return DccFooterText;
    }

    public void setDccFooterText(String dccFooterText) {
        DccFooterText = dccFooterText;
    }

    /**
     * Prints every field for logs, including CardNum, Expiry and CardHolderName as stored; an
     * unset String shows as 'null' inside quotes.
     */
    @Override
    public String toString() {
        // DccCurrency is printed inside quotes like the String fields even though it is an int,
        // e.g. DccCurrency='0' when unset.
        return "AidlPayResult{" +
                "CallerName='" + CallerName + '\'' +
                ", TransIndexCode='" + TransIndexCode + '\'' +
                ", TransType='" + TransType + '\'' +
                ", CountryCode=" + CountryCode +
                ", CurrencyCode=" + CurrencyCode +
                ", CurrencyExponent=" + CurrencyExponent +
                ", TransAmount='" + TransAmount + '\'' +
                ", OtherAmount='" + OtherAmount + '\'' +
                ", TipAmount='" + TipAmount + '\'' +
                ", BalanceAmount='" + BalanceAmount + '\'' +
                ", TransDate='" + TransDate + '\'' +
                ", TransTime='" + TransTime + '\'' +
                ", RespCode='" + RespCode + '\'' +
                ", RespDesc='" + RespDesc + '\'' +
                ", EntryMode=" + EntryMode +
                ", CardNum='" + CardNum + '\'' +
                ", Expiry='" + Expiry + '\'' +
                ", CardBrand='" + CardBrand + '\'' +
                ", CardHolderName='" + CardHolderName + '\'' +
                ", TransId='" + TransId + '\'' +
                ", InvoiceNum='" + InvoiceNum + '\'' +
                ", AuthCode='" + AuthCode + '\'' +
                ", ReferCode='" + ReferCode + '\'' +
                ", OriTransId='" + OriTransId + '\'' +
                ", shiftNum=" + shiftNum +
                ", batchNum=" + batchNum +
                ", traceNum=" + traceNum +
                ", MerchantName='" + MerchantName + '\'' +
                ", MerchantAddr='" + MerchantAddr + '\'' +
                ", MID='" + MID + '\'' +
                ", TID='" + TID + '\'' +
                ", IssuerName='" + IssuerName + '\'' +
                ", AcquirerName='" + AcquirerName + '\'' +
                ", CSN='" + CSN + '\'' +
                ", UNPRNUM='" + UNPRNUM + '\'' +
                ", ARQC='" + ARQC + '\'' +
                ", TC='" + TC + '\'' +
                ", TVR='" + TVR + '\'' +
                ", AID='" + AID + '\'' +
                ", TSI='" + TSI + '\'' +
                ", ATC='" + ATC + '\'' +
                ", APPLAB='" + APPLAB + '\'' +
                ", APPNAME='" + APPNAME + '\'' +
                ", AIP='" + AIP + '\'' +
                ", IAD='" + IAD + '\'' +
                ", PaymentType='" + PaymentType + '\'' +
                ", DccAmount='" + DccAmount + '\'' +
                ", DccCurrency='" + DccCurrency + '\'' +
                ", DccFee='" + DccFee + '\'' +
                ", DccExchangeRate='" + DccExchangeRate + '\'' +
                ", DccMarkUp='" + DccMarkUp + '\'' +
                ", DccFooterText='" + DccFooterText + '\'' +
                '}';
    }

    /**
     * 0 signals that none of the flattened values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted; this sequence is the wire layout, so the Parcel constructor must
     * read the same 52 values in the same order with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // First come the caller and transaction identifiers, the amounts, date, time and response,
        // with three ints after TransType.
        dest.writeString(CallerName);
        dest.writeString(TransIndexCode);
        dest.writeString(TransType);
        // CountryCode, CurrencyCode and CurrencyExponent are written as ints in that order, after
        // the three Strings CallerName, TransIndexCode and TransType.
        dest.writeInt(CountryCode);
        dest.writeInt(CurrencyCode);
        dest.writeInt(CurrencyExponent);
        dest.writeString(TransAmount);
        dest.writeString(OtherAmount);
        dest.writeString(TipAmount);
        dest.writeString(BalanceAmount);
        dest.writeString(TransDate);
        dest.writeString(TransTime);
        dest.writeString(RespCode);
        dest.writeString(RespDesc);
        // The one byte in the layout; it must match readByte in the Parcel constructor.
        dest.writeByte(EntryMode);
        dest.writeString(CardNum);
        dest.writeString(Expiry);
        dest.writeString(CardBrand);
        dest.writeString(CardHolderName);
        dest.writeString(TransId);
        dest.writeString(InvoiceNum);
        dest.writeString(AuthCode);
        dest.writeString(ReferCode);
        dest.writeString(OriTransId);
        // Three ints in a row between two Strings; their order must match the reads of shiftNum,
        // batchNum and traceNum.
        dest.writeInt(shiftNum);
        dest.writeInt(batchNum);
        dest.writeInt(traceNum);
        // Merchant, terminal and bank names follow as Strings, matching the reader's run from
        // MerchantName to AcquirerName.
        dest.writeString(MerchantName);
        dest.writeString(MerchantAddr);
        dest.writeString(MID);
        dest.writeString(TID);
        dest.writeString(IssuerName);
        dest.writeString(AcquirerName);
        // The twelve EMV-related Strings, CSN to IAD, go out as one block.
        dest.writeString(CSN);
        dest.writeString(UNPRNUM);
        dest.writeString(ARQC);
        dest.writeString(TC);
        dest.writeString(TVR);
        dest.writeString(AID);
        dest.writeString(TSI);
        dest.writeString(ATC);
        dest.writeString(APPLAB);
        dest.writeString(APPNAME);
        dest.writeString(AIP);
        dest.writeString(IAD);
        dest.writeString(PaymentType);
        dest.writeString(DccAmount);
        // The single int inside the DCC block.
        dest.writeInt(DccCurrency);
        dest.writeString(DccFee);
        dest.writeString(DccExchangeRate);
        dest.writeString(DccMarkUp);
        // Last value written; a new field appended after it must also be read last.
        dest.writeString(DccFooterText);
    }
}
