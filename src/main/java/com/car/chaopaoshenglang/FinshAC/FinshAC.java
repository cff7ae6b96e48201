/*
 * Shows the result of buying a car. It takes the car (Car_config) and a payment-success flag from
 * the launching Intent, then fills in the car's image, name, description and a congratulation
 * line. On failure, the button, status icon and message switch to a retry state. On success, the
 * main button saves the car and opens RealModelAC in real-drive mode. The back button and system
 * back both lead to the main activity.
 */
package com.car.chaopaoshenglang.FinshAC;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.RealModelAC.RealModelAC;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.OnClickUtils;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;

public class FinshAC extends BaseAC {

    Car_config carlistInfo;
    boolean paySucess;
    @Override
    protected void setUpViewAndData(Bundle savedInstanceState){
        setContentView(R.layout.finsh_ac);
        ScreenUtils.checkShowDilog(this);

        bindBtn();
    }
    private void bindBtn(){

        Intent intent = getIntent();
        carlistInfo = (Car_config) intent.getSerializableExtra("carlistInfo");

        // A missing "sucess" extra counts as a successful payment.
        paySucess = intent.getBooleanExtra("sucess",true);

        Button realDrive = findViewById(R.id.finsh_real_drive);
        MyListener myListener = new MyListener();
        realDrive.setOnClickListener(myListener);

        findViewById(R.id.backBtn).setOnClickListener(myListener);

        setCarData(carlistInfo);
    }
    private void setCarData(Car_config carlistInfo) {
        this.carlistInfo = carlistInfo;
        // With no car in the Intent, the views keep their layout defaults, but the buttons are
        // already wired.
        if (this.carlistInfo == null) {
            return;
        }

        ImageView imageView = findViewById(R.id.carImageView);
        String imageName;
        // The drawable name is the lower-cased picture name with its first hyphen turned into an
        // underscore. For example, "AB-CD" becomes "ab_cd". Only the first two hyphen-separated
        // parts are kept, so "a-b-c" becomes "a_b".
        if(carlistInfo.getPicture().toLowerCase().contains("-")){
            String[] strArr = carlistInfo.getPicture().toLowerCase().split("-");
            imageName = strArr[0]+"_"+strArr[1];
        }else{
            imageName =  carlistInfo.getPicture().toLowerCase();
        }
        // getIdentifier returns 0 when no bundled drawable has that name. In that case the image
        // is loaded from the remote URL with a "_big.png" suffix, and zhanwei_image is shown if
        // the load fails.
        int drawableId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        if (drawableId > 0) {
            imageView.setImageResource(drawableId);
        }else{
            try {
                String url = ConstantString.Car_Image_Show_Url + imageName+"_big.png";
                Picasso.get().load(url).error(R.drawable.zhanwei_image).into(imageView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        TextView carName = findViewById(R.id.carName);
        carName.setText(String.format("%s", this.carlistInfo.getName()));
        TextView carDesc = findViewById(R.id.carDesc);
        carDesc.setText(this.carlistInfo.getDesc());

        TextView pay_text = findViewById(R.id.gongxiText);
        // The price is divided by 10000 to show it in 万 (ten-thousands). For example, a price of
        // 3000000 shows as 300.
        pay_text.setText(MessageFormat.format("恭喜老板喜提{0}万 - {1}\n快去享受TA带来的极致声浪吧~", carlistInfo.getRmb_price() / 10000, carlistInfo.getName()));

        // The failure branch runs after the success text is set and overwrites it. The button
        // label becomes "上一步" to match its finish() action in the listener.
        if(paySucess==false){
            Button realDrive = findViewById(R.id.finsh_real_drive);
            realDrive.setText("上一步");

            ImageView statusIcon = findViewById(R.id.statusIcon);
            statusIcon.setBackgroundResource(R.drawable.payment_icon_shibai);

            pay_text.setText("对不起，支付失败\n 请检查网格后后试");
        }

    }
    private class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    gotoMainActivity(FinshAC.this);
                    break;
                case R.id.finsh_real_drive:
                    // Repeated taps inside the utility's double-click window are ignored, so
                    // RealModelAC is not started twice.
                    if (OnClickUtils.isFastDoubleClick(R.id.finsh_real_drive)) {
                        return;
                    }
                    if(paySucess==true) {
                        gotoRealModel(1);
                    }else{
                        finish();
                    }

                    break;
            }
        }
    }
    @Override
    public void onBackPressed() {
        gotoMainActivity(FinshAC.this);
    }

    private void gotoRealModel(int type){
        // The car is saved as the current car before RealModelAC starts, and CLEAR_TOP removes any
        // activities above an existing RealModelAC. Any type other than 0 sets isRealModel to
        // true. This screen only passes 1.
        Utils.saveCurrentCar(this, carlistInfo);
        Intent intent = new Intent();
        intent.setClass(FinshAC.this, RealModelAC.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable("carlistInfo", carlistInfo);
        if(type==0){
            bundle.putBoolean("isRealModel", false);
        }else {
            bundle.putBoolean("isRealModel", true);
        }
        intent.putExtras(bundle);
        startActivity(intent);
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
