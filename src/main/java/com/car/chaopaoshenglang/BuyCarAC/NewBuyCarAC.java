/*
 * Screen for buying one car's sound pack: it shows the car passed in the intent, lets the user
 * redeem a coupon code, and then either claims the car for free or runs a QR-code payment. A
 * coupon is looked up on the server and accepted in CouponUseAC, then either applied locally (mode
 * 0, which changes the price checkPayMoney computes) or bound on the server through CouponConfirm
 * (modes 1 and 2). A paid purchase chains AopClient, purchasePrepare and getAliPayCode, each
 * started from the previous step's response, then shows the code and polls purchaseCheck every 3
 * seconds until stopRunner sets exit. The steps share tradeNo, couponId, couponConfig and
 * isUsedCoupon, and coordinate with the code screen through the SingleCommon singleton's
 * purchaseed, isShowingCode and payCodeAC fields. Outcomes end in FinshAC, with the singleton's
 * player and car info updated on success.
 */
package com.car.chaopaoshenglang.BuyCarAC;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.demo.trade.model.builder.AlipayTradePrecreateRequestBuilder;
import com.alipay.demo.trade.model.result.AlipayF2FPrecreateResult;
import com.car.chaopaoshenglang.Alipay.HbRunner;
import com.car.chaopaoshenglang.Alipay.SignUtils;
import com.car.chaopaoshenglang.Alipay.ZXingUtils;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.Coupon_config;
import com.car.chaopaoshenglang.DataBean.JsonRootBean;
import com.car.chaopaoshenglang.DataBean.Purchase_action_info;
import com.car.chaopaoshenglang.DialogAC.CouponFinshTipsAC;
import com.car.chaopaoshenglang.DialogAC.CouponUseAC;
import com.car.chaopaoshenglang.DialogAC.PayCodeAC;
import com.car.chaopaoshenglang.DialogAC.PlayVideoAC;
import com.car.chaopaoshenglang.FinshAC.FinshAC;
import com.car.chaopaoshenglang.PlayerInfoBean.Car_info;
import com.car.chaopaoshenglang.PlayerInfoBean.PlayJsonRootBean;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.ThinkingData.ThinkinigData;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.Dialog;
import com.car.chaopaoshenglang.Utils.HttpEntity;
import com.car.chaopaoshenglang.Utils.KeybordUtil;
import com.car.chaopaoshenglang.Utils.OnClickUtils;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.TimeUtil;
import com.car.chaopaoshenglang.Utils.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewBuyCarAC extends AliPayCodeBaseAC{

    EditText codeEditText;
    ImageButton playBtn;
    /**
     * Coupon accepted in getCouponInfo; checkPayMoney and updatePrice read it whenever
     * isUsedCoupon is true, and clearUsedCoupon sets it back to null.
     */
    Coupon_config couponConfig;
    /**
     * Trimmed code text recorded at the last coupon lookup; afterTextChanged compares against it
     * to drop an applied coupon once the field is edited.
     */
    String currentEditText;
    /**
     * Touches inside this group do not close the soft keyboard in dispatchTouchEvent, so its
     * buttons can be used while typing.
     */
    ConstraintLayout bottomBtnGroup;
    Car_config carlistInfo;
    Button codeUseBtn;
    /**
     * Whole response of the last coupon lookup; used() copies its player info into the singleton,
     * and the lookup's error branch shows its desc.
     */
    PlayJsonRootBean savePlayInfo;

    /**
     * Created by monitorOrderStatus for each successful precreate and null before that; stopRunner
     * uses the null check to tell whether polling ever began.
     */
    HbRunner runner;

    /**
     * True only between used() and clearUsedCoupon; it selects the discounted branch of
     * checkPayMoney and makes codeUseBtn remove the coupon instead of looking one up.
     */
    boolean isUsedCoupon;

    /**
     * Written by stopRunner and read by the polling loop in monitorOrderStatus, which runs on a
     * different thread; volatile makes the write visible so the loop ends after its current sleep.
     */
    private volatile boolean exit = false;

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.newbuycar_ac);

        // Run again from onConfigurationChanged when the orientation is landscape or portrait.
        ScreenUtils.checkShowDilog(this);

        bindBtn();
    }

    private void bindBtn() {
        // Every later step reads the car's id, name and price from this extra.
        carlistInfo = (Car_config)getIntent().getSerializableExtra("carlistInfo");
        setCarData(carlistInfo);

        MyListener listener = new MyListener();
        ImageButton btn1 = findViewById(R.id.backBtn);
        btn1.setOnClickListener(listener);

        Button btn2 = findViewById(R.id.gotoPayBtn);
        // The (int) cast truncates the price, so 29.9 is labelled 29 while the amount actually
        // charged comes from checkPayPrice.
        btn2.setText(String.format("购买该车型\"驾驶模式声浪\"- %s元",(int)carlistInfo.getIncar_buy_price()));
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_11));
        btn2.setOnClickListener(listener);

        Button btn3 = findViewById(R.id.cancelBtn);
        btn3.setOnClickListener(listener);

        bottomBtnGroup = findViewById(R.id.bottomBtnGroup);
        codeUseBtn = findViewById(R.id.codeUseBtn);
        // Stays disabled until the trimmed code has at least 8 characters; afterTextChanged keeps
        // it in step with the field.
        codeUseBtn.setEnabled(false);
        codeUseBtn.setOnClickListener(listener);


        codeEditText = findViewById(R.id.code_content);
        playBtn = findViewById(R.id.videoImageBtn);
        playBtn.setOnClickListener(listener);
        setEdit();

        ScrollView scroll = findViewById(R.id.mainScroll);
        scroll.smoothScrollTo(0,20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one gotoCouponUseAC uses; a cancelled dialog or another request
        // code changes nothing.
        if (requestCode == 2 && resultCode == RESULT_OK){
            Coupon_config config = data.getParcelableExtra("couponConfig");
            // Mode 0 discounts this purchase locally; modes 1 and 2 are bound on the server
            // through CouponConfirm; any other mode is ignored.
            if (config.getMode() == 0){
                used();
            }else if (config.getMode() == 1 || config.getMode() == 2){
                CouponConfirm(config);
            }
        }
    }

    /**
     * One listener for every button on the screen, dispatched on the clicked view's id.
     */
    private class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.backBtn:
                    NewBuyCarAC.this.finish();
                    break;
                case R.id.gotoPayBtn:
                    // A tap that OnClickUtils.isFastDoubleClick reports as a repeat for this
                    // button id is ignored.
                    if (!OnClickUtils.isFastDoubleClick(R.id.gotoPayBtn)){
                        /**如果需要支付金额为0，直接购买，不需要支付*/
                        if (payZeroMoney()){
                            gotoBuy();
                        }else {
                            // Only paid checkouts are counted by event 002; free claims go
                            // straight to gotoBuy.
                            buyCarInfoMobclickAgent();
                            AopClient();
                        }
                    }
                    break;
                case R.id.cancelBtn:
                    gotoMainActivity(NewBuyCarAC.this);
                    break;
                case R.id.codeUseBtn:
                    if (!OnClickUtils.isFastDoubleClick(R.id.codeUseBtn)){
                    // The button toggles: while a coupon is applied it removes it, otherwise it
                    // looks up the typed code.
                    if (isUsedCoupon){
                        // Emptying the field already fires afterTextChanged, which clears the
                        // coupon because "" differs from currentEditText; the explicit call after
                        // it repeats the same resets.
                        codeEditText.setText(null);
                        clearUsedCoupon();
                    }else {
                        requestCouponInfo();
                    }
                    }
                    break;
                case R.id.videoImageBtn:
                    startActivity(new Intent(NewBuyCarAC.this,PlayVideoAC.class));
                    break;
            }
        }
    }

    private void setEdit() {
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "ABC1234 " trims to 7 characters and keeps the button disabled;
                // "ABC12345" enables it.
                codeUseBtn.setEnabled(s.toString().trim().length() >= 8);
                // An edit withdraws an applied discount unless the trimmed text still equals the
                // code that was looked up.
                if (isUsedCoupon){
                    if (!s.toString().trim().equals(currentEditText)){
                        clearUsedCoupon();
                    }
                }
            }
        });


        // Long-press is turned off for the code field, so it offers no long-press action.
        codeEditText.setLongClickable(false);
        // Keeps the input method from replacing the screen with its full-screen extract editor, as
        // it may do in landscape.
        codeEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        codeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)codeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focusable-in-touch-mode is on only around requestFocus and showSoftInput, so the
                // field takes focus and forces the keyboard open on an explicit click and is not
                // focusable by touch otherwise.
                codeEditText.setFocusableInTouchMode(true);
                codeEditText.requestFocus();
                imm.showSoftInput(codeEditText, InputMethodManager.SHOW_FORCED);
                codeEditText.setFocusableInTouchMode(false);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every pointer is checked, so a multi-touch event with any finger on the bottom buttons
        // counts as inside the group.
        boolean touchInButtonGroup = false;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            float x = ev.getX(i);
            float y = ev.getY(i);

            if (touchEventInView(bottomBtnGroup, x, y)) {
                touchInButtonGroup = true;
            }
        }
        // Only a new gesture outside the buttons hides the keyboard; the event is dispatched
        // normally either way, so the tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !touchInButtonGroup) {
            KeybordUtil.closeKeybord(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hit-tests against v's rectangle from getLocationOnScreen and its measured size, edges
     * included; e.g. at (100, 500) with size 200x80 it covers x 100..300 and y 500..580. A null
     * view never matches.
     */
    private boolean touchEventInView(View v, float x, float y) {
        if (v == null){
            return false;
        }
        int[] l = {0, 0};
        v.getLocationOnScreen(l);
        int left = l[0],
                top = l[1],
                right = left + v.getMeasuredWidth(),
                bottom = top + v.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    private void setCarData(Car_config carlistInfo) {
        this.carlistInfo = carlistInfo;
        // Without a car nothing is shown, and the image and price keep their layout defaults.
        if (this.carlistInfo == null) {
            return;
        }
        ImageView imageView = findViewById(R.id.newCarImg);
        // The image is found by resource name: picture "x" looks up drawable buy_x; getIdentifier
        // returns 0 when none exists, and the layout's image then stays.
        String name1 = "buy_"+carlistInfo.getPicture();
        int imageId = getResources().getIdentifier(name1, "drawable", getPackageName());
        if (imageId > 0){
            imageView.setImageResource(imageId);
        }

        TextView priceText = findViewById(R.id.carPrice);
        // Shown as a whole number by truncation: 29.9 becomes ¥29.
        priceText.setText(String.format("¥%s",Double.valueOf(carlistInfo.getIncar_buy_price()).intValue()));
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_14));
    }

    /**
     * 请求优惠券信息，成功过直接跳转到优惠券使用界面
     * 没有返回直接提醒用户
     */
    private void requestCouponInfo() {
        EditText editText = findViewById(R.id.code_content);
        // An empty field sends nothing, although the button already needs 8 characters.
        if (editText.getText().length() == 0){
            return;
        }

        Dialog.circleShowDialog(this,true);
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR","Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"网络错误,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE","Network Response!");
                ResponseBody body = response.body();
                        final String result = body.string();
                    // The same body is parsed twice: here as PlayJsonRootBean for error_code and
                    // player_info, and again below as JsonRootBean for coupon_config.
                    final PlayJsonRootBean bean = new Gson().fromJson(result,PlayJsonRootBean.class);
                    // Kept for used(), which applies this response's player info once the coupon
                    // is accepted in the dialog.
                    savePlayInfo = bean;
                    Dialog.circleDismiss(NewBuyCarAC.this);
                    // Records the looked-up code so afterTextChanged can tell when it is later
                    // edited.
                    currentEditText = editText.getText().toString().trim();

                    // Code 0 opens the coupon flow for the first coupon_config entry, and a
                    // missing or empty list does nothing; 2007 is shown as an expired coupon; any
                    // other code shows the server's desc.
                    if (bean.getError_code().getCode() == 0){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JsonRootBean jsonRootBean = new Gson().fromJson(result,JsonRootBean.class);
                                if (jsonRootBean.getCoupon_config() != null && jsonRootBean.getCoupon_config().size() > 0){
                                    Coupon_config config = jsonRootBean.getCoupon_config().get(0);
                                    getCouponInfo(config);
                                }
                            }
                        });
                    }else if (bean.getError_code().getCode() == 2007){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog.ToastShow(NewBuyCarAC.this,"该优惠券已过期！",Toast.LENGTH_SHORT);
                            }
                        });
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog.ToastShow(NewBuyCarAC.this,savePlayInfo.getError_code().getDesc(),Toast.LENGTH_SHORT);
                            }
                        });
                    }
            }
        });

        RequestBody body = new FormBody.Builder()
                .add("coupon_code",editText.getText().toString().trim())
                .add("platform","Byd")
                .add("car_id",String.valueOf(carlistInfo.getId()))
                .add("access_token",Utils.getToken(this))
                .add("package_name",Utils.getPackageName(this))
                .add("package_version",Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.CouponUse,"POST",body);
        httpEntity.request();
    }

    private void getCouponInfo(Coupon_config couponConfig) {
            // A null coupon or a null expiredate ends the flow with no message.
            if (couponConfig == null){return;}
             /**
             * 优惠券过期不能在此使用
              */
            String dateString = couponConfig.getExpiredate();
            if (dateString == null){return;}
            // compareNowTime decides from the expiredate string; only a true result stores the
            // coupon in couponConfig and opens the dialog, otherwise the user is told it has
            // expired.
            if (TimeUtil.compareNowTime(dateString)) {
                this.couponConfig = couponConfig;
                gotoCouponUseAC(this.couponConfig);
            }else {
                    Dialog.ToastShow(NewBuyCarAC.this,"该优惠券已过期！",Toast.LENGTH_SHORT);
            }
            }

    /**
     * Request code 2 routes the dialog's result to onActivityResult.
     */
    private void gotoCouponUseAC(Coupon_config config){
        Intent intent = new Intent();
        intent.setClass(this,CouponUseAC.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("couponConfig",config);
        intent.putExtras(bundle);
        startActivityForResult(intent,2);
    }

    /**
     * Applies a mode 0 coupon locally: it copies the lookup's player info into the singleton,
     * marks the coupon applied, takes couponId for later order requests and relabels both buttons
     * with the discounted price.
     */
    public void used() {
        try {
        if (savePlayInfo.getPlayer_info() != null){
            SingleCommon.getInstance().playInfo.setPlayer_info(savePlayInfo.getPlayer_info());
        }

        // isUsedCoupon must be true before updatePrice and payZeroMoney run, because checkPayMoney
        // subtracts the discount only when it is set.
        isUsedCoupon = true;
        if (couponConfig != null){
        // couponId is sent as coupon_id by purchasePrepare and gotoBuy.
        couponId = String.valueOf(couponConfig.getId());
        }
        codeUseBtn.setText("取消使用");
        updatePrice(checkPayMoney());

        Button btn = findViewById(R.id.gotoPayBtn);
        // A fully covered price turns the label into a 0 yuan redemption, and the pay button then
        // takes the gotoBuy path.
        if (payZeroMoney()){
            btn.setText("兑换该车型\"驾驶模式声浪\"- 0元");
        }else {
            // In debug builds checkPayPrice gives 0.01, so the label shows the test amount rather
            // than the discounted price.
            btn.setText(String.format("购买该车型\"驾驶模式声浪\"- %s元",checkPayPrice()));
        }
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_11));
        }catch (Exception e){

        }
    }

    /**取消使用优惠券，还原界面价格显示*/
    private void clearUsedCoupon() {
        try {
            // isUsedCoupon is cleared before checkPayMoney runs, so that call takes the full-price
            // branch and never reads the now-null couponConfig.
            isUsedCoupon = false;
        couponConfig = null;
        // With couponId null, later order requests send an empty coupon_id.
        couponId = null;
            codeUseBtn.setText("确认使用");
            resetPrice(checkPayMoney());
            Button btn = findViewById(R.id.gotoPayBtn);
            // Back to the truncated full price, matching the label set in bindBtn.
            btn.setText(String.format("购买该车型\"驾驶模式声浪\"-%s元",(int)carlistInfo.getIncar_buy_price()));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_11));
        }catch (Exception e){

        }
    }

    /**
     * Amount charged and reported: debug builds use 0.01 whatever the price, other builds use
     * checkPayMoney.
     */
    private String checkPayPrice(){
        if (Utils.isApkInDebug(this)){
            return "0.01";
        }else {
            return checkPayMoney();
        }
    }

    private boolean payZeroMoney(){
        // Compared by value, so "0", "0.0" and "0.00" all count as zero because compareTo ignores
        // scale.
        BigDecimal bigDecimal = new BigDecimal(checkPayMoney());
        return bigDecimal.compareTo(BigDecimal.valueOf(0)) == 0;
    }

    /**
     * Without a coupon this is the full price, e.g. 30.0 gives "30.0". With one, discount_rmb is
     * subtracted: 30.0 minus 10 is 20.0, stripped to "20"; a discount equal to or above the price
     * gives "0". is_common == 1 gives "0" whatever the discount.
     */
    private String checkPayMoney() {
        if (carlistInfo == null){return "";}
        // BigDecimal.valueOf goes through Double.toString, so 29.9 stays 29.9 instead of the long
        // binary expansion new BigDecimal(double) would give.
        BigDecimal bigDecimal1 = BigDecimal.valueOf(carlistInfo.getIncar_buy_price());
        if (!isUsedCoupon){
            return String.valueOf(bigDecimal1);
        }
        String str = null;
        BigDecimal bigDecimal2 = new BigDecimal(couponConfig.getDiscount_rmb());
        if (bigDecimal1.compareTo(bigDecimal2) > 0) {
            str = bigDecimal1.subtract(bigDecimal2).stripTrailingZeros().toPlainString();
            Log.i("BigDecimal",str);
        }else {
            str = "0";
        }

        if (couponConfig.getIs_common() == 1){
            return "0";
        }else {
            return str;
        }
    }


    /**
     * Ignores its argument and recomputes checkPayMoney; couponConfig must be set because the
     * voucher line reads it. For is_common coupons the deduction shown is the full price, matching
     * the "0" checkPayMoney returns.
     */
    private void updatePrice(String result) {
        TextView priceText = findViewById(R.id.carPrice);
        priceText.setText(String.format("¥%s",checkPayMoney()));
        TextView voucherText = findViewById(R.id.youhuiquanText);
        voucherText.setVisibility(View.VISIBLE);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_14));
        voucherText.setText(String.format("已使用优惠码抵扣%s元",
                couponConfig.getIs_common() == 1 ? String.valueOf(carlistInfo.getIncar_buy_price()) : couponConfig.getDiscount_rmb()));
    }

    /**
     * Restores the truncated list price and hides the voucher line; INVISIBLE keeps its space in
     * the layout, so nothing below it moves.
     */
    private void resetPrice(String result) {
        TextView priceText = findViewById(R.id.carPrice);
        priceText.setText(String.format("¥%s",Double.valueOf(carlistInfo.getIncar_buy_price()).intValue()));
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sp_14));
        TextView voucherText = findViewById(R.id.youhuiquanText);
        voucherText.setVisibility(View.INVISIBLE);
    }

    /**
     * 统计购买点击事件
     */
    private void buyCarInfoMobclickAgent(){
        // Sends Umeng event 002 with the user id and the car's id and name.
        if (carlistInfo == null){return;}
        Map<String,String> map = new HashMap<>();
        map.put("userId",Utils.getUserId());
        map.put("carID",String.valueOf(carlistInfo.getId()));
        map.put("carName",carlistInfo.getName());
        MobclickAgent.onEvent(this,"002",map);
    }
    /**
     * 生成支付宝下单请求
     * 请求服务器进行订单生成
     * 成功后发起二维码请求
     */
    private void AopClient(){
        Dialog.circleShowDialog(this,true);
        HttpEntity httpEntity;
        // A fresh tradeNo for each attempt; purchasePrepare, getAliPayCode, purchaseCheck and the
        // recharge stats all identify this order by it.
        tradeNo = SignUtils.getOutTradeNo();
        Log.i("tradeNo",tradeNo);
        /**请求字符串处理*/
        String bizcontent = SignUtils.getOrderInfo(carlistInfo.getName(),
                carlistInfo.getName(),
                tradeNo,
                "30m",
                String.valueOf(checkPayPrice()),
                String.valueOf(carlistInfo.getId()));
        /**
         * 请求
         */
         httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR","Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"网络错误,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE","Network Response!");
                ResponseBody body = response.body();
                // The raw response is stored unparsed, and purchasePrepare is posted to the UI
                // thread whatever it contains.
                NewBuyCarAC.this.aopClientResponse = body.string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    purchasePrepare();
                    }
                });
            }
        });
            RequestBody body = new FormBody.Builder()
                    .add("bizcontent", bizcontent)
                    .add("platform","Byd")
                    .add("access_token",Utils.getToken(this))
                    .add("package_name",Utils.getPackageName(this))
                    .add("package_version",Utils.getCurrentVersion(this))
                    .build();
            httpEntity.setRequestObject(ConstantString.AopClient,"POST",body);
            httpEntity.request();
        }


    /**请求预下单后才发起查询服务器订单状态*/
    private void purchasePrepare() {

        // Needs the order number set by AopClient; without it no order is registered.
        if (carlistInfo == null || tradeNo == null){ return; }
        ThinkinigData.rechargeClick(carlistInfo.getName(),"1","1");

        HttpEntity httpEntity;
        httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR","Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"网络错误,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE","Network Response!");
                ResponseBody body = response.body();
                final String s = body.string();
                    final Purchase_action_info resultBean = new Gson().fromJson(s,Purchase_action_info.class);
                    // On code 0, getAliPayCode runs on this response callback's thread rather than
                    // the UI thread; the synchronous precreate and the polling loop it starts both
                    // block that thread.
                    if (resultBean.getError_code().getCode() == 0){
                        Purchase_action_info.PurchaseActionInfoBean bean = resultBean.getPurchase_action_info().get(0);
                        getAliPayCode();
                    }else {
                        // Falls back to a generic message when the server sends no desc.
                        final String desc = resultBean.getError_code().getDesc() != null ? resultBean.getError_code().getDesc() : "系统异常,请稍后再试!";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog.circleDismiss(NewBuyCarAC.this);
                                Dialog.ToastShow(NewBuyCarAC.this,desc,Toast.LENGTH_SHORT);
                            }
                        });
                    }
            }
        });

            // Registers tradeNo with action 1, the car id as action_id and the applied couponId,
            // or an empty string when there is none.
            RequestBody body = new FormBody.Builder()
                    .add("order_id", tradeNo)
                    .add("action","1")
                    .add("action_id",String.valueOf(carlistInfo.getId()))
                    .add("coupon_id",couponId != null ? couponId : "")
                    .add("platform","Byd")
                    .add("access_token",Utils.getToken(this))
                    .add("package_name",Utils.getPackageName(this))
                    .add("package_version",Utils.getCurrentVersion(this))
                    .build();
            httpEntity.setRequestObject(ConstantString.PurchasePrepare,"POST",body);
            httpEntity.request();
    }

    /**
     * One status poll for tradeNo, repeated every 3 seconds by monitorOrderStatus. stat 1
     * completes the purchase, stat 2 stops polling and shows a failed result, and any other stat
     * or a nonzero error code leaves polling running.
     */
    private void purchaseCheck(){
        if (tradeNo == null){ return; }
        HttpEntity httpEntity;
        httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR","Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"网络错误,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE","Network Response!");
                ResponseBody body = response.body();
                final String result = body.string();
                final Purchase_action_info resultBean = new Gson().fromJson(result,Purchase_action_info.class);
                    if (resultBean.getError_code().getCode() == 0){
                        Purchase_action_info.PurchaseActionInfoBean bean = resultBean.getPurchase_action_info().get(0);
                        Log.i("OrderCheck",String.valueOf(bean.getStat()));
                        if (bean.getStat() == 1){
                            /**支付宝收到回调后，服务器已完成处理，执行以下操作*/
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                // purchaseed is set before stopRunner so that stopRunner does not
                                // report this paid order as cancelled.
                                SingleCommon.getInstance().purchaseed = true;
                                stopRunner();
                                // Closes the code screen held by the singleton and clears
                                // isShowingCode, which also lets the polling loop end once this
                                // page is gone.
                                if (SingleCommon.getInstance().payCodeAC != null){
                                    SingleCommon.getInstance().payCodeAC.finish();
                                    SingleCommon.getInstance().payCodeAC = null;
                                }
                                SingleCommon.getInstance().isShowingCode = false;
                                // The PurchaseCheck body is parsed again as PlayJsonRootBean to
                                // take the player and car info for finshBuyChangePlayerInfo.
                                PlayJsonRootBean bean = new Gson().fromJson(result,PlayJsonRootBean.class);
                                finshBuyChangePlayerInfo(bean);
                                }
                            });
                        }else if (bean.getStat() == 2){
                            /*用户取消支付*/
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopRunner();
                            }
                            });
                            // gotoFinsh runs on this callback thread, while stopRunner is posted
                            // to the UI thread.
                            gotoFinsh(false);
                        }
                    }
                }
        });
            RequestBody body = new FormBody.Builder()
                    .add("order_id", tradeNo)
                    .add("platform","Byd")
                    .add("access_token",Utils.getToken(this))
                    .add("package_name",Utils.getPackageName(this))
                    .add("package_version",Utils.getCurrentVersion(this))
                    .build();
            httpEntity.setRequestObject(ConstantString.PurchaseCheck,"POST",body);
            httpEntity.request();

    }



    private void getAliPayCode(){

        // Precreates the Alipay face-to-face trade for tradeNo through tradeService, which returns
        // the result directly; the amount is checkPayPrice and the trade's timeout_express is 5
        // minutes.
        AlipayTradePrecreateRequestBuilder builder = new AlipayTradePrecreateRequestBuilder()
                .setSubject(carlistInfo.getName())
                .setTotalAmount(checkPayPrice())
                .setOutTradeNo(tradeNo)
                .setStoreId("001")
                .setNotifyUrl(ConstantString.NotifyUrl)
                .setTimeoutExpress("5m");
        AlipayF2FPrecreateResult result = tradeService.tradePrecreate(builder);

        // Only SUCCESS shows a code and starts polling; FAILED, UNKNOWN and any other status
        // dismiss the progress dialog and show an error.
        switch (result.getTradeStatus()){
            case SUCCESS:
                Log.d("Test", "支付宝预下单成功: )");
                // The server's purchase_mode setting decides how getqrCode produces the code.
                getqrCode(result.getResponse(),SingleCommon.getInstance().serverData.getPlayer_setting().getPurchase_mode());
                // exit is reset first, because stopRunner for an earlier order leaves it true and
                // the new loop would end at once.
                exit = false;

                // Does not return until polling stops.
                monitorOrderStatus();
                break;

            case FAILED:
                Log.d("Test", "支付宝预下单失败: )");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"系统异常,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
                break;

            case UNKNOWN:
                Log.d("Test", "系统异常，预下单状态未知!!!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"系统异常,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
                break;

            default:
                Log.d("Test", "不支持的交易状态，交易返回异常!!!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"不支持的交易状态,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
                break;
        }
    }

    private void getqrCode(final AlipayTradePrecreateResponse response, int mode) {
        /**
         * 根据购买模式选择支付方式
         */
        if (mode == 0){
            Log.d("Pay1", "第一种支付手段");
            // The 300x300 bitmap is built on the calling thread; only the dialog dismissal and the
            // screen change are posted to the UI thread.
            final Bitmap bitmap = ZXingUtils.createQRImage(response.getQrCode(),300,300);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog.circleDismiss(NewBuyCarAC.this);
                    gotoShowPayCode(bitmap);
                }
            });
        }else {
            Log.d("Pay2", "第二种支付手段");
            // The page gets the order number, subject and the same checkPayPrice amount as the
            // precreate request.
            final String url = Utils.checkCurrentService() + "/PCPaySDK/pagepay/pagepay.php?WIDout_trade_no=" + response.getOutTradeNo() + "&WIDsubject=" +  carlistInfo.getName() + "&WIDtotal_amount=" + checkPayPrice() +  "&WIDbody=&WIQrMode=4";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResolvingPayCodeHTML resolvingPayCodeHTML = new ResolvingPayCodeHTML();
                        // ResolvingPayCodeHTML works in the layout's codeWebView; the progress
                        // dialog stays up until Event shows the code or an exception here shows an
                        // error.
                        WebView webView = findViewById(R.id.codeWebView);
                        resolvingPayCodeHTML.ResolvingPayCode(url,webView);
                    }catch (Exception e){
                        Dialog.ToastShow(NewBuyCarAC.this,"支付错误,请稍后再试!",Toast.LENGTH_SHORT);
                        Dialog.circleDismiss(NewBuyCarAC.this);
                    }

                }
            });
        }
    }

    private void gotoShowPayCode(Bitmap bitmap) {
        // isShowingCode is set before the screen opens; onDestroy and the polling loop read it to
        // keep polling while the code is visible.
        SingleCommon.getInstance().isShowingCode = true;
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap",bitmap);
        Intent intent = new Intent(this, PayCodeAC.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void monitorOrderStatus() {
        // Starts an HbRunner on monitorService with duration 10, then polls on the calling thread.
        runner = new HbRunner(monitorService);
        runner.setDuration(10L);
        runner.schedule();
        /**
         * 每隔3秒查询一次订单状态，直到exit被置为true，或本页已销毁且二维码已关闭
         */
        while (!exit && (!isDestroyed() || SingleCommon.getInstance().isShowingCode)) {
            // Each pass sends a new request without waiting for the previous one's response.
            purchaseCheck();
            com.alipay.demo.trade.utils.Utils.sleep(3000L);
        }
    }

    private void stopRunner(){
        // Only a polled order that was not paid counts as cancelled.
        boolean cancelled = runner != null && !exit && !SingleCommon.getInstance().purchaseed;
        // cancelled is read before exit is set, so only the first call in a polling run can
        // report; any later call finds exit true.
        if (runner != null){
            runner.shutdown();
        }
        // Ends the loop in monitorOrderStatus.
        exit = true;
        // The cancel stats carry checkPayPrice, the amount that was to be charged.
        if (cancelled) ThinkinigData.rechargeCancel("2",tradeNo,"RMB",checkPayPrice(),"0","","",checkPayPrice(),"1",carlistInfo.getName(),"2");
    }

    /**
     * Claims the car for a zero price through CarBuy, with coupon_id from the applied coupon;
     * since checkPayPrice is "0" here, finshBuyChangePlayerInfo skips the purchase stats.
     */
    private void gotoBuy() {
        if (carlistInfo == null){return;}
        Dialog.circleShowDialog(this,true);
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR","Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"网络错误,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE","Network Response!");
                ResponseBody body = response.body();
                final String s = body.string();
                final PlayJsonRootBean resultBean = new Gson().fromJson(s,PlayJsonRootBean.class);

                    Dialog.circleDismiss(NewBuyCarAC.this);
                    // Codes other than 0 and 2007 show the server's desc, 2007 reports an expired
                    // coupon, and 0 completes the claim.
                    if (resultBean.getError_code().getCode() != 0 && resultBean.getError_code().getCode() != 2007){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Dialog.ToastShow(NewBuyCarAC.this,resultBean.getError_code().getDesc(),Toast.LENGTH_SHORT);
                            }
                        });
                    }else if (resultBean.getError_code().getCode() == 2007){
                        Dialog.ToastShow(NewBuyCarAC.this,"该优惠券已过期！",Toast.LENGTH_SHORT);
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finshBuyChangePlayerInfo(resultBean);
                            }
                        });
                    }

            }
        });

        RequestBody body = new FormBody.Builder()
                .add("car_id",String.valueOf(carlistInfo.getId()))
                .add("coupon_id",couponId != null ? couponId : "")
                .add("platform","Byd")
                .add("access_token",Utils.getToken(this))
                .add("package_name",Utils.getPackageName(this))
                .add("package_version",Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.CarBuy,"POST",body);
        httpEntity.request();
    }

    /**
     * 更新carinfo信息
     * @param jsonRootBean
     */
    private void finshBuyChangePlayerInfo(final PlayJsonRootBean jsonRootBean) {
            // A response without player_info is treated as a failed purchase.
            if (jsonRootBean.getPlayer_info() != null) {

                Dialog.ToastShow(NewBuyCarAC.this,"购买成功!",Toast.LENGTH_SHORT);

                /**实际付费购买时才上报统计*/
                if (!checkPayPrice().equals("0") && !checkPayPrice().equals("0.01")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userId", Utils.getUserId());
                    map.put("carID", String.valueOf(carlistInfo.getId()));
                    map.put("carName", carlistInfo.getName());
                    MobclickAgent.onEvent(this, "003", map);

                    ThinkinigData.rechargeSucceed("1",tradeNo,"RMB",checkPayPrice(),"0","","",checkPayPrice(),"1",carlistInfo.getName(),"2");
                }
                // The singleton's player info is replaced wholesale, but only the bought car's
                // car_info entry is replaced, through updateCarInfo.
                SingleCommon.getInstance().playInfo.setPlayer_info(jsonRootBean.getPlayer_info());
                 /**更新CarInfo信息*/
                 for (Car_info car_info : jsonRootBean.getCar_info()) {
                     if (car_info.getCar_id() == carlistInfo.getId()) {
                         updateCarInfo(car_info);
                             break;
                         }
                 }
                 gotoFinsh(true);
            }else {
                gotoFinsh(false);
            }
    }



    private void updateCarInfo(Car_info car_info) {
        // Replaces the singleton entry with the same car_id by removal and append, so the updated
        // car moves to the end of the list; only the first match is replaced, and a car with no
        // entry is not added.
        if (SingleCommon.getInstance().playInfo.getCar_info() == null){
            return;
        }
        for (int i = 0; i < SingleCommon.getInstance().playInfo.getCar_info().size(); i++){
            if (SingleCommon.getInstance().playInfo.getCar_info().get(i).getCar_id() == car_info.getCar_id()){
                SingleCommon.getInstance().playInfo.getCar_info().remove(i);
                SingleCommon.getInstance().playInfo.getCar_info().add(car_info);
                break;
            }
        }
    }

    private void gotoFinsh(boolean isSucess) {
        // Does nothing without a car; otherwise FinshAC gets the car and the outcome under the key
        // "sucess", and this page is not finished here.
        if (carlistInfo != null){
            Intent intent = new Intent();
            intent.setClass(this, FinshAC.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("carlistInfo",carlistInfo);
            bundle.putBoolean("sucess",isSucess);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * A sticky main-thread subscriber: a sticky string posted before onStart registers this page
     * is still delivered on registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(String event) {
        if (null != event) {
            // The QR URL travels in SingleCommon.currentQrCodeUrl, not in the event itself.
            if ("ResolvingSuccessedQrCode".equals(event)) {
                // Returns when no URL is pending or the purchase is already done; clearing the URL
                // after showing the code makes a repeated sticky delivery do nothing.
                if (SingleCommon.getInstance().currentQrCodeUrl == null){return;}
                if (SingleCommon.getInstance().purchaseed){return;}
                final Bitmap bitmap = ZXingUtils.createQRImage(SingleCommon.getInstance().currentQrCodeUrl,300,300);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        gotoShowPayCode(bitmap);
                        SingleCommon.getInstance().currentQrCodeUrl = null;
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked first because onStart runs on every return to the page, and EventBus throws when
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // While the payment code is on screen, polling keeps running so a payment made after
        // leaving this page is still detected; otherwise polling stops here.
        if (!SingleCommon.getInstance().isShowingCode){
        stopRunner();
        }
        // purchaseed is reset only after stopRunner has read it, so a completed payment is not
        // reported as cancelled and the next purchase starts unpaid.
        SingleCommon.getInstance().purchaseed = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ScreenUtils.checkShowDilog(this);
        }
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

        }
    }

    /**
     * 确认使用优惠券,绑定优惠券
     * @param config
     */
    private void CouponConfirm(final Coupon_config config) {
        // Binds a mode 1 or mode 2 coupon on the server with its coupon_id and the current car_id.
        Dialog.circleShowDialog(this,true);
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR","Network Error!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewBuyCarAC.this);
                        Dialog.ToastShow(NewBuyCarAC.this,"网络错误,请稍后再试!",Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE","Network Response!");
                ResponseBody body = response.body();
                final String s = body.string();
                final PlayJsonRootBean resultBean = new Gson().fromJson(s,PlayJsonRootBean.class);

                Dialog.circleDismiss(NewBuyCarAC.this);
                // On code 0, playerInfoUpdate runs on this response callback's thread; any other
                // code shows the server's desc.
                if (resultBean.getError_code().getCode() == 0){
                    playerInfoUpdate(resultBean,config);
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog.ToastShow(NewBuyCarAC.this,resultBean.getError_code().getDesc(),Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        RequestBody body = new FormBody.Builder()
                .add("coupon_id",String.valueOf(config.getId()))
                .add("car_id",String.valueOf(carlistInfo.getId()))
                .add("platform","Byd")
                .add("access_token",Utils.getToken(this))
                .add("package_name",Utils.getPackageName(this))
                .add("package_version",Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.CouponConfirm,"POST",body);
        httpEntity.request();
    }

    private void playerInfoUpdate(PlayJsonRootBean playJsonRootBean,Coupon_config config) {
        // The singleton's player info is replaced with the server's copy after binding.
        SingleCommon.getInstance().playInfo.setPlayer_info(playJsonRootBean.getPlayer_info());

        for (Car_info car_info : playJsonRootBean.getCar_info()){
            // Mode 1 updates only this car's entry; mode 2 updates every returned car that already
            // has an entry.
            if (config.getMode() == 1){
                if (car_info.getCar_id() == carlistInfo.getId()){
                    updateCarInfo(car_info);
                    break;
                }
            }else if (config.getMode() == 2){
                // Each update moves that car to the end of the singleton list, so after mode 2 the
                // updated cars follow the response's order.
                updateCarInfo(car_info);
            }
        }

        /**mode 1为当前具体CarId；2为全局优惠*/
        if (config.getMode() == 1){
            Map<String,String> map = new HashMap<>();
            map.put("userId", Utils.getUserId());
            map.put("carI", String.valueOf(carlistInfo.getId()));
            map.put("mode", String.valueOf(config.getMode()));
            map.put("type", String.valueOf(config.getType()));
            map.put("dialog_text", config.getDialog_text() != null ? config.getDialog_text() : "");
            MobclickAgent.onEvent(this, "006", map);

        }else if (config.getMode() == 2){
            Map<String,String> map = new HashMap<>();
            map.put("userId", Utils.getUserId());
            map.put("carId", String.valueOf(carlistInfo.getId()));
            map.put("mode","2");
            map.put("type", String.valueOf(config.getType()));
            map.put("dialog_text", config.getDialog_text() != null ? config.getDialog_text() : "");
            MobclickAgent.onEvent(this, "007", map);
        }
        // couponUsed is recorded for every confirmed coupon of either mode, after the Umeng event.
        ThinkinigData.couponUsed(Utils.getUserId(),String.valueOf(carlistInfo.getId()),String.valueOf(config.getMode()),String.valueOf(config.getType()),config.getDialog_text());

        // No discount is applied to this page's price for modes 1 and 2; isUsedCoupon stays false
        // and the tips screen opens instead.
        Intent intent = new Intent(NewBuyCarAC.this,CouponFinshTipsAC.class);
        startActivity(intent);
    }



}
