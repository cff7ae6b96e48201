/*
 * Lists the shared mails from SingleCommon and routes a tapped mail. It reports the mail as read
 * to the server, logs an analytics event, and then opens either the purchase screen for a joinable
 * gift mail or the detail screen. When the server answers, the matching bean is marked read on the
 * UI thread, and onResume sets the adapter again so rows redraw with the new state. When started
 * with a "mailId" extra, it taps that mail's row itself during setup.
 */
package com.car.chaopaoshenglang.MessageListAC;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.Gift_config;
import com.car.chaopaoshenglang.DataBean.Mail_Info;
import com.car.chaopaoshenglang.MessageBuyAC.NewMessageBuyAC;
import com.car.chaopaoshenglang.MessageDetailAC.MessageDetailAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.ThinkingData.ThinkinigData;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.HttpEntity;
import com.car.chaopaoshenglang.Utils.MyApplication;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MessageListAC extends BaseAC {
    private MessageAdapter mAdapter;
    /**
     * Holds the most recently tapped mail, set by getCurrentMailInfo and read by the routing check
     * and commixData.
     */
    Mail_Info.MailInfoBean mailInfo;
    private ListView listView;


    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.messagelist_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }


    private void bindBtn() {
        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new MyListener());
        listView = findViewById(R.id.message_listView);
        listView.setEmptyView(findViewById(R.id.emptyText));
        // The adapter gets the list object the singleton holds at this moment. setReadStatus later
        // puts a new list into the singleton but keeps the same beans, so read flags still reach
        // the adapter.
        mAdapter = new MessageAdapter(this, SingleCommon.getInstance().mailInfoList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                // The position indexes the singleton's current list, which holds the same beans in
                // the same order as the adapter's list.
                int messageId = SingleCommon.getInstance().mailInfoList.get(positon).getId();
                // Routing below does not wait for this request, so the read style appears only
                // after the response and a redraw.
                readMail(messageId);
                ThinkinigData.messageCheck("2", String.valueOf(messageId), "1");
                getCurrentMailInfo(messageId);
                // A gift mail that is open to join (gift_enable 1) skips the detail screen when
                // its gift is in the config, which commixData needs.
                if (mailInfo.getMail_type() == 1 && mailInfo.getGift_enable() == 1 && getGifInfo(mailInfo) != null) {
                    gotoMessageBuy(commixData());
                } else {
                    gotoMessageDetail(messageId);
                }
            }
        });
        // Opened for one mail (the pop-up mail's button in MainAC): tap its row.
        for (int i = 0; i < SingleCommon.getInstance().mailInfoList.size(); i++) {
            if (SingleCommon.getInstance().mailInfoList.get(i).getId() == getIntent().getIntExtra("mailId", -1)) {
                listView.performItemClick(null, i, i);
            }
        }
    }

    /**
     * Leaves mailInfo as it was when no bean matches.
     */
    private void getCurrentMailInfo(int messageID) {

        for (Mail_Info.MailInfoBean item : SingleCommon.getInstance().mailInfoList) {
            if (item.getId() == messageID) {
                mailInfo = item;
                break;
            }
        }
    }

    private void gotoMessageBuy(Car_config carConfig){
        Intent intent = new Intent();
        intent.setClass(this, NewMessageBuyAC.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("carlistInfo", carConfig);
        intent.putExtras(bundle);
        this.startActivity(intent);

    }

    /**
     * Searches the gift config in order for the mail's gift_id and returns null when the config
     * list is null or has no such id.
     */
    private Gift_config getGifInfo(Mail_Info.MailInfoBean mailInfoBean) {
        if (SingleCommon.getInstance().serverData.getGift_config() == null) {
            return null;
        }
        List<Gift_config> gift_list = SingleCommon.getInstance().serverData.getGift_config();
        for(Gift_config item : gift_list){
            if(item.getId() == mailInfoBean.getGift_id()){
                return item;
            }
        }
        return null;


    }

    /**
     * Merges mail text and money figures with the gift's id and price. It is called only after
     * getGifInfo returned non-null, since requireNonNull would throw otherwise.
     */
    private Car_config commixData(){
        Car_config carConfig = new Car_config();
        carConfig.setName(mailInfo.getTitle());
        carConfig.setId(Objects.requireNonNull(getGifInfo(mailInfo)).getId());
        carConfig.setPicture(mailInfo.getPic_url());
        carConfig.setDesc(mailInfo.getContent());
        carConfig.setIncar_buy_price(Objects.requireNonNull(getGifInfo(mailInfo)).getPrice());
        carConfig.setMoney_total(mailInfo.getMoney_total());
        carConfig.setMoney_purchased(mailInfo.getMoney_purchased());
        carConfig.setMoney_need(mailInfo.getMoney_need());
        carConfig.setSub_title(mailInfo.getSub_title());
        carConfig.setSub_title_time(mailInfo.getSub_title_time());
        return carConfig;

    }

    /**
     * Rebuilds the list in the same order, sets read to 1 on each bean with the given id, and
     * stores the new list in the singleton. Because the beans themselves change, the adapter's
     * older list reference sees the flag too.
     */
    private void setReadStatus(int mailId) {
        List<Mail_Info.MailInfoBean> mailList = new ArrayList<Mail_Info.MailInfoBean>();
        for (Mail_Info.MailInfoBean item : SingleCommon.getInstance().mailInfoList) {
            if (item.getId() == mailId) {
                item.setRead(1);
            }
            mailList.add(item);
        }
        SingleCommon.getInstance().mailInfoList = mailList;
    }

    private void readMail(int mailId) {
        // OkHttp calls back on a background thread, so the status change is posted with
        // runOnUiThread. Any HTTP response marks the mail read, since the body is parsed without a
        // status check; a network failure only logs and leaves the flag unchanged.
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE", "Network Response!");
                String result = response.body().string();
                Gson gson = new Gson();
                Mail_Info result2 = gson.fromJson(result, Mail_Info.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setReadStatus(mailId);
                    }
                });

            }
        });
        // Form fields for the read call: the mail id, a fixed platform value, the stored access
        // token, and this app's package name and version.
        RequestBody formBody = new FormBody.Builder()
                .add("mail_id", String.valueOf(mailId))
                .add("platform", "Byd")
                .add("access_token", Utils.getToken(MyApplication.getContext()))
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.MailRead, "POST", formBody);
        httpEntity.request();
    }

    /**
     * Passes only the id; MessageDetailAC looks the mail up again in the singleton list and
     * finishes if no bean matches.
     */
    private void gotoMessageDetail(int messageId) {
        Intent intent = new Intent();
        intent.setClass(this, MessageDetailAC.class);
        Bundle bundle = new Bundle();
        bundle.putInt("messageId",messageId);
        intent.putExtras(bundle);
        this.startActivity(intent);

    }


    private class MyListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backBtn) {
                finish();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the adapter again makes every row rebuild, so a mail marked read while another
        // screen was on top shows its read style on return.
        listView.setAdapter(mAdapter);
    }
}
