/*
 * Shows one mail, chosen by the "messageId" intent extra from the shared mail list in
 * SingleCommon, with its picture, title and content. For gift mails (mail_type 1) it also shows a
 * join button whose look and enabled state follow gift_enable. setUpViewAndData sets the layout
 * before bindBtn, because bindBtn looks up views in it, and the activity finishes at once when no
 * mail matches. Tapping the enabled button finds the mail's gift in the server gift config, merges
 * mail and gift into a Car_config and passes it as "carlistInfo" to NewMessageBuyAC.
 */
package com.car.chaopaoshenglang.MessageDetailAC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.Gift_config;
import com.car.chaopaoshenglang.DataBean.Mail_Info;
import com.car.chaopaoshenglang.MessageBuyAC.NewMessageBuyAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Objects;

public class MessageDetailAC extends BaseAC {
    /**
     * Set by getCurrentMailInfo and null when the id is not in the list, in which case bindBtn
     * finishes the activity before any view reads it.
     */
    Mail_Info.MailInfoBean mailInfo;


    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.messagedetail_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }


    private void bindBtn() {
        // Has to run before any view setup, since every step below reads mailInfo.
        getCurrentMailInfo();
        if (mailInfo == null) {
            finish();
            return;
        }
        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new MyListener());
        ImageView messageImageView = findViewById(R.id.messageImageView);
        // A null or empty URL leaves the image view as the layout set it. Otherwise Picasso loads
        // the picture asynchronously and puts in the placeholder drawable if the load fails.
        if (mailInfo.getPic_url() != null && mailInfo.getPic_url().length() > 0) {
            try {
                Picasso.get().load(mailInfo.getPic_url())
                        .error(R.drawable.zhanwei_image)
                        .into(messageImageView);
                messageImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextView massageTitle = findViewById(R.id.messageTitle);
        massageTitle.setText(mailInfo.getTitle());
        TextView messageDesc = findViewById(R.id.messageDesc);
        messageDesc.setText(mailInfo.getContent());
        Button gotoMessageBuy = findViewById(R.id.gotoMessageBuyBtn);
        gotoMessageBuy.setOnClickListener(new MyListener());
        // Only gift mails show the button. Values 0, 2, 3 and 4 give the grey background and a
        // status text, and disable the button; 1 keeps it clickable with the confirm background.
        // Any other value leaves the layout's text, background and enabled state unchanged.
        if (mailInfo.getMail_type() == 1) {
            gotoMessageBuy.setVisibility(View.VISIBLE);
            switch (mailInfo.getGift_enable()) {
                case 0:
                    gotoMessageBuy.setBackgroundResource(R.drawable.msg_cant_pay);
                    gotoMessageBuy.setText("不符合活动资格");
                    gotoMessageBuy.setEnabled(false);
                    break;
                case 1:
                    gotoMessageBuy.setBackgroundResource(R.drawable.jsgm_button_queren);
                    gotoMessageBuy.setText("立即参与");
                    break;
                case 2:
                    gotoMessageBuy.setBackgroundResource(R.drawable.msg_cant_pay);
                    gotoMessageBuy.setText("您已参与");
                    gotoMessageBuy.setEnabled(false);
                    break;
                case 3:
                    gotoMessageBuy.setBackgroundResource(R.drawable.msg_cant_pay);
                    gotoMessageBuy.setText("活动未开始");
                    gotoMessageBuy.setEnabled(false);
                    break;
                case 4:
                    gotoMessageBuy.setBackgroundResource(R.drawable.msg_cant_pay);
                    gotoMessageBuy.setText("活动已过期");
                    gotoMessageBuy.setEnabled(false);
                    break;
            }
        } else {
            // Non-gift mails hide the button, and the scroll view's height is set to match the
            // parent so the text can use the freed space.
            gotoMessageBuy.setVisibility(View.GONE);
            ScrollView scrollView = findViewById(R.id.messageScrollView);
            ViewGroup.LayoutParams parames = scrollView.getLayoutParams();
            parames.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }


    }

    /**
     * The id is 0 when the extra is absent. The first bean with a matching id wins; a null list or
     * no match leaves mailInfo null.
     */
    private void getCurrentMailInfo() {
        Intent intent = getIntent();
        int messageID = intent.getIntExtra("messageId", 0);
        if (SingleCommon.getInstance().mailInfoList == null) {
            return;
        }
        for (Mail_Info.MailInfoBean item : SingleCommon.getInstance().mailInfoList) {
            if (item.getId() == messageID) {
                mailInfo = item;
                break;
            }
        }
    }

    /**
     * Searches the gift config in order for the mail's gift_id. It returns null when the config
     * list is null or holds no such id, e.g. gift_id 7 against ids 3 and 5.
     */
    private Gift_config getGifInfo(Mail_Info.MailInfoBean mailInfoBean) {
        if (SingleCommon.getInstance().serverData.getGift_config() == null) {
            return null;
        }
        List<Gift_config> gift_list = SingleCommon.getInstance().serverData.getGift_config();
        for (Gift_config item : gift_list) {
            if (item.getId() == mailInfoBean.getGift_id()) {
                return item;
            }
        }
        return null;


    }

    /**
     * Builds the purchase screen's input. Name, picture, description, money figures and subtitles
     * come from the mail, while id and price come from the matching gift. requireNonNull throws if
     * the gift is missing, so callers check getGifInfo first.
     */
    private Car_config commixData() {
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
     * Sends the Car_config as a Serializable extra under "carlistInfo"; this activity is not
     * finished, so it stays on the back stack.
     */
    private void gotoMessageBuy(Car_config carConfig) {
        Intent intent = new Intent();
        intent.setClass(this, NewMessageBuyAC.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("carlistInfo", carConfig);
        intent.putExtras(bundle);
        this.startActivity(intent);

    }

    /**
     * One listener class serves both buttons and tells them apart by view id.
     */
    private class MyListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backBtn) {
                finish();
            } else if (v.getId() == R.id.gotoMessageBuyBtn) {
                // Reached only while the button is visible and enabled, which means mail_type 1
                // and a gift_enable that was not disabled above. A gift missing from the config
                // opens nothing.
                if (getGifInfo(mailInfo) != null) gotoMessageBuy(commixData());
            }


        }


    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
