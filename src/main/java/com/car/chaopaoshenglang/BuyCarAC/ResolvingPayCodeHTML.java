/*
 * Finds the QR code link in a payment page. The URL is shown in the given WebView, while a
 * background thread fetches the same URL with OkHttp and searches the HTML for the qrcode
 * element's data-url. On a match, the link goes into SingleCommon.currentQrCodeUrl and a sticky
 * ResolvingSuccessedQrCode event is posted. If nothing matches or any exception occurs, the circle
 * dialog is dismissed and an error toast is shown.
 */
package com.car.chaopaoshenglang.BuyCarAC;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.Dialog;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** 打开网页支付页面, 读出其中的二维码链接 (页面标记: <div id="qrcode" data-url="URL">) */
public class ResolvingPayCodeHTML {

    public void ResolvingPayCode(final String url, WebView webView) {
        // The WebView's context must be an Activity, or this cast throws.
        final Activity activity = (Activity) webView.getContext();
        webView.loadUrl(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
                    Matcher matcher = Pattern.compile("id=\"qrcode\" data-url=\"([^\"]+)\"").matcher(html);
                    if (matcher.find()) {
                        // Stored before the event is posted, so a subscriber that reacts to the
                        // event finds the link already set.
                        SingleCommon.getInstance().currentQrCodeUrl = matcher.group(1);
                        EventBus.getDefault().postSticky("ResolvingSuccessedQrCode");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Dialog.circleDismiss(activity);
                Dialog.ToastShow(activity, "支付错误,请稍后再试!", Toast.LENGTH_SHORT);
            }
        }).start();
    }
}
