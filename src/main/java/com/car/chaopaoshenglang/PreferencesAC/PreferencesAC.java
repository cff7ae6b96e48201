/*
 * Shows an editable two-column grid of tuning parameters and pushes the chosen values into the
 * jniApis setters. On setup the activity loads a fresh parameter list, picks a working list (a
 * copy of the SingleCommon list, or the fresh list itself), and hands it to PreferencesAdapter,
 * which calls SaveEdit on every text change to replace the edited entry. Save publishes the
 * working list to SingleCommon and applies it; Reset puts a newly loaded list into SingleCommon
 * and applies that instead, dropping any edits. Both paths rely on settingValue reading entries by
 * fixed position, so list order must match indexes 0 to 42.
 */
package com.car.chaopaoshenglang.PreferencesAC;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Preferences_config;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ConvertUtil;
import com.car.chaopaoshenglang.Utils.Dialog;
import com.car.chaopaoshenglang.Utils.KeybordUtil;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;

import java.util.ArrayList;

public class PreferencesAC extends BaseAC implements PreferencesAdapter.SaveEditListener {


    /**
     * Working list shown and edited by the adapter; the empty list created here is always replaced
     * in bindBtn before the adapter is built.
     */
    ArrayList<Preferences_config> tempArray = new ArrayList<>();
    /**
     * Freshly loaded parameter list, used by SaveEdit as the source of each entry's title and full
     * name, looked up by the same index as tempArray.
     */
    ArrayList<Preferences_config> prelist;
    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        // setContentView must run before bindBtn, since bindBtn looks up the RecyclerView and
        // buttons with findViewById.
        setContentView(R.layout.preferences_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }

    private void bindBtn(){
        // Loaded on every setup so SaveEdit has titles and full names even when the working list
        // comes from SingleCommon.
        prelist = Utils.loadPreferencesList(this);
        if(SingleCommon.getInstance().preferencesArray == null)
        {
            // With no shared list yet, the working list is prelist itself, not a copy; edits
            // replace its entries, but titles and full names survive because SaveEdit copies them
            // from the entry it replaces.
            tempArray = prelist;
        }else
        {
            // A copy of the shared list, so edits reach it only through Save.
            tempArray = new ArrayList<>(SingleCommon.getInstance().preferencesArray);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Every item spans one of the two columns, so parameters fill the grid two per row in list
        // order.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the working list by reference and this activity as its
        // SaveEditListener, so typing updates tempArray directly.
        PreferencesAdapter adapter = new PreferencesAdapter(tempArray, this);
        recyclerView.setAdapter(adapter);

        Button confirmBtn = findViewById(R.id.preferen_group_saveBtn);
        Button ResetBtn = findViewById(R.id.preferen_group_ResetBtn);

        // All three buttons share one listener type that dispatches on the clicked view's id.
        confirmBtn.setOnClickListener(new PreferListener());
        ResetBtn.setOnClickListener(new PreferListener());

        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new PreferListener());
    }

    private class PreferListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.preferen_group_saveBtn:
                    // Values are applied before leaving, so the jniApis setters already hold the
                    // edited numbers when the main screen appears.
                    saveValue();
                    gotoMainActivity(PreferencesAC.this);
                    Dialog.ToastShow(PreferencesAC.this,"参数修改成功!",Toast.LENGTH_SHORT);
                    break;
                case R.id.preferen_group_ResetBtn:
                    // Reset ignores the working list: SingleCommon gets a newly loaded list, which
                    // is applied before the activity closes.
                    resetSave();
                    finish();
                    Dialog.ToastShow(PreferencesAC.this,"参数重置成功!",Toast.LENGTH_SHORT);
                    break;
                case R.id.backBtn:
                    // Back leaves without saving; edits in tempArray are neither published nor
                    // applied.
                    gotoMainActivity(PreferencesAC.this);
                    break;
            }
        }
    }

    @Override
    public void SaveEdit(int id, String value) {
        if(value != null)
        {
            Preferences_config per = new Preferences_config();
            per.setId(id);
            per.setTitle(prelist.get(id).getTitle());
            per.setFullName(prelist.get(id).getFullName());
            per.setConfigValue(value.trim());
            tempArray.set(id, per);
        }

    }

    private void saveValue()
    {
        // Hands the working list itself to SingleCommon, without copying, then applies it; later
        // visits to this screen copy from that list in bindBtn.
        if(tempArray != null)
        {
            SingleCommon.getInstance().preferencesArray = tempArray;
            settingValue(SingleCommon.getInstance().preferencesArray);
        }

    }

    private void resetSave()
    {
        SingleCommon.getInstance().preferencesArray = Utils.loadPreferencesList(this);
        settingValue(SingleCommon.getInstance().preferencesArray);

    }

    /**
     * Reads entries 0 through 42 by fixed position, converting each config value with
     * ConvertUtil.convertToFloat, then passes each number to its own jniApis setter in the same
     * order; for example index 7 goes to carSpeedScale and index 42 to gearGasRatio. A null list
     * returns early with nothing applied, while a list shorter than 43 entries makes get throw
     * IndexOutOfBoundsException before any setter runs.
     */
    private void settingValue(ArrayList<Preferences_config> prefersParamArray)
    {
        if(prefersParamArray == null)
        {
            return;
        }

        float loadSmoothValue = ConvertUtil.convertToFloat(prefersParamArray.get(0).getConfigValue(),0f);
        float volumeOffloadValue = ConvertUtil.convertToFloat(prefersParamArray.get(1).getConfigValue(),0f);
        float volumeS0Value = ConvertUtil.convertToFloat(prefersParamArray.get(2).getConfigValue(),0f);
        float volumeS1Value = ConvertUtil.convertToFloat(prefersParamArray.get(3).getConfigValue(),0f);
        float volumeS2Value = ConvertUtil.convertToFloat(prefersParamArray.get(4).getConfigValue(),0f);
        float volumeS3Value = ConvertUtil.convertToFloat(prefersParamArray.get(5).getConfigValue(),0f);
        float lowpassPreqValue = ConvertUtil.convertToFloat(prefersParamArray.get(6).getConfigValue(),0f);
        float carSpeedScaleValue = ConvertUtil.convertToFloat(prefersParamArray.get(7).getConfigValue(),0f);
        float carAccScaleValue = ConvertUtil.convertToFloat(prefersParamArray.get(8).getConfigValue(),0f);
        float engineControlFreqValue = ConvertUtil.convertToFloat(prefersParamArray.get(9).getConfigValue(),0f);
        float minFreqValue = ConvertUtil.convertToFloat(prefersParamArray.get(10).getConfigValue(),0f);
        float accMinValue1 = ConvertUtil.convertToFloat(prefersParamArray.get(11).getConfigValue(),0f);
        float accMinValue2 = ConvertUtil.convertToFloat(prefersParamArray.get(12).getConfigValue(),0f);
        float accMinValue3 = ConvertUtil.convertToFloat(prefersParamArray.get(13).getConfigValue(),0f);
        float accMaxValue1 = ConvertUtil.convertToFloat(prefersParamArray.get(14).getConfigValue(),0f);
        float accMaxValue2 = ConvertUtil.convertToFloat(prefersParamArray.get(15).getConfigValue(),0f);
        float accMaxValue3 = ConvertUtil.convertToFloat(prefersParamArray.get(16).getConfigValue(),0f);
        float ShiftDurationVal = ConvertUtil.convertToFloat(prefersParamArray.get(17).getConfigValue(),0f);
        float ArraySmootingfFreqSValue = ConvertUtil.convertToFloat(prefersParamArray.get(18).getConfigValue(),0f);
        float ArraySmootingfFreqLValue = ConvertUtil.convertToFloat(prefersParamArray.get(19).getConfigValue(),0f);
        float ArraySmootingfFreqTimeValue = ConvertUtil.convertToFloat(prefersParamArray.get(20).getConfigValue(),0f);
        float AccScaleVal = ConvertUtil.convertToFloat(prefersParamArray.get(21).getConfigValue(),0f);
        float BreakScaleVal = ConvertUtil.convertToFloat(prefersParamArray.get(22).getConfigValue(),0f);
        float gearTrueSpeedVal1 = ConvertUtil.convertToFloat(prefersParamArray.get(23).getConfigValue(),0f);
        float gearTrueSpeedVal2 = ConvertUtil.convertToFloat(prefersParamArray.get(24).getConfigValue(),0f);
        float gearTrueSpeedVal3 = ConvertUtil.convertToFloat(prefersParamArray.get(25).getConfigValue(),0f);
        float gearLimitVal1 = ConvertUtil.convertToFloat(prefersParamArray.get(26).getConfigValue(),0f);
        float gearLimitVal2 = ConvertUtil.convertToFloat(prefersParamArray.get(27).getConfigValue(),0f);
        float gearLimitVal3 = ConvertUtil.convertToFloat(prefersParamArray.get(28).getConfigValue(),0f);
        float gearLimitVal4 = ConvertUtil.convertToFloat(prefersParamArray.get(29).getConfigValue(),0f);
        float curRpmUp1 = ConvertUtil.convertToFloat(prefersParamArray.get(30).getConfigValue(),0f);
        float curRpmUp2 = ConvertUtil.convertToFloat(prefersParamArray.get(31).getConfigValue(),0f);
        float curRpmUp3 = ConvertUtil.convertToFloat(prefersParamArray.get(32).getConfigValue(),0f);
        float curRpmUp4 = ConvertUtil.convertToFloat(prefersParamArray.get(33).getConfigValue(),0f);
        float curRpmDown1 = ConvertUtil.convertToFloat(prefersParamArray.get(34).getConfigValue(),0f);
        float curRpmDown2 = ConvertUtil.convertToFloat(prefersParamArray.get(35).getConfigValue(),0f);
        float curRpmDown3 = ConvertUtil.convertToFloat(prefersParamArray.get(36).getConfigValue(),0f);
        float curRpmDown4 = ConvertUtil.convertToFloat(prefersParamArray.get(37).getConfigValue(),0f);
        float shiftDownSpeed = ConvertUtil.convertToFloat(prefersParamArray.get(38).getConfigValue(),0f);
        float shiftMinSpeed = ConvertUtil.convertToFloat(prefersParamArray.get(39).getConfigValue(),0f);
        float steadyThrottleVal = ConvertUtil.convertToFloat(prefersParamArray.get(40).getConfigValue(),0f);
        float steadyBreakVal = ConvertUtil.convertToFloat(prefersParamArray.get(41).getConfigValue(),0f);
        float GearGasRatioVal = ConvertUtil.convertToFloat(prefersParamArray.get(42).getConfigValue(),0f);


        // Setter order matches the conversions above one to one: entries 23 to 25 feed
        // carSpeedToRpm0 to 2, 26 to 29 gearRpmValue0 to 3, 30 to 33 shiftUpRpm0 to 3 and 34 to 37
        // shiftDownRpm0 to 3.
        jniApis.loadSmooth(loadSmoothValue);
        jniApis.volumeOffload(volumeOffloadValue);
        jniApis.volumeS0(volumeS0Value);
        jniApis.volumeS1(volumeS1Value);
        jniApis.volumeS2(volumeS2Value);
        jniApis.volumeS3(volumeS3Value);
        jniApis.lowpassfilter(lowpassPreqValue);
        jniApis.carSpeedScale(carSpeedScaleValue);
        jniApis.carAccScale(carAccScaleValue);
        jniApis.engineContol(engineControlFreqValue);
        jniApis.volAMin(minFreqValue);

        jniApis.accVMin0(accMinValue1);
        jniApis.accVMin1(accMinValue2);
        jniApis.accVMin2(accMinValue3);
        jniApis.accVMax0(accMaxValue1);
        jniApis.accVMax1(accMaxValue2);
        jniApis.accVMax2(accMaxValue3);
        jniApis.shiftDuration(ShiftDurationVal);
        jniApis.shortPeakTime(ArraySmootingfFreqSValue);
        jniApis.shortAvarageTime(ArraySmootingfFreqLValue);
        jniApis.filterTime(ArraySmootingfFreqTimeValue);
        jniApis.accScale(AccScaleVal);
        jniApis.breakScale(BreakScaleVal);
        jniApis.carSpeedToRpm0(gearTrueSpeedVal1);
        jniApis.carSpeedToRpm1(gearTrueSpeedVal2);
        jniApis.carSpeedToRpm2(gearTrueSpeedVal3);
        jniApis.gearRpmValue0(gearLimitVal1);
        jniApis.gearRpmValue1(gearLimitVal2);
        jniApis.gearRpmValue2(gearLimitVal3);
        jniApis.gearRpmValue3(gearLimitVal4);
        jniApis.shiftUpRpm0(curRpmUp1);
        jniApis.shiftUpRpm1(curRpmUp2);
        jniApis.shiftUpRpm2(curRpmUp3);
        jniApis.shiftUpRpm3(curRpmUp4);
        jniApis.shiftDownRpm0(curRpmDown1);
        jniApis.shiftDownRpm1(curRpmDown2);
        jniApis.shiftDownRpm2(curRpmDown3);
        jniApis.shiftDownRpm3(curRpmDown4);
        jniApis.shiftDownSumTime(shiftDownSpeed);
        jniApis.shiftDownSumMin(shiftMinSpeed);
        jniApis.steadyThrottle(steadyThrottleVal);
        jniApis.steadyBreak(steadyBreakVal);
        jniApis.gearGasRatio(GearGasRatioVal);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN the keyboard helper gets the event and the currently focused view,
        // which may be null; the event is then always passed to the superclass so normal touch
        // handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            KeybordUtil.hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These lifecycle overrides only call the superclass and add no behaviour of their own.
     */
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
