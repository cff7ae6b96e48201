/*
 * Shows a three-row replay mode list and a switch for the stored service status. The list starts
 * from the native mode value that jniApis returns. Tapping row 0 or 1 highlights that row in the
 * adapter, writes the mode to the native side and goes to the main screen. Row 2 only shows a
 * hint, because mode 2 is entered from ReplayListAC together with a file name. Flipping the switch
 * saves its state and exits the app three seconds later, so the user must reopen it by hand.
 */
package com.car.chaopaoshenglang.RePlayModelAC;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.Dialog;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;

public class RePlayModelAC extends BaseAC {

    ReplayModelAdapter mAdapter;

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        // The layout must be set before bindBtn runs, because bindBtn looks up views that exist
        // only after inflation.
        setContentView(R.layout.replaymodel_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }

    private void bindBtn() {
        MyListener myListener = new MyListener();
        //回放模式返回按钮
        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(myListener);

        //模式选择列表
        ListView replayModel_listView = findViewById(R.id.replay_listView);
        // The adapter highlights the row whose index equals this mode value. A value outside 0 to
        // 2 matches no row, so no row is highlighted.
        mAdapter = new ReplayModelAdapter(this, jniApis.getReplayMode());
        replayModel_listView.setAdapter(mAdapter);
        replayModel_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows 0 and 1 each map straight to the mode number written below.
                if (position == 0 || position == 1) {
                    mAdapter.changeSelected(position);

                    jniApis.setReplayMode(position);
                    gotoMainActivity(RePlayModelAC.this);
                } else {
                    // When mode 2 is already active, tapping its row does nothing; otherwise a
                    // toast sends the user to the replay list.
                    if (jniApis.getReplayMode() == 2) return;
                    Dialog.ToastShow(RePlayModelAC.this, "请通过回放列表进入回放模式", Toast.LENGTH_SHORT);
                }
            }
        });

        Switch toolSwitch = findViewById(R.id.tool_switch);
        // The switch is set from the stored status before its listener is attached, so this
        // initial setChecked does not save anything or exit the app.
        toolSwitch.setChecked(Utils.getCurrentServiceStatus());
        toolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.saveCurrentServiceStatus(isChecked);
                Dialog.ToastShow(RePlayModelAC.this, "即将退出应用程序,请再次手动打开", Toast.LENGTH_LONG);
                // The 3000 ms delay leaves the long toast on screen before exitApp closes the
                // application.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.exitApp();
                    }
                }, 3000);
            }
        });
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

    /**
     * The only view registered with this listener is the back button, which closes this screen.
     */
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //返回按钮
            if (v.getId() == R.id.backBtn) {
                finish();
            }
        }
    }

}
