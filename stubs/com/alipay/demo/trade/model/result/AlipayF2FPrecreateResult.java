// Stand-in for Alipay's face-to-face demo client (written from its callers): precreate result.
package com.alipay.demo.trade.model.result;

import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.demo.trade.model.TradeStatus;

/**
 * Immutable here; the demo's result also offers isTradeSuccess().
 */
public class AlipayF2FPrecreateResult {
    private final TradeStatus tradeStatus;
    private final AlipayTradePrecreateResponse response;

    public AlipayF2FPrecreateResult(TradeStatus tradeStatus, AlipayTradePrecreateResponse response) {
        this.tradeStatus = tradeStatus;
        this.response = response;
    }

    public TradeStatus getTradeStatus() { return tradeStatus; }
    public AlipayTradePrecreateResponse getResponse() { return response; }
}
