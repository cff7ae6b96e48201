// Stand-in for Alipay's face-to-face demo client (written from its callers): utilities.
package com.alipay.demo.trade.utils;

public class Utils {
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
