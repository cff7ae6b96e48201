// Stand-in for Alipay's face-to-face demo client (written from its callers): trade service.
package com.alipay.demo.trade.service;

import com.alipay.demo.trade.model.builder.AlipayTradePrecreateRequestBuilder;
import com.alipay.demo.trade.model.result.AlipayF2FPrecreateResult;

public interface AlipayTradeService {
    AlipayF2FPrecreateResult tradePrecreate(AlipayTradePrecreateRequestBuilder builder);
}
