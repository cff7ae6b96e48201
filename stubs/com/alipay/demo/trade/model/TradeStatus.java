// Stand-in for Alipay's face-to-face demo client (written from its callers): precreate outcome.
package com.alipay.demo.trade.model;

public enum TradeStatus {
    SUCCESS, FAILED, UNKNOWN
}
