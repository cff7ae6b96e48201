/*
 * Holds the server base addresses and every API endpoint, built once when the class loads. The
 * base comes from Utils.checkCurrentService, which reads the test/formal flag from MMKV. Because
 * these fields are not recomputed, a server switch saved later takes effect only in a new process.
 */
package com.car.chaopaoshenglang.Utils;

/**
 * Server addresses (the base is chosen once, at class load, by Utils.checkCurrentService) and the
 * record folder.
 */
public class ConstantString {
    /**
     * Both bases must stay declared above the endpoints, because Utils.checkCurrentService reads
     * them while this class is still initializing. TestService falls back to FormalService when
     * its property is unset.
     */
    public static final String FormalService = System.getProperty("chaopao.server", "http://localhost:8765");
    public static final String TestService = System.getProperty("chaopao.testserver", FormalService);

    public static String Login = Utils.checkCurrentService() + "/api/login";
    public static String Config = Utils.checkCurrentService() + "/api/config";
    public static String PlayerInfo = Utils.checkCurrentService() + "/api/player";
    public static String MailList = Utils.checkCurrentService() + "/api/mail_list";
    public static String MailRead = Utils.checkCurrentService() + "/api/mail_read";
    public static String CouponUse = Utils.checkCurrentService() + "/api/coupon_use";
    public static String CouponConfirm = Utils.checkCurrentService() + "/api/coupon_confirm";
    public static String CarBuy = Utils.checkCurrentService() + "/api/car_buy";
    public static String GiftBuy = Utils.checkCurrentService() + "/api/gift_buy";
    public static String AopClient = Utils.checkCurrentService() + "/api/aop_client";
    public static String PurchasePrepare = Utils.checkCurrentService() + "/api/purchase_prepare";
    public static String PurchaseCheck = Utils.checkCurrentService() + "/api/purchase_check";
    public static String UploadFileUrl = Utils.checkCurrentService() + "/api/upload";
    public static String FileList = Utils.checkCurrentService() + "/api/file_list";
    public static String NotifyUrl = Utils.checkCurrentService() + "/api/notify";
    public static String Car_Image_Show_Url = Utils.checkCurrentService() + "/images/";

    /**
     * Needs MyApplication.onCreate to have run already, or getContext() is still null.
     */
    public static String RecordFilePath = MyApplication.getContext().getFilesDir() + "/record/";
}
