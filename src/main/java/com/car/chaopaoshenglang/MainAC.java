/*
 * Runs the launcher's startup chain and its car list. loadData makes sure a device id exists in
 * MMKV, then post sends four form requests in order: login, config, player info and mail list.
 * onAnswer handles each answer on the UI thread and starts the next request only when codeOk
 * accepts the code; the login step also continues on 1002. Results go into the SingleCommon
 * singleton, and showCars reads them to build one row per visible car, sorted by display order.
 * The first mail with a picture opens ActivityAdvertAC, and confirming it opens that mail in
 * MessageListAC.
 */
package com.car.chaopaoshenglang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.BuyCarAC.NewBuyCarAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.JsonRootBean;
import com.car.chaopaoshenglang.DataBean.Mail_Info;
import com.car.chaopaoshenglang.DialogAC.ActivityAdvertAC;
import com.car.chaopaoshenglang.DialogAC.NeedUpdateAC;
import com.car.chaopaoshenglang.DriveModelAC.DriveModelAC;
import com.car.chaopaoshenglang.MessageListAC.MessageListAC;
import com.car.chaopaoshenglang.MyCarListAC.MyCarListAC;
import com.car.chaopaoshenglang.MyInfoAC.MyInfoAC;
import com.car.chaopaoshenglang.PlayerInfoBean.Car_info;
import com.car.chaopaoshenglang.PlayerInfoBean.PlayJsonRootBean;
import com.car.chaopaoshenglang.PlayerInfoBean.Player_info;
import com.car.chaopaoshenglang.RealModelAC.RealModelAC;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.Dialog;
import com.car.chaopaoshenglang.Utils.HttpEntity;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Launcher: logs in, loads config, player and mails, lists the server's cars and opens the other screens.
 */
public class MainAC extends BaseAC {
    /**
     * Step ids that post passes along and onAnswer switches on to know which answer arrived. LOGIN
     * is the only step sent without an access token.
     */
    private static final int LOGIN = 0, CONFIG = 1, PLAYER = 2, MAILS = 3;
    /**
     * The mail shown in the advert dialog, kept so onActivityResult knows which mail to open. It
     * stays null when no mail has a picture.
     */
    Mail_Info.MailInfoBean popMail;

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.main_ac);
        ScreenUtils.checkShowDilog(this);
        // The folder is created before its path is handed to the engine; mkdirs just returns false
        // if the folder already exists.
        new File(ConstantString.RecordFilePath).mkdirs();
        jniApis.writePath(ConstantString.RecordFilePath);
        MyListener listener = new MyListener();
        findViewById(R.id.myInfoBtn).setOnClickListener(listener);
        findViewById(R.id.myCarListBtn).setOnClickListener(listener);
        findViewById(R.id.messageBtn).setOnClickListener(listener);
        findViewById(R.id.driveModelBtn).setOnClickListener(listener);
        loadData();
    }

    private void loadData() {
        // Without a network nothing is requested; Event calls loadData again when a
        // NetworkReTryClick event arrives.
        if (!Utils.checkNetWorkTips()) {
            return;
        }
        MMKV mmkv = MMKV.defaultMMKV();
        // A random UUID is stored under device_id on the first run and reused on later launches
        // while MMKV keeps it, so every login sends the same id.
        String deviceId = mmkv.decodeString("device_id");
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            mmkv.encode("device_id", deviceId);
        }
        // The progress circle stays up across all four requests. It is dismissed on a network
        // failure, on a rejected code, or after the mail answer.
        Dialog.circleShowDialog(this, true);
        post(ConstantString.Login, form().add("device_id", deviceId), LOGIN);
    }

    /**
     * Fields common to every request. A new builder is made on each call, because post appends the
     * token to the builder it receives.
     */
    private FormBody.Builder form() {
        return new FormBody.Builder()
                .add("platform", "Byd")
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(this));
    }

    /**
     * Both callback paths switch to the UI thread with runOnUiThread before touching views or
     * starting the next step.
     */
    private void post(String url, FormBody.Builder form, final int step) {
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(MainAC.this);
                        Dialog.ToastShow(MainAC.this, "网络错误,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback's thread, and only the resulting string is
                // handed to the UI thread.
                final String result = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(step, result);
                    }
                });
            }
        });
        // Every step except LOGIN carries the access token that the login answer saved through
        // Utils.saveLogin.
        if (step != LOGIN) {
            form.add("access_token", Utils.getToken(this));
        }
        httpEntity.setRequestObject(url, "POST", form.build());
        httpEntity.request();
    }

    private void onAnswer(int step, String result) {
        Gson gson = new Gson();
        SingleCommon common = SingleCommon.getInstance();
        switch (step) {
            case LOGIN:
                PlayJsonRootBean login = gson.fromJson(result, PlayJsonRootBean.class);
                // Code 1002 opens NeedUpdateAC with showType 1 and still goes on to save the
                // login. Any other non-zero code goes through codeOk, which ends the chain.
                int code = login.getError_code().getCode();
                if (code == 1002) {
                    showUpdate(1, login.getError_code().getDesc());
                } else if (!codeOk(code, login.getError_code().getDesc())) {
                    return;
                }
                // Only the first player record is used. Its token and id are saved before the
                // config request, so post can attach the token.
                Player_info player = login.getPlayer_info().get(0);
                Utils.saveLogin(player.getAccess_token(), String.valueOf(player.getId()));
                post(ConstantString.Config, form(), CONFIG);
                break;
            case CONFIG:
                JsonRootBean config = gson.fromJson(result, JsonRootBean.class);
                if (!codeOk(config.getError_code().getCode(), config.getError_code().getDesc())) return;
                // Saved only after a good code; showCars and RealModelAC read it later.
                common.serverData = config;
                post(ConstantString.PlayerInfo, form(), PLAYER);
                break;
            case PLAYER:
                PlayJsonRootBean playInfo = gson.fromJson(result, PlayJsonRootBean.class);
                if (!codeOk(playInfo.getError_code().getCode(), playInfo.getError_code().getDesc())) return;
                common.playInfo = playInfo;
                // The cars are drawn as soon as player data arrives, before the mails, because
                // ownership comes from playInfo.
                showCars();
                post(ConstantString.MailList, form(), MAILS);
                break;
            case MAILS:
                Mail_Info mails = gson.fromJson(result, Mail_Info.class);
                if (!codeOk(mails.getError_code().getCode(), mails.getError_code().getDesc())) return;
                Dialog.circleDismiss(this);
                common.mailInfoList = mails.getMail_info();
                // Only the first mail with a non-empty show_pic_url pops up. For example, with
                // mails that have no picture, a picture and a picture, only the second opens
                // ActivityAdvertAC, under request code 1.
                for (Mail_Info.MailInfoBean mail : common.mailInfoList) {
                    if (mail.getShow_pic_url() != null && mail.getShow_pic_url().length() > 0) {
                        popMail = mail;
                        Intent intent = new Intent(this, ActivityAdvertAC.class);
                        intent.putExtra("mailInfo", mail);
                        startActivityForResult(intent, 1);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Returns true only for code 0. Any other code hides the progress circle: 1001 opens
     * NeedUpdateAC with showType 2, and other codes toast the server's desc.
     */
    private boolean codeOk(int code, String desc) {
        if (code == 0) return true;
        Dialog.circleDismiss(this);
        if (code == 1001) {
            showUpdate(2, desc);
        } else {
            Dialog.ToastShow(this, desc, Toast.LENGTH_SHORT);
        }
        return false;
    }

    private void showUpdate(int showType, String desc) {
        Intent intent = new Intent(this, NeedUpdateAC.class);
        intent.putExtra("showType", showType);
        intent.putExtra("tipsText", desc);
        startActivity(intent);
    }

    /**
     * Rebuilt from scratch on every call, including from onRestart, so the owned labels follow
     * playInfo. When config has not loaded yet, it only clears the list.
     */
    private void showCars() {
        LinearLayout carList = findViewById(R.id.carListLayout);
        carList.removeAllViews();
        if (SingleCommon.getInstance().serverData == null) return;
        // Copied before sorting, so serverData keeps the server's order. For example, display
        // orders 3, 1, 2 show as 1, 2, 3, and hidden or deleted cars are skipped.
        List<Car_config> cars = new ArrayList<>(SingleCommon.getInstance().serverData.getCar_config());
        cars.sort(Comparator.comparingInt(Car_config::getDisplay_order));
        for (final Car_config car : cars) {
            if (car.getHide() == 1 || car.getIs_delete() == 1) continue;
            final boolean owned = isOwned(car.getId());
            View row = getLayoutInflater().inflate(R.layout.main_car_item, carList, false);
            ((TextView) row.findViewById(R.id.mainCarName)).setText(car.getName());
            ((TextView) row.findViewById(R.id.mainCarPrice)).setText(String.format("¥%s", (int) car.getIncar_buy_price()));
            ((TextView) row.findViewById(R.id.mainCarOwned)).setText(owned ? "已拥有" : "未拥有");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Owned cars open RealModelAC in real drive mode and are saved as the current
                    // car. Other cars open NewBuyCarAC with just the car extra.
                    Intent intent = new Intent(MainAC.this, owned ? RealModelAC.class : NewBuyCarAC.class);
                    intent.putExtra("carlistInfo", car);
                    if (owned) {
                        Utils.saveCurrentCar(MainAC.this, car);
                        intent.putExtra("isRealModel", true);
                    }
                    startActivity(intent);
                }
            });
            carList.addView(row);
        }
    }

    /**
     * A car counts as owned only when a car_info entry has the same car_id and own equal to 1.
     * Missing player data counts as not owned.
     */
    private boolean isOwned(int carId) {
        PlayJsonRootBean playInfo = SingleCommon.getInstance().playInfo;
        if (playInfo == null || playInfo.getCar_info() == null) return false;
        for (Car_info info : playInfo.getCar_info()) {
            if (info.getCar_id() == carId && info.getOwn() == 1) return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the advert dialog. RESULT_OK from it opens MessageListAC on that
        // mail's id.
        if (requestCode == 1 && resultCode == RESULT_OK && popMail != null) {
            startActivity(new Intent(this, MessageListAC.class).putExtra("mailId", popMail.getId()));
        }
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.myInfoBtn:
                    startActivity(new Intent(MainAC.this, MyInfoAC.class));
                    break;
                case R.id.myCarListBtn:
                    startActivity(new Intent(MainAC.this, MyCarListAC.class));
                    break;
                case R.id.messageBtn:
                    startActivity(new Intent(MainAC.this, MessageListAC.class));
                    break;
                case R.id.driveModelBtn:
                    startActivity(new Intent(MainAC.this, DriveModelAC.class));
                    break;
            }
        }
    }

    /**
     * Sticky, so a retry posted while this screen is stopped is delivered when onStart registers.
     * Removing the event stops a later registration from running loadData a second time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if ("NetworkReTryClick".equals(event)) {
            EventBus.getDefault().removeStickyEvent(event);
            loadData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded because onStart runs again each time the screen returns, and EventBus throws on
        // a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the car list on return, so the ownership labels reflect any change other screens
        // made to SingleCommon.playInfo.
        showCars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
