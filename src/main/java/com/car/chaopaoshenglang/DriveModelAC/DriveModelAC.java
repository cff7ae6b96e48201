/*
 * Lets the user pick one of three drive modes, shows which one is active, saves the choice and
 * pushes it to native code. On setup, bindBtn reads the saved mode from SharedPreferences, wires
 * the back button and the three mode buttons to one listener, and highlights the saved mode.
 * Tapping a mode runs setcurrentSelectType, which updates the field, saves it, sends it through
 * the inherited jniApis, repaints the UI and posts a sticky event. The screen then closes. The
 * static sendDriveMode lets other screens apply a mode index without opening this one.
 */
package com.car.chaopaoshenglang.DriveModelAC;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.JniApis;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class DriveModelAC extends BaseAC {
    /**
     * Mode index 0, 1 or 2, matching the left, center and right buttons. It starts from the saved
     * value and changes only through setcurrentSelectType.
     */
    private int currentSelectType;
    @Override
    protected void setUpViewAndData(Bundle savedInstanceState){
        setContentView(R.layout.drivemodel_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }
    private void bindBtn(){
        // The field must be loaded before setcurrentSelectTypeUI runs below, so the saved mode is
        // highlighted when the screen opens.
        currentSelectType = getSaveCurrentType(this);
        MyListener myListener = new MyListener();
        findViewById(R.id.backBtn).setOnClickListener(myListener);
        findViewById(R.id.leftPoint).setOnClickListener(myListener);
        findViewById(R.id.centerPoint).setOnClickListener(myListener);
        findViewById(R.id.rightPoint).setOnClickListener(myListener);
        setcurrentSelectTypeUI(currentSelectType);
    }

    /**
     * Pushes a mode to native code; RealModelAC sends the saved mode the same way when a drive starts.
     */
    public static void sendDriveMode(JniApis jniApis, int selectType){
        // The native mode number is the index reversed: 0 sends 2, 1 sends 1 and 2 sends 0. The
        // acceleration scale falls as the index rises, from 0.35 to 0.3 to 0.25. Any other index
        // still sends 2 - selectType but makes no carAccScale call.
        jniApis.setDriveMode(2 - selectType);
        switch (selectType) {
            case 0:
                jniApis.carAccScale(0.35f);
                break;
            case 1:
                jniApis.carAccScale(0.3f);
                break;
            case 2:
                jniApis.carAccScale(0.25f);
                break;
        }
    }

    /**
     * The order is state, then storage, then native code, then views, so each later step sees the
     * new value. The event is posted sticky, so a subscriber that registers after this screen
     * closes still receives the latest "ReloadDriveModel".
     */
    private void setcurrentSelectType(int selectType){
        currentSelectType = selectType;
        saveCurrentType();
        sendDriveMode(jniApis, currentSelectType);
        setcurrentSelectTypeUI(selectType);

        EventBus.getDefault().postSticky("ReloadDriveModel");
    }

    /**
     * The selected position gets the sl_icon_dangqian background and white (#FFFFFFFF) title and
     * description. The other two get sl_icon_wu and grey (#FFB7B7B7). An index outside 0–2 leaves
     * every view as it was.
     */
    private void setcurrentSelectTypeUI(int selectType){
        ImageButton leftButton = findViewById(R.id.leftPoint);
        ImageButton centerButton = findViewById(R.id.centerPoint);
        ImageButton rightButton = findViewById(R.id.rightPoint);

        TextView lefttext = findViewById(R.id.leftTitle);
        TextView centertext = findViewById(R.id.centerTitle);
        TextView righttext = findViewById(R.id.rightTitle);
        TextView leftdesc = findViewById(R.id.leftDesc);
        TextView centerdesc = findViewById(R.id.centerDesc);
        TextView rightdesc = findViewById(R.id.rightDesc);

        switch (selectType) {
            case 0:
                leftButton.setBackgroundResource(R.drawable.sl_icon_dangqian);
                centerButton.setBackgroundResource(R.drawable.sl_icon_wu);
                rightButton.setBackgroundResource(R.drawable.sl_icon_wu);

                lefttext.setTextColor(Color.parseColor("#FFFFFFFF"));
                centertext.setTextColor(Color.parseColor("#FFB7B7B7"));
                righttext.setTextColor(Color.parseColor("#FFB7B7B7"));

                leftdesc.setTextColor(Color.parseColor("#FFFFFFFF"));
                centerdesc.setTextColor(Color.parseColor("#FFB7B7B7"));
                rightdesc.setTextColor(Color.parseColor("#FFB7B7B7"));

                break;
            case 1:
                leftButton.setBackgroundResource(R.drawable.sl_icon_wu);
                centerButton.setBackgroundResource(R.drawable.sl_icon_dangqian);
                rightButton.setBackgroundResource(R.drawable.sl_icon_wu);

                lefttext.setTextColor(Color.parseColor("#FFB7B7B7"));
                centertext.setTextColor(Color.parseColor("#FFFFFFFF"));
                righttext.setTextColor(Color.parseColor("#FFB7B7B7"));

                leftdesc.setTextColor(Color.parseColor("#FFB7B7B7"));
                centerdesc.setTextColor(Color.parseColor("#FFFFFFFF"));
                rightdesc.setTextColor(Color.parseColor("#FFB7B7B7"));

                break;
            case 2:
                leftButton.setBackgroundResource(R.drawable.sl_icon_wu);
                centerButton.setBackgroundResource(R.drawable.sl_icon_wu);
                rightButton.setBackgroundResource(R.drawable.sl_icon_dangqian);

                lefttext.setTextColor(Color.parseColor("#FFB7B7B7"));
                centertext.setTextColor(Color.parseColor("#FFB7B7B7"));
                righttext.setTextColor(Color.parseColor("#FFFFFFFF"));

                leftdesc.setTextColor(Color.parseColor("#FFB7B7B7"));
                centerdesc.setTextColor(Color.parseColor("#FFB7B7B7"));
                rightdesc.setTextColor(Color.parseColor("#FFFFFFFF"));

                break;
        }
    }

    private void saveCurrentType(){
        // Uses the same file name and key as getSaveCurrentType. apply() writes asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("sp_currentSelectType", MODE_PRIVATE).edit();
        editor.putInt("selectType",currentSelectType);
        editor.apply();
    }
    private int getSaveCurrentType(Context context) {
        SharedPreferences setting = getSharedPreferences("sp_currentSelectType", MODE_PRIVATE);
        // If nothing has been saved yet, the default is 2, the right-hand mode, which
        // sendDriveMode maps to native mode 0 and scale 0.25.
        return  setting.getInt("selectType",2);
    }

    private class MyListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Every click clears the shared background-mode flag, including the back button that
            // changes nothing else.
            SingleCommon.getInstance().isBackgroundMode = false;

            switch (v.getId()) {
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.leftPoint:
                    // The chosen mode is applied and saved before finish(), so the mode is already
                    // in effect when the screen closes.
                    setcurrentSelectType(0);
                    finish();
                    break;
                case R.id.centerPoint:
                    setcurrentSelectType(1);
                    finish();
                    break;
                case R.id.rightPoint:
                    setcurrentSelectType(2);
                    finish();
                    break;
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
