/*
 * Sends analytics events through the ThinkingData SDK. Each public method passes an event name, a
 * key array and the matching values to track. track pairs keys[i] with values[i] in a JSONObject,
 * so the values must be given in the keys' order. It needs at least as many values as keys, since
 * fewer would throw ArrayIndexOutOfBoundsException and extra values are ignored.
 */
package com.car.chaopaoshenglang.ThinkingData;

import com.car.chaopaoshenglang.Utils.MyApplication;
import com.car.chaopaoshenglang.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * Analytics events: each builds its properties and tracks them through the ThinkingData SDK.
 */
public class ThinkinigData {
    private static final String APP_ID = "chaopaoshenglang";

    /**
     * A null value is left out of the properties, because JSONObject.put removes the key for null.
     */
    private static void track(String event, String[] keys, String... values) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                properties.put(keys[i], values[i]);
            }
        } catch (JSONException ignored) {
        }
        // The SDK instance is looked up on every call with the current server base, so a server
        // switch saved in MMKV applies to events at once.
        ThinkingAnalyticsSDK.sharedInstance(MyApplication.getContext(), APP_ID, Utils.checkCurrentService()).track(event, properties);
    }

    /**
     * These 11 keys follow the parameter order of rechargeCancel and rechargeSucceed; reordering
     * either side mislabels the values.
     */
    private static final String[] RECHARGE = {"pay_status", "order_id", "currency_type", "pay_amount", "discount_amount",
            "coupon_id", "coupon_name", "real_amount", "pay_method", "item_name", "item_type"};

    public static void rechargeClick(String itemName, String itemType, String payMethod) {
        track("recharge_click", new String[]{"item_name", "item_type", "pay_method"}, itemName, itemType, payMethod);
    }

    public static void rechargeCancel(String payStatus, String orderId, String currency, String payAmount, String discount,
                                      String couponId, String couponName, String realAmount, String payMethod,
                                      String itemName, String itemType) {
        track("recharge_cancel", RECHARGE, payStatus, orderId, currency, payAmount, discount, couponId, couponName,
                realAmount, payMethod, itemName, itemType);
    }

    public static void rechargeSucceed(String payStatus, String orderId, String currency, String payAmount, String discount,
                                       String couponId, String couponName, String realAmount, String payMethod,
                                       String itemName, String itemType) {
        track("recharge_succeed", RECHARGE, payStatus, orderId, currency, payAmount, discount, couponId, couponName,
                realAmount, payMethod, itemName, itemType);
    }

    public static void couponUsed(String userId, String carId, String mode, String type, String dialogText) {
        track("coupon_used", new String[]{"user_id", "car_id", "mode", "type", "dialog_text"}, userId, carId, mode, type, dialogText);
    }

    public static void messageCheck(String checkType, String mailId, String checkStatus) {
        track("message_check", new String[]{"check_type", "mail_id", "check_status"}, checkType, mailId, checkStatus);
    }
}
