// Stand-in for Alipay's face-to-face demo client (written from its callers): answers a precreate locally
// with a QR link made from the order; contacts nothing and never pays.
package com.alipay.demo.trade.service.impl;

import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.demo.trade.model.TradeStatus;
import com.alipay.demo.trade.model.builder.AlipayTradePrecreateRequestBuilder;
import com.alipay.demo.trade.model.result.AlipayF2FPrecreateResult;
import com.alipay.demo.trade.service.AlipayTradeService;

public class AlipayTradeServiceImpl implements AlipayTradeService {
    @Override
    public AlipayF2FPrecreateResult tradePrecreate(AlipayTradePrecreateRequestBuilder builder) {
        String no = builder.getOutTradeNo();
        if (no == null || no.isEmpty() || builder.getTotalAmount() == null || builder.getTotalAmount().isEmpty()) {
            return new AlipayF2FPrecreateResult(TradeStatus.FAILED, null);
        }
        AlipayTradePrecreateResponse response = new AlipayTradePrecreateResponse();
        response.setOutTradeNo(no);
        response.setQrCode("https://qr.alipay.com/stub/" + no);
        return new AlipayF2FPrecreateResult(TradeStatus.SUCCESS, response);
    }
}
