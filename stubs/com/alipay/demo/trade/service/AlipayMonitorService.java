// Stand-in for Alipay's face-to-face demo client (written from its callers): monitor (heartbeat) service.
package com.alipay.demo.trade.service;

public interface AlipayMonitorService {
    void heartbeatSyn();
}
