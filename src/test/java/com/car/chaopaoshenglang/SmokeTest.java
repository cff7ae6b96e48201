package com.car.chaopaoshenglang;

import static org.junit.Assert.assertEquals;

import com.car.chaopaoshenglang.SingleCommon.SingleCommon;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void startLoads() {
        startMain();
        assertEquals(4, SingleCommon.getInstance().serverData.getCar_config().size());
    }
}
