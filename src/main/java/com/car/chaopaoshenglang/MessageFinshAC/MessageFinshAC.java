/*
 * Shows the outcome of a purchase. The Car_config passed under "carlistInfo" supplies the picture
 * and title. The boolean "sucess" extra picks either a success message or a failure state with a
 * retry label, a failure icon and a customer-service line. Every exit, whether the system back
 * key, the top back button or the bottom button, goes through gotoMainActivity.
 */
package com.car.chaopaoshenglang.MessageFinshAC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.squareup.picasso.Picasso;

public class MessageFinshAC extends BaseAC {

    Car_config carlistInfo;
    /**
     * Defaults to true when the extra is absent, so a missing flag shows the success state.
     */
    boolean paySucess;



    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.messagefinsh_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();

    }


    private void bindBtn() {
        Intent intent = getIntent();
        // A null extra makes setCarData return early, before the title, tips and icon are set, so
        // the layout's defaults stay on screen.
        carlistInfo = (Car_config) intent.getSerializableExtra("carlistInfo");
        paySucess = intent.getBooleanExtra("sucess", true);
        Button finshBackBtn = findViewById(R.id.finshBackBtn);
        finshBackBtn.setOnClickListener(new MyListener());
        ImageButton backBtn = findViewById(R.id.backBtn);
        MyListener myListener = new MyListener();
        backBtn.setOnClickListener(myListener);
        setCarData(carlistInfo);


    }


    /**
     * Replaces the default finish so the back key leads to the main screen, the same as both
     * buttons.
     */
    @Override
    public void onBackPressed() {
        gotoMainActivity(MessageFinshAC.this);
    }
    private void setCarData(Car_config carlistInfo) {
        this.carlistInfo = carlistInfo;
        if (this.carlistInfo == null) {
            return;
        }
        //设置图片
        ImageView imageView = findViewById(R.id.msgFinshImageView);
        // A null or empty picture URL leaves the image view untouched; a failed Picasso load shows
        // the placeholder drawable.
        if (this.carlistInfo.getPicture() != null && this.carlistInfo.getPicture().length() > 0) {
            try {
                Picasso.get().load(this.carlistInfo.getPicture())
                        .error(R.drawable.zhanwei_image)
                        .into(imageView);
                imageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //设置标题
        TextView titleTextView = findViewById(R.id.msgFinshTitle);
        titleTextView.setText(this.carlistInfo.getName());
        TextView tipsLabel = findViewById(R.id.msgFinshTips);
        TextView kefuLabel = findViewById(R.id.msgFinshkefu);
        // Success hides the service line. Failure relabels the bottom button, swaps in the failure
        // icon and shows the service line, and the button keeps the same click handler as in the
        // success case.
        if (paySucess) {
            tipsLabel.setText("支付成功");
            kefuLabel.setVisibility(View.GONE);

        } else {
            Button finshBackBtn = findViewById(R.id.finshBackBtn);
            finshBackBtn.setText("重试");
            ImageView statusIcon = findViewById(R.id.statusIcon);
            statusIcon.setBackgroundResource(R.drawable.payment_icon_shibai);
            kefuLabel.setVisibility(View.VISIBLE);
            tipsLabel.setText("支付失败\n您可以重试或联系客服~");

        }
    }
    private class MyListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.backBtn || id == R.id.finshBackBtn) {
                gotoMainActivity(MessageFinshAC.this);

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
