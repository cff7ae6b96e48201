/*
 * Gives the QR code purchase screens shared fields for a coupon id, a trade number and a client
 * response. It also creates one trade service and one monitor service for each screen instance.
 */
package com.car.chaopaoshenglang.BuyCarAC;

import com.alipay.demo.trade.service.AlipayMonitorService;
import com.alipay.demo.trade.service.AlipayTradeService;
import com.alipay.demo.trade.service.impl.AlipayMonitorServiceImpl;
import com.alipay.demo.trade.service.impl.AlipayTradeServiceImpl;
import com.car.chaopaoshenglang.BaseAC.BaseAC;

/** 支付宝扫码购买界面的基类 */
public abstract class AliPayCodeBaseAC extends BaseAC {
    protected String couponId;
    protected String tradeNo;
    protected String aopClientResponse;
    protected AlipayTradeService tradeService = new AlipayTradeServiceImpl();
    protected AlipayMonitorService monitorService = new AlipayMonitorServiceImpl();
}
