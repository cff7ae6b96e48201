/*
 * Sends a periodic heartbeat through the given monitor service on one background thread. schedule
 * creates a single-thread scheduler that calls run at once and then every duration seconds, 900 by
 * default. A later setDuration applies only at the next schedule after a shutdown, and a duration
 * of zero or less makes scheduleAtFixedRate throw. shutdown stops the scheduler and clears it, so
 * schedule can start a fresh one.
 */
package com.car.chaopaoshenglang.Alipay;

import com.alipay.demo.trade.service.AlipayMonitorService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 交易保障心跳: 每 duration 秒向 monitorService 发送一次心跳 */
public class HbRunner implements Runnable {
    private final AlipayMonitorService monitorService;
    private ScheduledExecutorService executor;
    private long duration = 900;

    public HbRunner(AlipayMonitorService monitorService) {
        this.monitorService = monitorService;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public synchronized void schedule() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleAtFixedRate(this, 0, duration, TimeUnit.SECONDS);
        }
    }

    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void run() {
        monitorService.heartbeatSyn();
    }
}
