/*
 * Drives the car and gift purchase screens against the stub server, the way a user would. It opens
 * a car from MainAC's list or the gift from the mail list, enters coupon codes through CouponUseAC
 * and taps pay. The assertions read screen texts, the orders the stub server records and car
 * ownership in SingleCommon's playInfo. Server answers arrive on OkHttp threads, so the tests wait
 * for each screen the app asks for before following it, and they set an order's paid flag to stand
 * for payment.
 */
package com.car.chaopaoshenglang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.car.chaopaoshenglang.BuyCarAC.NewBuyCarAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DialogAC.AddServiceAC;
import com.car.chaopaoshenglang.DialogAC.CouponFinshTipsAC;
import com.car.chaopaoshenglang.DialogAC.CouponUseAC;
import com.car.chaopaoshenglang.DialogAC.PayCodeAC;
import com.car.chaopaoshenglang.DialogAC.PlayVideoAC;
import com.car.chaopaoshenglang.FinshAC.FinshAC;
import com.car.chaopaoshenglang.MessageBuyAC.NewMessageBuyAC;
import com.car.chaopaoshenglang.MessageFinshAC.MessageFinshAC;
import com.car.chaopaoshenglang.MessageListAC.MessageListAC;
import com.car.chaopaoshenglang.PlayerInfoBean.Car_info;
import com.car.chaopaoshenglang.RealModelAC.RealModelAC;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.StubServer;

/**
 * AppTestBase resets the stub server and the app singletons before each test and closes the
 * screens opened through start or follow afterwards.
 */
public class ShopTest extends AppTestBase {
    /**
     * The pay button text for a paid car; %s gets the price after any coupon, for example "58"
     * when DISCOUNT10 is used on a 68 car.
     */
    private static final String BUY = "购买该车型\"驾驶模式声浪\"- %s元";

    /** MainAC -> tap the car row (index = car id - 1). */
    private NewBuyCarAC openCar(int carId) {
        // startMain returns only once the mail list has loaded, so the car rows are filled in by
        // then.
        MainAC main = startMain();
        ((ViewGroup) main.findViewById(R.id.carListLayout)).getChildAt(carId - 1).performClick();
        // follow starts the latest NewBuyCarAC the app asked for and drops any other screen
        // requests, such as a pop-up.
        return follow(NewBuyCarAC.class);
    }

    /**
     * Opens the mail list from MainAC, taps the row at position 1 and follows the gift purchase
     * screen it opens.
     */
    private NewMessageBuyAC openGift() {
        click(startMain(), R.id.messageBtn);
        MessageListAC list = follow(MessageListAC.class);
        ListView lv = list.findViewById(R.id.message_listView);
        lv.performItemClick(null, 1, 1);
        return follow(NewMessageBuyAC.class);
    }

    /**
     * The screen request comes after a server answer, so this waits until any request is queued,
     * then follows the latest one of cls.
     */
    private <T extends Activity> T next(Class<T> cls) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(cls);
    }

    /** Types a code and taps the use button (the double-click guard needs time between taps). */
    private void useCode(Activity buy, String code) {
        ((EditText) buy.findViewById(R.id.code_content)).setText(code);
        // Moves the main looper clock one second forward so that OnClickUtils does not treat the
        // next tap on the same button as a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(buy, R.id.codeUseBtn);
    }

    /** Enters a code, waits for CouponUseAC, taps ok or close and hands its result back. */
    private CouponUseAC coupon(Activity buy, String code, boolean ok) {
        useCode(buy, code);
        CouponUseAC c = next(CouponUseAC.class);
        click(c, ok ? R.id.couponOkBtn : R.id.couponCloseBtn);
        // The coupon screen finishes itself for both the ok and the close button.
        assertTrue(c.isFinishing());
        // Screens built with separate controllers do not pass results to each other, so the result
        // the coupon screen set is handed to the buy screen's onActivityResult here.
        shadowOf(buy).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return c;
    }

    /**
     * Unlike click, this does not idle the looper after the tap, so a test can check the loading
     * circle while the request is still running.
     */
    private void pay(Activity buy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        buy.findViewById(R.id.gotoPayBtn).performClick();
    }

    /**
     * Reads ownership from the player record the app holds; own == 1 means owned, and a car
     * missing from the list counts as not owned.
     */
    private static boolean owns(int carId) {
        for (Car_info c : SingleCommon.getInstance().playInfo.getCar_info()) {
            if (c.getCar_id() == carId) return c.getOwn() == 1;
        }
        return false;
    }

    /**
     * Every purchase test here expects exactly one order on the stub server and returns that one.
     */
    private static StubServer.Order order() {
        assertEquals(1, server.orders.size());
        return server.orders.values().iterator().next();
    }

    /**
     * Reads back the bitmap shown in the pay code image and decodes it with ZXing; decode throws
     * if no QR code can be found.
     */
    private static String qrText(PayCodeAC pay) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.payCodeImageView)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /**
     * The latest dialog is the loading circle, which is shown while a purchase request runs.
     */
    private static boolean circleShowing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void couponCodeChecks() {
        NewBuyCarAC buy = openCar(2);
        ((EditText) buy.findViewById(R.id.code_content)).setText("DISC010");
        // A seven-character code leaves the use button disabled, while the eight- and
        // eleven-character codes below can be submitted.
        assertFalse(buy.findViewById(R.id.codeUseBtn).isEnabled());
        useCode(buy, "NOSUCH01");
        waitForToast("优惠码无效，请检查后重新输入");
        useCode(buy, "EXPIRED2020");
        waitForToast("该优惠券已过期！");
        // Neither rejected code changes the price of car 2.
        assertEquals("¥68", text(buy, R.id.carPrice));
    }

    @Test
    public void discountCouponLowersPriceAndCancelRestores() {
        NewBuyCarAC buy = openCar(2);
        String before = text(buy, R.id.gotoPayBtn);
        coupon(buy, "DISCOUNT10", true);
        // 68 minus the 10 off gives 58, on both the price and the pay button.
        assertEquals("¥58", text(buy, R.id.carPrice));
        assertEquals("已使用优惠码抵扣10元", text(buy, R.id.youhuiquanText));
        assertEquals(String.format(BUY, "58"), text(buy, R.id.gotoPayBtn));
        assertEquals("取消使用", text(buy, R.id.codeUseBtn));
        // Using the code again while it is applied cancels it, which restores the price, the
        // button texts and the empty input.
        useCode(buy, "DISCOUNT10");
        assertEquals("¥68", text(buy, R.id.carPrice));
        // Spaces are removed before comparing, so only the wording and the price must match the
        // text before the coupon.
        assertEquals(before.replace(" ", ""), text(buy, R.id.gotoPayBtn).replace(" ", ""));
        assertEquals("确认使用", text(buy, R.id.codeUseBtn));
        assertEquals("", text(buy, R.id.code_content));
        assertEquals(View.INVISIBLE, buy.findViewById(R.id.youhuiquanText).getVisibility());
    }

    @Test
    public void bindCouponGrantsThatCar() {
        NewBuyCarAC buy = openCar(2);
        coupon(buy, "BINDCAR001", true);
        CouponFinshTipsAC tips = next(CouponFinshTipsAC.class);
        click(tips, R.id.exitBtn);
        assertTrue(tips.isFinishing());
        // BINDCAR001 grants car 2 only, while car 3 stays unowned.
        assertTrue(owns(2));
        assertFalse(owns(3));
    }

    @Test
    public void allCarsCouponGrantsEveryCar() {
        NewBuyCarAC buy = openCar(3);
        coupon(buy, "ALLCARS002", true);
        next(CouponFinshTipsAC.class);
        // ALLCARS002 used on car 3 grants every car from 1 to 4.
        for (int id = 1; id <= 4; id++) assertTrue("car " + id, owns(id));
    }

    @Test
    public void zeroPriceBuyShowsSuccessAndOpensRealModel() {
        NewBuyCarAC buy = openCar(3);
        coupon(buy, "FREEBUY999", true);
        assertEquals("兑换该车型\"驾驶模式声浪\"- 0元", text(buy, R.id.gotoPayBtn));
        pay(buy);
        FinshAC finsh = next(FinshAC.class);
        assertEquals("恭喜老板喜提180万 - 911\n快去享受TA带来的极致声浪吧~", text(finsh, R.id.gongxiText));
        assertTrue(owns(3));
        // A zero-price buy completes without creating an order on the stub server.
        assertTrue(server.orders.isEmpty());
        click(finsh, R.id.finsh_real_drive);
        Intent real = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RealModelAC.class.getName(), real.getComponent().getClassName());
        assertEquals(3, ((Car_config) real.getSerializableExtra("carlistInfo")).getId());
        // The real-drive button opens RealModelAC with car 3's config and the isRealModel flag.
        assertTrue(real.getBooleanExtra("isRealModel", false));
    }

    @Test
    public void qrPaymentPollsUntilPaid() throws Exception {
        NewBuyCarAC buy = openCar(2);
        pay(buy);
        PayCodeAC code = next(PayCodeAC.class);
        StubServer.Order o = order();
        // Car purchases are recorded with action 1 and the car id as actionId; the gift test below
        // expects action 2 with gift id 1.
        assertEquals(1, o.action);
        assertEquals(2, o.actionId);
        assertEquals("https://qr.alipay.com/stub/" + o.id, qrText(code));
        // The loading circle is gone once the payment code is shown.
        assertFalse(circleShowing());
        long until = System.currentTimeMillis() + 3500;
        // Waits 3.5 s of real time while the order is unpaid; no screen may open and the car must
        // stay unowned.
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(owns(2));
        // Once the stub order is marked paid, the next status check succeeds, which opens FinshAC,
        // closes the code screen and grants car 2.
        o.paid = true;
        FinshAC finsh = next(FinshAC.class);
        assertTrue(text(finsh, R.id.gongxiText).startsWith("恭喜老板喜提350万 - Huracan"));
        assertTrue(code.isFinishing());
        assertTrue(owns(2));
    }

    @Test
    public void closingPaymentStopsPolling() {
        ((ViewGroup) startMain().findViewById(R.id.carListLayout)).getChildAt(1).performClick();
        // The buy screen is built with its own controller rather than start so the test can
        // destroy it halfway through.
        Intent i = null;
        for (Intent n; (n = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (n.hasExtra("carlistInfo")) i = n;
        }
        ActivityController<NewBuyCarAC> c = Robolectric.buildActivity(NewBuyCarAC.class, i).setup();
        pay(c.get());
        PayCodeAC code = next(PayCodeAC.class);
        click(code, R.id.exitBtn);
        click(c.get(), R.id.backBtn);
        // The code screen and the buy screen are both closed by now, so paidUnnoticed checks that
        // payment polling stopped.
        c.pause().stop().destroy();
        paidUnnoticed();

        // The buy screen goes while the code is shown, then the code is closed with the back key.
        server.orders.clear();
        // The second case reuses the same intent with a fresh buy screen, after clearing the first
        // order.
        c = Robolectric.buildActivity(NewBuyCarAC.class, i).setup();
        pay(c.get());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<PayCodeAC> shown = Robolectric.buildActivity(PayCodeAC.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        c.pause().stop().destroy();
        shown.get().onBackPressed();
        shown.pause().stop().destroy();
        paidUnnoticed();
    }

    /** Pays the order of car 2 and checks, after more than one polling round, that nothing noticed. */
    private void paidUnnoticed() {
        order().paid = true;
        long until = System.currentTimeMillis() + 4000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(owns(2));
    }

    @Test
    public void pagePaymentQrReachesPayCode() throws Exception {
        // Changes the stub's seed before the app logs in, so the app receives purchase_mode 1 from
        // the server.
        server.seed.getAsJsonObject("player_setting").addProperty("purchase_mode", 1);
        NewBuyCarAC buy = openCar(2);
        pay(buy);
        PayCodeAC code = next(PayCodeAC.class);
        int port = URI.create(System.getProperty("chaopao.server")).getPort();
        // In this mode the QR code holds the stub's payment page address for the order, and no QR
        // URL is kept on SingleCommon.
        assertEquals("http://localhost:" + port + "/PCPaySDK/qrpay?out_trade_no=" + order().id, qrText(code));
        assertNull(SingleCommon.getInstance().currentQrCodeUrl);
    }

    @Test
    public void giftScreenTextsCouponAndService() {
        NewMessageBuyAC gift = openGift();
        // The gift total is 198; the stub player has paid 30, leaving the 168 shown on the pay
        // button.
        assertEquals("累计支付198元,即可获得价值680元的10款超跑声浪", text(gift, R.id.allMoneyText));
        assertTrue(text(gift, R.id.allText).contains("您已支付了30元,仅再需168元即可获得全部10款声浪!\n限时活动 (2023-01-01至2099-12-31)"));
        assertEquals("购买全部10款声浪- 168元", text(gift, R.id.gotoPayBtn));
        coupon(gift, "DISCOUNT10", true);
        assertEquals("已使用优惠码抵扣10元", text(gift, R.id.youhuiquanText));
        // 168 minus the 10 off gives 158.
        assertEquals("购买全部10款声浪- 158元", text(gift, R.id.gotoPayBtn));
        click(gift, R.id.code_tips);
        follow(AddServiceAC.class);
        pay(gift);
        next(PayCodeAC.class);
        // The coupon applied on the gift screen is sent with the order as couponId "1".
        assertEquals("1", order().couponId);
    }

    @Test
    public void giftZeroPriceBuyShowsSuccess() {
        NewMessageBuyAC gift = openGift();
        coupon(gift, "FREEBUY999", true);
        assertEquals("兑换全部10款声浪0元", text(gift, R.id.gotoPayBtn));
        pay(gift);
        MessageFinshAC fin = next(MessageFinshAC.class);
        assertEquals("支付成功", text(fin, R.id.msgFinshTips));
        assertEquals("全系声浪礼包", text(fin, R.id.msgFinshTitle));
        assertTrue(owns(2) && owns(3) && owns(4));
    }

    @Test
    public void giftPaidPurchaseShowsSuccess() {
        NewMessageBuyAC gift = openGift();
        pay(gift);
        PayCodeAC code = next(PayCodeAC.class);
        StubServer.Order o = order();
        assertEquals(2, o.action);
        assertEquals(1, o.actionId);
        o.paid = true;
        MessageFinshAC fin = next(MessageFinshAC.class);
        assertEquals("支付成功", text(fin, R.id.msgFinshTips));
        // After a paid gift purchase the customer service view stays hidden.
        assertEquals(View.GONE, fin.findViewById(R.id.msgFinshkefu).getVisibility());
        assertTrue(code.isFinishing());
        assertTrue(owns(2) && owns(3) && owns(4));
    }

    @Test
    public void videoButtonPlaysBundledClipAndCloses() {
        NewBuyCarAC buy = openCar(2);
        click(buy, R.id.videoImageBtn);
        PlayVideoAC video = follow(PlayVideoAC.class);
        ShadowVideoView v = shadowOf((VideoView) video.findViewById(R.id.videoView));
        // The clip path ends in a resource id, and the next line checks that this id belongs to a
        // raw resource.
        assertEquals("android.resource://" + video.getPackageName() + "/2131689472", v.getVideoPath());
        assertEquals("raw", video.getResources().getResourceTypeName(2131689472));
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        // Finishing playback closes the video screen.
        v.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void alreadyOwnedCarShowsPrepareDesc() {
        NewBuyCarAC buy = openCar(2);
        coupon(buy, "BINDCAR001", true);
        next(CouponFinshTipsAC.class);
        pay(buy);
        // For a car the player already owns, the circle shows while the request runs and then
        // gives way to the server's message; no order is created.
        assertTrue(circleShowing());
        waitForToast("您已拥有该车型声浪，无需重复购买");
        assertFalse(circleShowing());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void networkFailureShowsToastAndDismissesCircle() {
        NewBuyCarAC buy = openCar(2);
        // With the server stopped, the failed request must still dismiss the circle and show the
        // network error toast.
        withServerDown(() -> {
            pay(buy);
            assertTrue(circleShowing());
            waitForToast("网络错误,请稍后再试!");
            assertFalse(circleShowing());
        });
    }

    @Test
    public void couponRules() {
        NewBuyCarAC buy = openCar(4);
        CouponUseAC c = coupon(buy, "DISCOUNT10", false);
        assertEquals("10元优惠券", text(c, R.id.couponName));
        assertEquals("抵扣10元", text(c, R.id.couponDiscount));
        assertEquals("有效期至: 2099-12-31 23:59:59", text(c, R.id.couponExpire));
        assertEquals("已抵扣10元", text(c, R.id.couponText));
        // Closing the coupon screen with its close button leaves the price at ¥18 while the use
        // button still reads as not applied.
        assertEquals("¥18", text(buy, R.id.carPrice));
        assertEquals("确认使用", text(buy, R.id.codeUseBtn));
        c = coupon(buy, "COMMONFREE", true);
        assertEquals("全额抵扣", text(c, R.id.couponDiscount));
        assertEquals("¥0", text(buy, R.id.carPrice));
        // COMMONFREE takes off the whole remaining 18, reported as 18.0, and turns the pay button
        // into the exchange text.
        assertEquals("已使用优惠码抵扣18.0元", text(buy, R.id.youhuiquanText));
        assertEquals("兑换该车型\"驾驶模式声浪\"- 0元", text(buy, R.id.gotoPayBtn));
        ((EditText) buy.findViewById(R.id.code_content)).setText("COMMONFREX");
        // Changing the typed code drops the applied coupon, returning the price to ¥18 and the
        // button to its unused text.
        assertEquals("¥18", text(buy, R.id.carPrice));
        assertEquals("确认使用", text(buy, R.id.codeUseBtn));
        pay(buy);
        next(PayCodeAC.class);
        // The order is then sent with an empty couponId.
        assertEquals("", order().couponId);
    }
}
