/*
 * Runs the purchase screen for a bundle of ten sound packs, taking a Car_config from the launching
 * intent and showing its price. A coupon code goes to the server, then to CouponUseAC for
 * confirmation, and a confirmed coupon lowers the price that checkPayMoney computes. The pay
 * button redeems a zero price through giftBuy; otherwise the chain AopClient, purchasePrepare,
 * getAliPayCode creates an Alipay precreate order and shows its QR code. Show the code either as a
 * local bitmap in PayCodeAC or through a WebView page plus an EventBus event. monitorOrderStatus
 * then polls purchaseCheck until stopRunner sets exit. The inherited tradeNo and couponId, the
 * exit flag and the SingleCommon singleton hold the state these steps share.
 */
package com.car.chaopaoshenglang.MessageBuyAC;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.api.response.AlipayTradePrecreateResponse;
import com.alipay.demo.trade.model.builder.AlipayTradePrecreateRequestBuilder;
import com.alipay.demo.trade.model.result.AlipayF2FPrecreateResult;
import com.car.chaopaoshenglang.Alipay.HbRunner;
import com.car.chaopaoshenglang.Alipay.SignUtils;
import com.car.chaopaoshenglang.Alipay.ZXingUtils;
import com.car.chaopaoshenglang.BuyCarAC.AliPayCodeBaseAC;
import com.car.chaopaoshenglang.BuyCarAC.ResolvingPayCodeHTML;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.DataBean.Coupon_config;
import com.car.chaopaoshenglang.DataBean.GiftBuy_Config;
import com.car.chaopaoshenglang.DataBean.JsonRootBean;
import com.car.chaopaoshenglang.DataBean.Purchase_action_info;
import com.car.chaopaoshenglang.DialogAC.AddServiceAC;
import com.car.chaopaoshenglang.DialogAC.CouponUseAC;
import com.car.chaopaoshenglang.DialogAC.PayCodeAC;
import com.car.chaopaoshenglang.MessageFinshAC.MessageFinshAC;
import com.car.chaopaoshenglang.PlayerInfoBean.Car_info;
import com.car.chaopaoshenglang.PlayerInfoBean.PlayJsonRootBean;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.ThinkingData.ThinkinigData;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.Dialog;
import com.car.chaopaoshenglang.Utils.HttpEntity;
import com.car.chaopaoshenglang.Utils.KeybordUtil;
import com.car.chaopaoshenglang.Utils.MyApplication;
import com.car.chaopaoshenglang.Utils.OnClickUtils;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.TimeUtil;
import com.car.chaopaoshenglang.Utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits tradeNo, couponId, aopClientResponse, tradeService and monitorService from
 * AliPayCodeBaseAC, which this class assigns or reads without declaring them.
 */
public class NewMessageBuyAC extends AliPayCodeBaseAC {

    /**
     * Created fresh by each monitorOrderStatus call with the inherited monitorService, and shut
     * down only in stopRunner.
     */
    HbRunner runner;
    /**
     * Written by stopRunner and read by the polling loop in monitorOrderStatus, which runs on
     * whichever thread delivered the purchasePrepare response; volatile lets the loop see each
     * write on its next check.
     */
    private volatile boolean exit=false;

    /**
     * Read from the "carlistInfo" extra, supplies the price, name and id for every request, and is
     * handed on to MessageFinshAC.
     */
    Car_config carlistInfo;


    /**
     * True from used() until clearUsedCoupon(); it switches checkPayMoney to the discounted price
     * and makes codeUseBtn cancel the coupon rather than look one up.
     */
    boolean isUsedCoupon;
    /**
     * Set by getCouponInfo only for a coupon that is not expired; used() and checkPayMoney read
     * its id and discount.
     */
    Coupon_config couponConfig;
    /**
     * Last parsed coupon-lookup response; it is written on the network callback thread and read
     * later by used() and by the error toast.
     */
    PlayJsonRootBean savePlayInfo;
    /**
     * The trimmed code that was in the field when the coupon response arrived; the text watcher
     * compares new input against it.
     */
    String currentEditText;

    EditText codeEditText;
    Button codeUseBtn;
    ConstraintLayout bottomBtnGroup;

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        // The layout must be in place before bindBtn, because bindBtn and setCarData look up their
        // views by id.
        setContentView(R.layout.newmessagebuy_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }

    private void bindBtn() {
        // May be null; setCarData then returns early and leaves the layout's default image and
        // text.
        carlistInfo = (Car_config) getIntent().getSerializableExtra("carlistInfo");
        setCarData(carlistInfo);
        MyListener myListener = new MyListener();

        ImageButton backBtn=findViewById(R.id.backBtn);
        backBtn.setOnClickListener(myListener);

        Button gotoPayBtn = findViewById(R.id.gotoPayBtn);
        // The (int) cast drops any fraction, so a price of 198.0 shows as 198, and 198.5 also
        // shows as 198.
        gotoPayBtn.setText(String.format("购买全部10款声浪- %s元",(int)carlistInfo.getIncar_buy_price()));
        gotoPayBtn.setOnClickListener(myListener);
        // Sets the size in raw pixels from a dimension resource, so the pixel value is not scaled
        // a second time as sp.
        gotoPayBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_11));

        //取消按钮
        Button cancelBtn = findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(myListener);

        bottomBtnGroup = findViewById(R.id.bottomBtnGroup);

        codeUseBtn = findViewById(R.id.codeUseBtn);
        // Stays disabled until the watcher sees at least eight non-blank characters.
        codeUseBtn.setEnabled(false);
        codeUseBtn.setOnClickListener(myListener);

        findViewById(R.id.code_tips).setOnClickListener(myListener);
        codeEditText=findViewById(R.id.code_content);
        setEdit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one gotoCouponUseAC uses. Only RESULT_OK applies the coupon; any
        // other result leaves the price unchanged, although couponConfig keeps the looked-up
        // coupon.
        if (requestCode==3){
            if (resultCode == RESULT_OK){
                used();
            }
        }
    }

    private void setEdit(){

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means that padding spaces do not count toward the eight-character
                // minimum, so "  abc  " still leaves the button disabled.
                String editConent=s.toString().trim();
                if (editConent.length()>=8){
                    codeUseBtn.setEnabled(true);
                }else {
                    codeUseBtn.setEnabled(false);
                }

                // After a coupon is applied, any edit that changes the trimmed text drops the
                // discount. For example, applied "ABCD1234" followed by deleting one character
                // calls clearUsedCoupon. The setText(null) in the click handler also reaches this
                // branch.
                if (isUsedCoupon){
                    if (!s.toString().trim().equals(currentEditText)){
                        //如果编辑框中输入的优惠券码不等于已经使用了的优惠券码则将其清除掉。
                        clearUsedCoupon();
                    }
                }
            }
        });
        // Blocks the long-press selection and paste menu, so codes have to be typed.
        codeEditText.setLongClickable(false);
        // Keeps the IME from opening its full-screen extract editor, which in landscape would
        // cover the price area.
        codeEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager =(InputMethodManager)codeEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Touch-mode focus is switched on just long enough to take focus and force the
                // keyboard up, then switched off, so only this click path gives the field focus.
                codeEditText.setFocusableInTouchMode(true);
                codeEditText.requestFocus();
                inputManager.showSoftInput(codeEditText,InputMethodManager.SHOW_FORCED);
                codeEditText.setFocusableInTouchMode(false);
            }
        });
    }



    @Override

    public boolean dispatchTouchEvent(MotionEvent event) {

        // Any pointer inside bottomBtnGroup keeps the keyboard open, so tapping the coupon or pay
        // buttons does not dismiss it first.
        boolean need2Close = true;

        final int count = event.getPointerCount();

        for (int i = 0; i < count; i++) {

            float x = event.getX(i);

            float y = event.getY(i);

            if (touchEventInView(bottomBtnGroup, x, y)) {

                need2Close = false;

                break;

            }

        }

        // Closing only on ACTION_DOWN hides the keyboard once per gesture, not on every move.
        // super still dispatches the event, so the touched view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && need2Close) {

            KeybordUtil.closeKeybord(NewMessageBuyAC.this);

        }

        return super.dispatchTouchEvent(event);

    }

    /**
     * Returns false for a null view, otherwise tests the point against the view's on-screen
     * rectangle using its measured size.
     */
    private boolean touchEventInView(View v, float x, float y) {

        if (v == null)

            return false;

        int[] l = new int[2];

        v.getLocationOnScreen(l);

        // Edges are inclusive; with left 100 and measured width 200, x from 100 through 300 counts
        // as inside.
        int left = l[0],

                top = l[1],

                right = left + v.getMeasuredWidth(),

                bottom = top + v.getMeasuredHeight();

        return !(y < top || y > bottom || x < left || x > right);

    }


    private void setCarData(Car_config carlistInfo) {
        // Assigns the same object bindBtn already stored, so this method can also be called on its
        // own.
        this.carlistInfo = carlistInfo;
        if (this.carlistInfo==null){
            return;
        }

        //返回按钮
        ImageButton buttonReturn = findViewById(R.id.backBtn);
        // Installs a new listener in place of the one bindBtn set on backBtn; both paths finish
        // the activity.
        buttonReturn.setOnClickListener(new MyListener());

        //图片
        ImageView carImageView = findViewById(R.id.activityImageView);
        // The image view stays in its layout state when no picture URL is present; Picasso shows
        // zhanwei_image if loading fails.
        if (this.carlistInfo.getPicture() != null && this.carlistInfo.getPicture().length() > 0) {
            try {
                Picasso.get().load(this.carlistInfo.getPicture()).error(R.drawable.zhanwei_image).into(carImageView);
                carImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any exception from building the spans, such as a null amount reaching indexOf, is only
        // printed, and allText keeps its layout text.
        try {
            setTextStyle();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setTextStyle(){
        TextView allMoneyView=findViewById(R.id.allMoneyText);
        // Falls back to the text "198" when money_total is null.
        allMoneyView.setText(String.format("累计支付%s元,即可获得价值680元的10款超跑声浪",carlistInfo.getMoney_total()!=null?carlistInfo.getMoney_total():"198"));
        allMoneyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_10));

        //设置彩色字体
        TextView allTextView=findViewById(R.id.allText);

        String purchased=carlistInfo.getMoney_purchased();

        String payText=carlistInfo.getMoney_need();

        String sub_title =carlistInfo.getSub_title();

        // Every span below is placed by indexOf on this composed string, so each one begins at the
        // first occurrence of its value.
        String t=String.format("过去在APP内已支付的金额可以全额抵扣!\n 您已支付了%s元,仅再需%s元即可获得全部10款声浪!\n%s %s",purchased,payText,sub_title,carlistInfo.getSub_title_time());
        SpannableString spannableString =new SpannableString(t);

        // Covers the paid amount up to the first ASCII comma, which includes the yuan sign after
        // it. For example, with purchased "120" the span covers "120元".
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffca04")),t.indexOf(purchased),t.indexOf(","), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置颜色
        // SpannableString is mutable, so every setText below redisplays the same object, and the
        // final call shows all spans added to spannableString.
        allTextView.setText(spannableString);
        SpannableString spannableStringPurchased =new SpannableString(t);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            spannableStringPurchased.setSpan(new TypefaceSpan(String.valueOf(Typeface.BOLD_ITALIC)),t.indexOf(purchased),t.indexOf(","), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //字体
        }
        allTextView.setText(spannableString);

        // The paid amount is drawn at 1.2 times size, and the remaining amount at 1.3 times size
        // so that it stands out more.
        spannableString.setSpan(new RelativeSizeSpan(1.2f),t.indexOf(purchased),t.indexOf(","), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //字号
        allTextView.setText(spannableString);

        // Spans from the first occurrence of payText to the first "即". If payText's digits also
        // appear earlier in the string, for example inside purchased, the span starts there.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffca04")),t.indexOf(payText),t.indexOf("即"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置颜色
        allTextView.setText(spannableString);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            spannableStringPurchased.setSpan(new TypefaceSpan(String.valueOf(Typeface.BOLD_ITALIC)),t.indexOf(payText),t.indexOf("即"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //字体
        }
        allTextView.setText(spannableString);

        spannableString.setSpan(new RelativeSizeSpan(1.3f),t.indexOf(payText),t.indexOf("即"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //字号
        allTextView.setText(spannableString);

        // Colors the subtitle up to the first "(", which is expected to come from sub_title_time.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffca04")),t.indexOf(sub_title),t.indexOf("("), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置颜色
        allTextView.setText(spannableString);
    }

    private void requestCouponInfo() {
        final EditText editText=findViewById(R.id.code_content);
        // An empty field returns before the spinner appears, so no dialog is left open.
        if (editText.getText().length()==0){
            return;
        }
        // The spinner is dismissed in both callbacks. The success path dismisses it from the
        // network callback directly rather than through runOnUiThread.
        Dialog.circleShowDialog(this, true);

        HttpEntity httpEntity=new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");

                NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "网络错误,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE", "Network Response!");

                // The body can be read only once, so the string is kept and parsed twice: once
                // here for the error code and player info, and once on the UI thread for the
                // coupon list.
                String responseStr =response.body().string();

                PlayJsonRootBean playInfo = new Gson().fromJson(responseStr, PlayJsonRootBean.class);
                savePlayInfo = playInfo;
                Dialog.circleDismiss(NewMessageBuyAC.this);

                // Records the code that was in the field when the reply arrived, which is the
                // value the text watcher later treats as applied.
                currentEditText=editText.getText().toString().trim();
                // Code 0 uses only the first coupon of the list; an empty or missing list ends
                // silently, with no toast.
                if (playInfo.getError_code().getCode() == 0) {
                    NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsonRootBean rootBean = new Gson().fromJson(responseStr, JsonRootBean.class);
                            if (rootBean.getCoupon_config() != null && rootBean.getCoupon_config().size() > 0) {
                                Coupon_config coupon_config = rootBean.getCoupon_config().get(0);
                                getCouponInfo(coupon_config);
                            }
                        }
                    });
                }else if (playInfo.getError_code().getCode() == 2007) {
                    NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog.ToastShow(NewMessageBuyAC.this, "该优惠券已过期！", Toast.LENGTH_SHORT);
                        }
                    });

                } else {
                    NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For any other code, the server's own description is shown.
                            Dialog.ToastShow(NewMessageBuyAC.this, savePlayInfo.getError_code().getDesc(), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });
        // Sends the trimmed code with a fixed "ac" of "1", the platform tag, and the token and
        // package details that every request in this class carries.
        FormBody form = new FormBody.Builder()
                .add("ac", "1")
                .add("coupon_code", editText.getText().toString().trim())
                .add("platform", "Byd")
                .add("access_token", Utils.getToken(this))
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.CouponUse,"POST",form);
        httpEntity.request();
    }

    private void getCouponInfo(Coupon_config coupon_config){
        // A null coupon or a null expiry date ends the lookup with no message.
        if (coupon_config==null){
           return;
        }
        String expiredate=coupon_config.getExpiredate();
        if (expiredate!=null){

            // When TimeUtil.compareNowTime returns true, the coupon is stored and the confirmation
            // screen opens; when it returns false, only a toast appears and couponConfig is
            // unchanged.
            boolean timeJduge= TimeUtil.compareNowTime(expiredate);
            if (timeJduge){
                couponConfig=coupon_config;
                gotoCouponUseAC(couponConfig);
            }else {
                //过期了
                Dialog.ToastShow(this,"该优惠券已过期！",Toast.LENGTH_SHORT);
            }

        }
    }

    private void gotoCouponUseAC(Coupon_config coupon_config){
        Intent intent=new Intent();
        intent.setClass(this, CouponUseAC.class);
        Bundle bundle=new Bundle();
        // Passes the coupon as a Parcelable; the result returns to onActivityResult under request
        // code 3.
        bundle.putParcelable("couponConfig",coupon_config);
        intent.putExtras(bundle);

        startActivityForResult(intent,3);

    }

    public void used(){
        try {
            // Copies the player info from the lookup response into the shared SingleCommon state.
            // Any exception in this method is swallowed, so steps that already ran stay in effect.
            if (savePlayInfo.getPlayer_info()!=null){
                SingleCommon.getInstance().playInfo.setPlayer_info(savePlayInfo.getPlayer_info());
            }

            // Must be set before the price calls below, because checkPayMoney only subtracts the
            // discount when this flag is true.
            isUsedCoupon=true;
            if (couponConfig!=null){
                // couponId is later sent as coupon_id by purchasePrepare and giftBuy.
                couponId =String.valueOf(couponConfig.getId());
            }

            codeUseBtn.setText("取消使用");

            //显示已使用的优惠券减免
            updatePrice(checkPayMoney());
            Button gotoPayBtn = findViewById(R.id.gotoPayBtn);
            // A discount at or above the price gives the zero label. Otherwise the label shows
            // checkPayPrice: price 198.0 minus discount 50 shows "148", and a debug build shows
            // "0.01".
            if (payZeroMoney()){
                gotoPayBtn.setText("兑换全部10款声浪0元");
            }else {
                gotoPayBtn.setText(String.format("购买全部10款声浪- %s元",checkPayPrice()));
            }

            gotoPayBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_11));

        }catch (Exception e){

        }

    }

    private void clearUsedCoupon(){

        try {
            // Resets the flag, coupon and couponId together, so later orders carry an empty
            // coupon_id.
            isUsedCoupon=false;
            couponConfig=null;
            couponId=null;

            //设置按钮
            codeUseBtn.setText("确认使用");

            resetPrice(checkPayMoney());
            Button gotoPayBtn = findViewById(R.id.gotoPayBtn);
            // Restores the undiscounted label, again truncating the price with an int cast.
            gotoPayBtn.setText(String.format("购买全部10款声浪-%s元",(int)carlistInfo.getIncar_buy_price()));
            gotoPayBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_11));

        }catch (Exception e){

        }

    }

    private String checkPayPrice(){
        // A debug build charges 0.01 for every payment path that uses this method. payZeroMoney
        // uses checkPayMoney instead, so the choice between free and paid still depends on the
        // real price.
        if (Utils.isApkInDebug(this))
            return "0.01";
        return checkPayMoney();
    }

    private boolean payZeroMoney(){
        // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero.
        BigDecimal payPrice=new BigDecimal(checkPayMoney());
        return payPrice.compareTo(BigDecimal.valueOf(0))==0;
    }


    /**
     * Without a coupon, it returns the price as BigDecimal.valueOf formats it, so 198.0 gives
     * "198.0". With a coupon, 198.0 minus 50 gives 148.0, which stripTrailingZeros turns into
     * "148". A discount of 198 or more gives "0".
     */
    private String checkPayMoney(){
        if (carlistInfo==null){
            return "";
        }
        // BigDecimal.valueOf goes through the double's decimal string, so 198.0 becomes exactly
        // 198.0 rather than a binary fraction.
        BigDecimal carPrice= BigDecimal.valueOf(carlistInfo.getIncar_buy_price());
        if (!isUsedCoupon){
            //没使用优惠券，直接返回
            return String.valueOf(carPrice);
        }else {
            String priceStr="0";
            BigDecimal discount=new BigDecimal(couponConfig.getDiscount_rmb());
            // Subtracts only when the price is strictly greater than the discount, so the result
            // never goes below zero.
            if (carPrice.compareTo(discount)>0){
                priceStr=carPrice.subtract(discount).stripTrailingZeros().toPlainString();
                Log.i("BigDecimal",priceStr);
            }
            return priceStr;
        }
    }

    private void updatePrice(String money){
        TextView allText=findViewById(R.id.youhuiquanText);
        // Shows the discount line; resetPrice hides it with INVISIBLE, so the layout keeps its
        // space.
        allText.setVisibility(View.VISIBLE);
        allText.setText(String.format("已使用优惠码抵扣%s元",couponConfig.getDiscount_rmb()));
    }

    private void resetPrice(String money){
        TextView allText=findViewById(R.id.youhuiquanText);
        allText.setVisibility(View.INVISIBLE);
    }

    // 统计具体的汽车的购买次数
    private void buyCarInfoMobclickAgent(){
        if (carlistInfo==null)
            return;
        // The map sent to MobclickAgent holds the user id and the car's id and name.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Utils.getUserId());
        map.put("carID", String.valueOf(carlistInfo.getId()));
        map.put("carName",carlistInfo.getName());
        MobclickAgent.onEvent(this, "002", map);
    }


    /**
     * Starts a paid order. A new tradeNo is created first, so each press produces a new order
     * number that all later steps use. The spinner stays up across the whole chain until a QR
     * code, an error or a failure toast appears.
     */
    public void AopClient(){
        Dialog.circleShowDialog(this, true);
        tradeNo = SignUtils.getOutTradeNo();
        Log.i("tradeNo", tradeNo);
        // Order info is built with a 30-minute timeout and the amount from checkPayPrice, so a
        // debug build sends 0.01 here.
        String orderParam = SignUtils.getOrderInfo(carlistInfo.getName(),carlistInfo.getName(),tradeNo,"30m",String.valueOf(checkPayPrice()),String.valueOf(carlistInfo.getId()));

        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");
                NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "网络错误,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE", "Network Response!");
                ResponseBody responseBody = response.body();
                // The raw reply is kept in the inherited aopClientResponse, and purchasePrepare is
                // then posted to the UI thread.
                aopClientResponse = responseBody.string();

                NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 订单预提交:服务端
                        purchasePrepare();
                    }
                });
            }
        });

        FormBody form = new FormBody.Builder()
                .add("bizcontent", orderParam)
                .add("platform", "Byd")
                .add("access_token", Utils.getToken(this))
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.AopClient, "POST", form);
        httpEntity.request();
    }



    /*
        订单预提交:服务端
     */
    private void purchasePrepare() {
        // Either value missing ends the chain silently and leaves the spinner showing.
        if (carlistInfo == null||tradeNo==null) {
            return;
        }

        // Records a recharge-click event with ThinkinigData before the server is asked to prepare
        // the order.
        ThinkinigData.rechargeClick(carlistInfo.getName(),"2","1");
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");
                NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "网络错误,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE", "Network Response!");
                String str = response.body().string();
                Purchase_action_info resultBean = new Gson().fromJson(str, Purchase_action_info.class);
                // On code 0, getAliPayCode runs directly on this callback thread, so the blocking
                // precreate call and the polling loop that follows stay off the UI thread.
                if (resultBean.getError_code().getCode() == 0) {
                    Purchase_action_info.PurchaseActionInfoBean purchaseActionInfoBean = resultBean.getPurchase_action_info().get(0);
                    //生成二维码
                    getAliPayCode();

                }else {
                    // Falls back to a generic system-error text when the server gives no
                    // description.
                    final String desc = resultBean.getError_code().getDesc()!=null ? resultBean.getError_code().getDesc() : "系统异常,请稍后再试!";
                    NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog.circleDismiss(NewMessageBuyAC.this);
                            Dialog.ToastShow(NewMessageBuyAC.this,desc, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        // coupon_id is sent as an empty string when no coupon is applied, so the field is always
        // present.
        FormBody form = new FormBody.Builder()
                .add("order_id", tradeNo)
                .add("action","2")
                .add("action_id", String.valueOf(carlistInfo.getId()))
                .add("coupon_id", couponId!=null?couponId:"")
                .add("platform", "Byd")
                .add("access_token", Utils.getToken(MyApplication.getContext()))
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(MyApplication.getContext()))
                .build();
        httpEntity.setRequestObject(ConstantString.PurchasePrepare,"POST",form);
        httpEntity.request();
    }

    /*
      检测当前的订单状态的响应：服务端
     */
    private void purchaseCheck() {
        // Each call sends one order-status request; monitorOrderStatus repeats it every 3 seconds.
        if (tradeNo == null)
            return;

        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");
                NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "网络错误,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE", "Network Response!");

                final String str = response.body().string();
                Purchase_action_info resultBean = new Gson().fromJson(str, Purchase_action_info.class);
                // Non-zero codes, and stat values other than 1 and 2, are ignored, so the loop
                // simply polls again.
                if (resultBean.getError_code().getCode() == 0) {
                    Purchase_action_info.PurchaseActionInfoBean purchaseActionInfoBean = resultBean.getPurchase_action_info().get(0);
                    Log.i("OrderCheck", String.valueOf(purchaseActionInfoBean.getStat()));
                    if (purchaseActionInfoBean.getStat() == 1) {
                        //支付成功
                        NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // purchaseed is set before stopRunner runs, so stopRunner does not
                                // count this order as cancelled. The QR activity is then closed
                                // and isShowingCode cleared so the polling loop condition can
                                // become false.
                                SingleCommon.getInstance().purchaseed=true;
                                stopRunner();
                                if (SingleCommon.getInstance().payCodeAC!=null){
                                    SingleCommon.getInstance().payCodeAC.finish();
                                    SingleCommon.getInstance().payCodeAC=null;
                                }
                                SingleCommon.getInstance().isShowingCode=false;
                                // The same status body is parsed as PlayJsonRootBean, and type 1
                                // replaces the whole car list in SingleCommon.
                                PlayJsonRootBean playInfo = new Gson().fromJson(str, PlayJsonRootBean.class);
                                finshBuyChangePlayerInfo(playInfo,1);
                            }
                        });
                    } else if (purchaseActionInfoBean.getStat() == 2) {
                        //支付失败
                        NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // purchaseed is still false here, so stopRunner records a cancel
                                // event if the runner exists and exit was not yet set.
                                stopRunner();
                            }
                        });

                        // Runs on the callback thread, not inside the runOnUiThread block, so the
                        // failure screen can start before the runner has stopped.
                        gotoFinsh(false);
                    }
                }
            }
        });
        FormBody form = new FormBody.Builder()
                .add("order_id", tradeNo)
                .add("platform", "Byd")
                .add("access_token", Utils.getToken(MyApplication.getContext()))
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(MyApplication.getContext()))
                .build();
        httpEntity.setRequestObject(ConstantString.PurchaseCheck,"POST",form);
        httpEntity.request();

    }

    private void getAliPayCode(){
        // 创建预下单请求builder，设置请求参数
        AlipayTradePrecreateRequestBuilder builder = new AlipayTradePrecreateRequestBuilder()
                .setSubject(carlistInfo.getName()).setTotalAmount(checkPayPrice()).setOutTradeNo(tradeNo)
                .setStoreId("001").setNotifyUrl(ConstantString.NotifyUrl).setTimeoutExpress("5m");

        // 调用tradePrecreate方法获取预下单应答
        AlipayF2FPrecreateResult result = tradeService.tradePrecreate(builder);
        switch (result.getTradeStatus()) {
            case SUCCESS:
                Log.d("Test", "支付宝预下单成功: )");
                // The server setting purchase_mode decides whether the QR code is drawn locally
                // (0) or loaded through a web page (any other value).
                getqrCode(result.getResponse(),SingleCommon.getInstance().serverData.getPlayer_setting().getPurchase_mode());
                // exit is cleared before polling starts, because a stopRunner from an earlier
                // order would otherwise leave it true and end the new loop at once.
                exit=false;
                // Does not return until exit is set, or until the activity is destroyed while no
                // QR code is showing.
                monitorOrderStatus();
                break;

            case FAILED:
                Log.d("Test", "支付宝预下单失败: )");
                // None of the three failure branches starts polling; each one only closes the
                // spinner and shows a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "系统异常,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
                break;

            case UNKNOWN:
                Log.d("Test", "系统异常，预下单状态未知!!!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "系统异常,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
                break;

            default:
                Log.d("Test", "不支持的交易状态，交易返回异常!!!");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "不支持的交易状态,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
                break;
        }
    }

    private void getqrCode(AlipayTradePrecreateResponse response,int mode){
        if (mode==0){
            Log.d("Pay1","第一种支付手段");
            // Encodes the precreate QR string as a 300 by 300 bitmap off the UI thread; the UI
            // thread then closes the spinner and opens PayCodeAC.
            final Bitmap bitmap=ZXingUtils.createQRImage(response.getQrCode(), 300, 300);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog.circleDismiss(NewMessageBuyAC.this);
                    gotoShowPayCode(bitmap);
                }
            });
        }else {
            Log.d("Pay2","第二种支付手段");
            // Builds a page-pay URL on the current service host from the out-trade number, the car
            // name and checkPayPrice. Its QR code is picked up later by the Event handler.
            final String url= Utils.checkCurrentService()+"/PCPaySDK/pagepay/pagepay.php?"+"WIDout_trade_no="+response.getOutTradeNo()+"&WIDsubject="+carlistInfo.getName()+"&WIDtotal_amount="+checkPayPrice()+"&WIDbody=&WIQrMode=4";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        //加载到内部的WebView控件，为适应大小进行字符串转换
                        ResolvingPayCodeHTML resolvingPayCodeHTML=new ResolvingPayCodeHTML();
                        WebView webView=NewMessageBuyAC.this.findViewById(R.id.codeWebView);
                        resolvingPayCodeHTML.ResolvingPayCode(url,webView);
                    }catch (Exception e){
                        Dialog.ToastShow(NewMessageBuyAC.this, "支付错误,请稍后再试!", Toast.LENGTH_SHORT);
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                    }

                }
            });
        }
    }

    private void gotoShowPayCode(Bitmap  bitmap){
        // Setting isShowingCode keeps onDestroy from stopping the poll and keeps the loop in
        // monitorOrderStatus alive after this activity is destroyed.
        SingleCommon.getInstance().isShowingCode=true;
        Bundle mBundle=new Bundle();
        mBundle.putParcelable("bitmap", bitmap);
        Intent intent=new Intent(NewMessageBuyAC.this,PayCodeAC.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /*
        支付宝交易状态监听程序
     */
    private void monitorOrderStatus(){
        // Starts an HbRunner with a duration of 10 alongside the status checks below.
        runner=new HbRunner(monitorService);
        runner.setDuration(10);
        runner.schedule();

        // 启动查询服务，直到exit被置为true，或本页已销毁且二维码已关闭
        while (!exit && (!isDestroyed() || SingleCommon.getInstance().isShowingCode)) {
            purchaseCheck();
            // 停一下
            com.alipay.demo.trade.utils.Utils.sleep(3000);
        }
    }

    public void stopRunner(){
        // Only a polled order that was not paid counts as cancelled.
        boolean cancelled = runner!=null && !exit && !SingleCommon.getInstance().purchaseed;
        if (runner!=null){
            // Shutting the runner down does not break the loop by itself; the loop ends because
            // exit is set on the next line.
            runner.shutdown();
        }
        exit=true;
        //交易状态：关闭
        if (cancelled) ThinkinigData.rechargeCancel("2",tradeNo,"RMB",checkPayPrice(),"0","","",checkPayPrice(),"1",carlistInfo.getName(),"1");
    }


    public void finshBuyChangePlayerInfo(PlayJsonRootBean playInfo,int type){

        // A null playInfo goes straight to the failure screen, with no toast and no state changes.
        if (playInfo == null) {
            //支付失败
            gotoFinsh(false);
        }else{
            Dialog.ToastShow(this, "购买成功!", Toast.LENGTH_SHORT);
            // Zero-price redemptions and debug-build 0.01 payments are kept out of the
            // recharge-success figures.
            if (!checkPayPrice().equals("0")&&!checkPayPrice().equals("0.01")){
                //交易状态：成功
                ThinkinigData.rechargeSucceed("1",tradeNo,"RMB",checkPayPrice(),"0","","",checkPayPrice(),"1",carlistInfo.getName(),"1");
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", Utils.getUserId());
            map.put("giftID", String.valueOf(carlistInfo.getId()));
            map.put("giftName", carlistInfo.getName());
            MobclickAgent.onEvent(MyApplication.getContext(), "003", map);

            if (playInfo.getPlayer_info()!=null){
                SingleCommon.getInstance().playInfo.setPlayer_info(playInfo.getPlayer_info());
            }

            if (playInfo.getCar_info() != null && playInfo.getCar_info().size()>0){

                // Type 1, from a paid order, replaces the whole car list; type 2, from giftBuy,
                // merges each returned car through updateCarInfo.
                if (type==1){
                    SingleCommon.getInstance().playInfo.setCar_info(playInfo.getCar_info());
                }else if (type==2){
                    for (Car_info car_info : playInfo.getCar_info()){
                        updateCarInfo(car_info);
                    }
                }

            }
            // Opens the success screen even when the response holds no player or car info.
            gotoFinsh(true);
        }
    }

    private void updateCarInfo(Car_info car_info){
        // Replaces a matching car by removing it and appending the new one, so the updated car
        // moves to the end of the list. A car with no match in the list is not added.
        if (SingleCommon.getInstance().playInfo.getCar_info( )==null){
            return;
        }
        for (int index=0;index< SingleCommon.getInstance().playInfo.getCar_info().size();index++){
            if ( SingleCommon.getInstance().playInfo.getCar_info().get(index).getCar_id()==car_info.getCar_id()){
                SingleCommon.getInstance().playInfo.getCar_info().remove(index);
                SingleCommon.getInstance().playInfo.getCar_info().add(car_info);
                break;
            }
        }
    }

    /**
     * Does nothing when carlistInfo is null. This activity is not finished, so it stays behind
     * MessageFinshAC.
     */
    public void gotoFinsh(boolean sucess){
        //支付状态页面跳转
        if (carlistInfo!=null){
            Intent intent=new Intent();
            intent.setClass(MyApplication.getContext(), MessageFinshAC.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("carlistInfo",carlistInfo);
            bundle.putBoolean("sucess", sucess);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /*
        支付金额为0时直接兑换
     */
    private void giftBuy() {

        // Used only when payZeroMoney is true, so no payment order or polling is involved; the
        // server applies the coupon by coupon_id.
        HttpEntity httpEntity = new HttpEntity(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("ERROR", "Network Error!");
                NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog.circleDismiss(NewMessageBuyAC.this);
                        Dialog.ToastShow(NewMessageBuyAC.this, "网络错误,请稍后再试!", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("RESPONSE", "Network Response!");

                String str = response.body().string();
                GiftBuy_Config resultBean = new Gson().fromJson(str, GiftBuy_Config.class);
                if (resultBean.getError_code().getCode() == 0) {

                    NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The gift response is repackaged as a PlayJsonRootBean so that it
                            // goes through the same completion path as a paid order, with type 2.
                            PlayJsonRootBean playInfo = new PlayJsonRootBean();
                            playInfo.setPlayer_info(resultBean.getPlayer_info());
                            playInfo.setCar_info(resultBean.getCar_info());

                            finshBuyChangePlayerInfo(playInfo,2);

                        }
                    });
                } else {
                    NewMessageBuyAC.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Dialog.ToastShow(NewMessageBuyAC.this, resultBean.getError_code().getDesc(), Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        });

        FormBody form = new FormBody.Builder()
                .add("gift_id", String.valueOf(carlistInfo.getId()))
                .add("coupon_id",  couponId!=null?couponId:"")
                .add("platform", "Byd")
                .add("access_token", Utils.getToken(MyApplication.getContext()))
                .add("package_name", Utils.getPackageName(this))
                .add("package_version", Utils.getCurrentVersion(this))
                .build();
        httpEntity.setRequestObject(ConstantString.GiftBuy,"POST",form);
        httpEntity.request();

    }


    // EventBus 回调
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void Event(String str) {
        if ("ResolvingSuccessedQrCode".equals(str)) {
            // The URL is cleared after the code is shown, so when onStart re-registers and the
            // sticky event arrives again, this check stops a second QR screen.
            if ( SingleCommon.getInstance().currentQrCodeUrl==null)
                return;
            // After a confirmed payment, late deliveries of the event no longer open a QR screen.
            if (SingleCommon.getInstance().purchaseed)
                return;
            final Bitmap bitmap=ZXingUtils.createQRImage( SingleCommon.getInstance().currentQrCodeUrl, 300, 300);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog.circleDismiss(NewMessageBuyAC.this);
                    gotoShowPayCode(bitmap);
                    SingleCommon.getInstance().currentQrCodeUrl=null;
                }
            });
        }
    }



    @Override
    protected void onStart() {
        super.onStart();

        // The check avoids registering twice when onStart runs again after onRestart, which
        // EventBus rejects.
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
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        //如果界面销毁,则停止订单状态查询
        if (!SingleCommon.getInstance().isShowingCode){
            stopRunner();
        }

        // Resets the shared flag so that the next purchase screen starts as not purchased.
        SingleCommon.getInstance().purchaseed=false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Re-runs the screen dialog check after a rotation; this callback only runs for the
        // configuration changes the activity declares it handles itself.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ScreenUtils.checkShowDilog(this);
        }

        //hardKeyboardHidden:是否半开键盘（是否可以看到键盘）
        if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
        }else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){

        }

    }


    /**
     * Routes every button click in this screen through one switch on the view id.
     */
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //点击提示语
                case R.id.code_tips:
                    startActivity(new Intent(NewMessageBuyAC.this, AddServiceAC.class));
                    break;
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.cancelBtn:
                    finish();
                    break;
                case R.id.codeUseBtn:
                    // The fast-double-click guard is kept per button id, so a quick repeat press
                    // cannot send a second lookup or a second order.
                    if (!OnClickUtils.isFastDoubleClick(R.id.codeUseBtn)) {
                        if (isUsedCoupon){
                            // Clearing the field triggers the text watcher, which clears the
                            // coupon first; the direct call then finds everything already reset.
                            codeEditText.setText(null);
                            clearUsedCoupon();
                        }else {
                            requestCouponInfo();
                        }

                    }
                    break;
                case R.id.gotoPayBtn:
                    if (!OnClickUtils.isFastDoubleClick(R.id.gotoPayBtn)) {
                        // A price of zero, for example because a coupon covers all of it, is
                        // redeemed through giftBuy; any other price records the purchase event and
                        // starts the payment chain.
                        if (payZeroMoney()) {
                            giftBuy();
                        }
                        else {
                            buyCarInfoMobclickAgent();
                            AopClient();
                        }
                    }
                    break;
                default: break;
            }
        }
    }
}
