// Stand-in for Alipay's face-to-face demo client (written from its callers): counts heartbeats, sends nothing.
package com.alipay.demo.trade.service.impl;

import com.alipay.demo.trade.service.AlipayMonitorService;

public class AlipayMonitorServiceImpl implements AlipayMonitorService {
    public volatile int heartbeats;

    @Override
    public void heartbeatSyn() {
        heartbeats++;
    }
}
