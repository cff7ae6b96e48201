/*
 * Keeps one process-wide object whose public, mutable fields screens read and write directly:
 * server and player data, the mail list, the tuning list, the open pay screen and display flags.
 * getInstance creates it lazily, and apart from mailInfoList every field starts null or false.
 */
package com.car.chaopaoshenglang.SingleCommon;

import android.app.Activity;

import com.car.chaopaoshenglang.DataBean.JsonRootBean;
import com.car.chaopaoshenglang.DataBean.Mail_Info;
import com.car.chaopaoshenglang.DataBean.Preferences_config;
import com.car.chaopaoshenglang.PlayerInfoBean.PlayJsonRootBean;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens for the life of the process.
 */
public class SingleCommon {
    private static SingleCommon instance;

    public JsonRootBean serverData;
    public PlayJsonRootBean playInfo;
    public List<Mail_Info.MailInfoBean> mailInfoList = new ArrayList<>();
    public ArrayList<Preferences_config> preferencesArray;
    public Activity payCodeAC;
    public String currentQrCodeUrl;
    public boolean isShowingCode;
    public boolean purchaseed;
    public boolean alreadySafeTips;
    public boolean safeTipsShowing;
    public boolean notPGearACShowing;
    public boolean isBackgroundMode;
    public boolean showPrerences;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the fields
     * themselves have no locking.
     */
    public static synchronized SingleCommon getInstance() {
        if (instance == null) {
            instance = new SingleCommon();
        }
        return instance;
    }
}
