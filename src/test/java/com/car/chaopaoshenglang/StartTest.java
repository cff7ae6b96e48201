package com.car.chaopaoshenglang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.chaopaoshenglang.AboutAC.AboutAC;
import com.car.chaopaoshenglang.BuyCarAC.NewBuyCarAC;
import com.car.chaopaoshenglang.ContactUsAC.ContactUsAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.Mail_Info;
import com.car.chaopaoshenglang.DevAC.DevAC;
import com.car.chaopaoshenglang.DialogAC.ActivityAdvertAC;
import com.car.chaopaoshenglang.DialogAC.NeedUpdateAC;
import com.car.chaopaoshenglang.DialogAC.NotNetWorkAC;
import com.car.chaopaoshenglang.MessageBuyAC.NewMessageBuyAC;
import com.car.chaopaoshenglang.MessageDetailAC.MessageDetailAC;
import com.car.chaopaoshenglang.MessageListAC.MessageListAC;
import com.car.chaopaoshenglang.MyCarListAC.MyCarListAC;
import com.car.chaopaoshenglang.MyInfoAC.MyInfoAC;
import com.car.chaopaoshenglang.PreferencesAC.PreferencesAC;
import com.car.chaopaoshenglang.QuestionAC.QuestionAC;
import com.car.chaopaoshenglang.RealModelAC.RealModelAC;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends AppTestBase {
    private final List<Intent> started = new ArrayList<>();

    // ---- the six jobs, each from the app's start ----

    @Test
    public void startShowsCarsAndLoadsConfigPlayerMails() {
        MainAC main = startMain();
        SingleCommon c = SingleCommon.getInstance();
        assertEquals(4, c.serverData.getCar_config().size());
        assertEquals(10001, c.playInfo.getPlayer_info().get(0).getId());
        assertEquals(3, c.mailInfoList.size());
        assertEquals("10001", Utils.getUserId());
        assertEquals(c.playInfo.getPlayer_info().get(0).getAccess_token(), Utils.getToken(main));
        assertEquals(4, rows(main).getChildCount());
        assertEquals("G500", rowText(main, 0, R.id.mainCarName));
        assertEquals("已拥有", rowText(main, 0, R.id.mainCarOwned));
        assertEquals("未拥有", rowText(main, 1, R.id.mainCarOwned));
        assertEquals("¥68", rowText(main, 1, R.id.mainCarPrice));
    }

    @Test
    public void noNetworkShowsDialogAndRetryLoadsOnceBack() {
        setNetwork(false);
        MainAC main = start(MainAC.class, new Intent());
        NotNetWorkAC dialog = open(NotNetWorkAC.class);
        click(dialog, R.id.timecountDown_dialog_left);
        assertTrue(dialog.isFinishing());
        dialog = open(NotNetWorkAC.class);
        assertNull(SingleCommon.getInstance().serverData);
        setNetwork(true);
        click(dialog, R.id.timecountDown_dialog_left);
        waitFor(() -> SingleCommon.getInstance().mailInfoList.size() == 3);
        assertEquals(4, rows(main).getChildCount());
        assertNull(EventBus.getDefault().getStickyEvent(String.class));
    }

    @Test
    public void forcedUpdateExitsAndOptionalUpdateCloses() {
        server.minVersion = "1.3.0";
        start(MainAC.class, new Intent());
        NeedUpdateAC forced = open(NeedUpdateAC.class);
        assertEquals(2, forced.getIntent().getIntExtra("showType", 0));
        assertEquals(View.VISIBLE, forced.findViewById(R.id.countdownExRel).getVisibility());
        assertEquals(View.GONE, forced.findViewById(R.id.countdownRel).getVisibility());
        assertEquals("当前版本过低，请更新到最新版本", text(forced, R.id.timecountdownEx_title));
        assertNull(SingleCommon.getInstance().serverData);
        click(forced, R.id.timecountDownEx_dialog_close);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(forced.isFinishing());

        ShadowProcess.clearKilledProcesses();
        server.minVersion = "1.0.0";
        server.latestVersion = "1.3.0";
        startMain();
        NeedUpdateAC optional = open(NeedUpdateAC.class);
        assertEquals(View.VISIBLE, optional.findViewById(R.id.countdownRel).getVisibility());
        assertEquals("发现新版本，建议更新到最新版本", text(optional, R.id.timecountdown_title));
        click(optional, R.id.timecountDown_dialog_left);
        assertTrue(optional.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(4, SingleCommon.getInstance().serverData.getCar_config().size());
    }

    @Test
    public void popupCountsDownClosesAndItsButtonOpensTheMail() {
        MainAC main = startMain();
        Intent adIntent = await(ActivityAdvertAC.class);
        ActivityAdvertAC ad = start(ActivityAdvertAC.class, adIntent);
        waitFor(() -> secondsLeft(ad) <= 7);
        waitFor(() -> text(ad, R.id.countDownTime).equals("（0秒后窗口将自动关闭）"));
        waitFor(ad::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ad).getResultCode());

        ActivityAdvertAC ad2 = start(ActivityAdvertAC.class, adIntent);
        click(ad2, R.id.activityBtn);
        assertTrue(ad2.isFinishing());
        shadowOf(main).receiveResult(adIntent, shadowOf(ad2).getResultCode(), null);
        open(MessageListAC.class);
        MessageDetailAC detail = open(MessageDetailAC.class);
        assertEquals("新车上线", text(detail, R.id.messageTitle));
        waitFor(() -> mailRead(3));
    }

    @Test
    public void mailListMarksReadAndOpensDetailOrGiftBuy() {
        MainAC main = startMain();
        click(main, R.id.messageBtn);
        MessageListAC list = open(MessageListAC.class);
        ListView lv = list.findViewById(R.id.message_listView);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(" — 未读", status(lv, 0));
        tap(lv, 0);
        MessageDetailAC detail = open(MessageDetailAC.class);
        assertEquals("感谢您的使用，祝您驾驶愉快！", text(detail, R.id.messageDesc));
        assertEquals(View.GONE, detail.findViewById(R.id.gotoMessageBuyBtn).getVisibility());
        waitFor(() -> " — 已读".equals(status(lv, 0)));
        assertTrue(mailRead(1));
        assertEquals(" — 未读", status(lv, 1));

        tap(lv, 1);
        Car_config gift = (Car_config) await(NewMessageBuyAC.class).getSerializableExtra("carlistInfo");
        assertEquals("全系声浪礼包", gift.getName());
        assertEquals(1, gift.getId());
        assertEquals(168, (int) gift.getIncar_buy_price());
        assertEquals("168", gift.getMoney_need());
    }

    @Test
    public void myInfoLevelIdVersionDevPanelAndItsScreens() {
        MainAC main = startMain();
        click(main, R.id.myInfoBtn);
        MyInfoAC info = open(MyInfoAC.class);
        assertEquals("Lv. 白银驾手", text(info, R.id.levelText));
        TextView unit = (TextView) ((ViewGroup) info.findViewById(R.id.timeBigText).getParent()).getChildAt(1);
        assertEquals(" 分钟 驾驶时长", unit.getText().toString());
        assertEquals("距离下一个等级还需驾驶160分钟，加油！", text(info, R.id.nextText));
        assertEquals("驾照ID：10001", text(info, R.id.myIDText));
        assertEquals("超跑声浪 版权所有 - ©2019-2023 \nVer 1.2.0(120) ", text(info, R.id.versionText));
        View dev = info.findViewById(R.id.devLayout);
        assertEquals(View.GONE, dev.getVisibility());
        tapHead(info, 11);
        assertEquals(View.VISIBLE, dev.getVisibility());
        click(info, R.id.myinfobtn4);
        await(PreferencesAC.class);
        click(info, R.id.myinfobtn5);
        await(DevAC.class);
        click(info, R.id.myinfobtn1);
        QuestionAC q = open(QuestionAC.class);
        ListView qs = q.findViewById(R.id.questionListView);
        assertEquals(6, qs.getAdapter().getCount());
        View row = qs.getAdapter().getView(0, null, qs);
        assertEquals("声浪是怎么产生的？", ((TextView) row.findViewById(R.id.rowTitle)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.rowText)).getText().length() > 0);
        click(info, R.id.myinfobtn2);
        AboutAC about = open(AboutAC.class);
        assertTrue(text(about, R.id.aboutText).length() > 0);
        click(about, R.id.backBtn);
        assertTrue(about.isFinishing());
        click(info, R.id.myinfobtn3);
        ContactUsAC contact = open(ContactUsAC.class);
        assertTrue(text(contact, R.id.contactText).length() > 0);
        click(contact, R.id.backBtn);
        assertTrue(contact.isFinishing());
    }

    @Test
    public void myCarsPageWithWrapAroundAndOpenRealModel() {
        ownAtStart(1, 2, 3);
        MainAC main = startMain();
        click(main, R.id.myCarListBtn);
        MyCarListAC cars = open(MyCarListAC.class);
        assertEquals("G500 1/3", shown(cars));
        click(cars, R.id.carlist_group_down);
        assertEquals("Huracan 2/3", shown(cars));
        click(cars, R.id.carlist_group_down);
        assertEquals("911 3/3", shown(cars));
        click(cars, R.id.carlist_group_down);
        assertEquals("G500 1/3", shown(cars));
        click(cars, R.id.carlist_group_up);
        assertEquals("911 3/3", shown(cars));
        click(cars, R.id.mycarlist_real_drive);
        Intent real = await(RealModelAC.class);
        assertTrue(real.getBooleanExtra("isRealModel", false));
        assertEquals("911", ((Car_config) real.getSerializableExtra("carlistInfo")).getName());
        click(cars, R.id.mycarlist_local_audition);
        Intent local = await(RealModelAC.class);
        assertFalse(local.getBooleanExtra("isRealModel", true));
        assertEquals("911", ((Car_config) local.getSerializableExtra("carlistInfo")).getName());
    }

    // ---- rules and branches the jobs rest on ----

    @Test
    public void mainRowsSkipHiddenCarsOpenByOwnershipAndRefreshOnReturn() {
        ((JsonObject) server.seed.getAsJsonArray("car_config").get(3)).addProperty("hide", 1);
        ActivityController<MainAC> c = Robolectric.buildActivity(MainAC.class).setup();
        try {
            MainAC main = c.get();
            waitFor(() -> SingleCommon.getInstance().mailInfoList.size() > 0);
            assertEquals(3, rows(main).getChildCount());
            rows(main).getChildAt(0).performClick();
            Intent real = await(RealModelAC.class);
            assertTrue(real.getBooleanExtra("isRealModel", false));
            assertEquals(1, ((Car_config) real.getSerializableExtra("carlistInfo")).getId());
            rows(main).getChildAt(1).performClick();
            Intent buy = await(NewBuyCarAC.class);
            assertEquals(2, ((Car_config) buy.getSerializableExtra("carlistInfo")).getId());
            assertFalse(buy.hasExtra("isRealModel"));
            c.pause().stop();
            SingleCommon.getInstance().playInfo.getCar_info().get(1).setOwn(1);
            c.restart().start().resume();
            assertEquals("已拥有", rowText(main, 1, R.id.mainCarOwned));
            rows(main).getChildAt(1).performClick();
            await(RealModelAC.class);
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void popupIsTheFirstPictureMailExitOpensNothingGiftOpensBuy() {
        server.seed.getAsJsonArray("mail_info").get(1).getAsJsonObject().addProperty("show_pic_url", "http://localhost/x.png");
        MainAC main = startMain();
        Intent adIntent = await(ActivityAdvertAC.class);
        ActivityAdvertAC ad = start(ActivityAdvertAC.class, adIntent);
        assertEquals(2, ((Mail_Info.MailInfoBean) ad.getIntent().getParcelableExtra("mailInfo")).getId());
        click(ad, R.id.exitBtn);
        assertTrue(ad.isFinishing());
        shadowOf(main).receiveResult(adIntent, shadowOf(ad).getResultCode(), null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActivityAdvertAC ad2 = start(ActivityAdvertAC.class, adIntent);
        click(ad2, R.id.activityImageButton);
        shadowOf(main).receiveResult(adIntent, shadowOf(ad2).getResultCode(), null);
        open(MessageListAC.class);
        assertEquals(168, (int) ((Car_config) await(NewMessageBuyAC.class).getSerializableExtra("carlistInfo")).getIncar_buy_price());
    }

    @Test
    public void levelAndNextMinutesAtThresholdEdges() {
        Object[][] cases = {{3599, "超跑新人", "1"}, {3600, "青铜驾手", "120"}, {10799, "青铜驾手", "1"},
                {10800, "白银驾手", "180"}, {21600, "黄金驾手", "240"}, {36000, "钻石驾手", "300"},
                {53999, "钻石驾手", "1"}, {54000, "超跑王者", null}};
        for (Object[] k : cases) {
            int seconds = (Integer) k[0];
            server.seed.getAsJsonObject("player").addProperty("drive_time", seconds);
            MainAC main = start(MainAC.class, new Intent());
            waitFor(() -> SingleCommon.getInstance().playInfo != null
                    && SingleCommon.getInstance().playInfo.getPlayer_info().get(0).getDrive_time() == seconds);
            click(main, R.id.myInfoBtn);
            MyInfoAC info = open(MyInfoAC.class);
            assertEquals("Lv. " + k[1], text(info, R.id.levelText));
            assertEquals(String.valueOf(seconds / 60), text(info, R.id.timeBigText));
            assertEquals(k[2] == null ? "太棒了,您已达到最高等级!" : "距离下一个等级还需驾驶" + k[2] + "分钟，加油！",
                    text(info, R.id.nextText));
        }
    }

    @Test
    public void devPanelNeedsElevenQuickTapsAndStaysUnlocked() {
        MainAC main = startMain();
        click(main, R.id.myInfoBtn);
        MyInfoAC info = open(MyInfoAC.class);
        View dev = info.findViewById(R.id.devLayout);
        tapHead(info, 10);
        assertEquals(View.GONE, dev.getVisibility());
        waitOverASecond();
        tapHead(info, 10);
        assertEquals(View.GONE, dev.getVisibility());
        tapHead(info, 1);
        assertEquals(View.VISIBLE, dev.getVisibility());
        click(main, R.id.myInfoBtn);
        assertEquals(View.VISIBLE, open(MyInfoAC.class).findViewById(R.id.devLayout).getVisibility());
    }

    @Test
    public void mailDetailBuyButtonFollowsGiftEnable() {
        ownAtStart(1, 2, 3, 4);
        MainAC main = startMain();
        click(main, R.id.messageBtn);
        ListView lv = open(MessageListAC.class).findViewById(R.id.message_listView);
        tap(lv, 1);
        MessageDetailAC owned = open(MessageDetailAC.class);
        assertEquals("您已参与", text(owned, R.id.gotoMessageBuyBtn));
        assertFalse(owned.findViewById(R.id.gotoMessageBuyBtn).isEnabled());
        String[] labels = {"不符合活动资格", "立即参与", "您已参与", "活动未开始", "活动已过期"};
        Mail_Info.MailInfoBean gift = SingleCommon.getInstance().mailInfoList.get(1);
        for (int v = 0; v < labels.length; v++) {
            gift.setGift_enable(v);
            MessageDetailAC d = start(MessageDetailAC.class, new Intent().putExtra("messageId", 2));
            assertEquals(labels[v], text(d, R.id.gotoMessageBuyBtn));
            assertEquals(v == 1, d.findViewById(R.id.gotoMessageBuyBtn).isEnabled());
            if (v == 1) {
                click(d, R.id.gotoMessageBuyBtn);
                assertEquals(1, ((Car_config) await(NewMessageBuyAC.class).getSerializableExtra("carlistInfo")).getId());
            }
        }
        gift.setGift_enable(1);
        gift.setGift_id(99); // a gift the config does not hold: the list opens the detail, whose button opens nothing
        tap(lv, 1);
        MessageDetailAC d = open(MessageDetailAC.class);
        click(d, R.id.gotoMessageBuyBtn);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myInfoAndMyCarsOpenWhenTheServerIsUnreachable() {
        withServerDown(() -> {
            MainAC main = start(MainAC.class, new Intent());
            waitForToast("网络错误,请稍后再试!");
            click(main, R.id.myInfoBtn);
            assertEquals("Lv. 1", text(open(MyInfoAC.class), R.id.levelText));
            click(main, R.id.myCarListBtn);
            MyCarListAC cars = open(MyCarListAC.class);
            assertEquals("", text(cars, R.id.carName));
            click(cars, R.id.carlist_group_down);
            click(cars, R.id.mycarlist_real_drive);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            click(cars, R.id.backBtn);
            assertTrue(cars.isFinishing());
        });
    }

    @Test
    public void startAndMyCarsFollowDisplayOrder() {
        ownAtStart(1, 2, 3);
        ((JsonObject) server.seed.getAsJsonArray("car_config").get(2)).addProperty("display_order", 0);
        MainAC main = startMain();
        assertEquals("911", rowText(main, 0, R.id.mainCarName));
        assertEquals("G500", rowText(main, 1, R.id.mainCarName));
        click(main, R.id.myCarListBtn);
        MyCarListAC cars = open(MyCarListAC.class);
        assertEquals("911 1/3", shown(cars));
        click(cars, R.id.carlist_group_down);
        assertEquals("G500 2/3", shown(cars));
    }

    @Test
    public void oneOwnedCarDoesNotPage() {
        MainAC main = startMain();
        click(main, R.id.myCarListBtn);
        MyCarListAC cars = open(MyCarListAC.class);
        assertEquals("G500 1/1", shown(cars));
        click(cars, R.id.carlist_group_down);
        click(cars, R.id.carlist_group_up);
        assertEquals("G500 1/1", shown(cars));
    }

    // ---- helpers ----

    private void ownAtStart(int... ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) a.add(id);
        server.seed.add("start_cars", a);
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up));
    }

    /** Waits until the app asks for cls and returns that intent (earlier requests are dropped). */
    private Intent await(Class<?> cls) {
        started.clear();
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            for (Intent i : started) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    started.clear();
                    started.add(i);
                    return true;
                }
            }
            return false;
        });
        return started.get(0);
    }

    private <T extends Activity> T open(Class<T> cls) {
        return start(cls, await(cls));
    }

    private static LinearLayout rows(MainAC main) {
        return main.findViewById(R.id.carListLayout);
    }

    private static String rowText(MainAC main, int row, int id) {
        return ((TextView) rows(main).getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String status(ListView lv, int row) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.readStatus)).getText().toString();
    }

    private static void tap(ListView lv, int row) {
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapHead(MyInfoAC info, int times) {
        for (int i = 0; i < times; i++) click(info, R.id.myheadBtn);
    }

    private static int secondsLeft(ActivityAdvertAC ad) {
        return Integer.parseInt(text(ad, R.id.countDownTime).replaceAll("\\D", ""));
    }

    private static void waitOverASecond() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String shown(MyCarListAC cars) {
        return text(cars, R.id.carName) + " " + text(cars, R.id.currentCarNumber);
    }

    private static boolean mailRead(int mailId) {
        FormBody body = new FormBody.Builder().add("access_token", Utils.getToken(RuntimeEnvironment.getApplication()))
                .add("package_version", "1.2.0").build();
        try {
            String json = new OkHttpClient().newCall(new Request.Builder().url(ConstantString.MailList).post(body).build())
                    .execute().body().string();
            for (Mail_Info.MailInfoBean m : new Gson().fromJson(json, Mail_Info.class).getMail_info()) {
                if (m.getId() == mailId) return m.getRead() == 1;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return false;
    }
}
