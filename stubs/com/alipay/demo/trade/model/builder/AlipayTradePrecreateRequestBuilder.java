// Stand-in for Alipay's face-to-face demo client (written from its callers): precreate request, fluent setters.
package com.alipay.demo.trade.model.builder;

public class AlipayTradePrecreateRequestBuilder {
    /**
     * Values are only stored; the demo's builder also validates them and serializes them into
     * bizContent.
     */
    private String subject, totalAmount, outTradeNo, storeId, notifyUrl, timeoutExpress;

    public AlipayTradePrecreateRequestBuilder setSubject(String subject) { this.subject = subject; return this; }
    public AlipayTradePrecreateRequestBuilder setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; return this; }
    public AlipayTradePrecreateRequestBuilder setOutTradeNo(String outTradeNo) { this.outTradeNo = outTradeNo; return this; }
    public AlipayTradePrecreateRequestBuilder setStoreId(String storeId) { this.storeId = storeId; return this; }
    public AlipayTradePrecreateRequestBuilder setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; return this; }
    public AlipayTradePrecreateRequestBuilder setTimeoutExpress(String timeoutExpress) { this.timeoutExpress = timeoutExpress; return this; }

    public String getTotalAmount() { return totalAmount; }
    public String getOutTradeNo() { return outTradeNo; }
}
