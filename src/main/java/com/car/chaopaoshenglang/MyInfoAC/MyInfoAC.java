/*
 * Shows the player's profile: a level badge and title derived from total drive time, the driving
 * licence ID, driven minutes, minutes left to the next level, and the app version. It also has
 * buttons that open QuestionAC, AboutAC, ContactUsAC, PreferencesAC and DevAC. getCurrentLevel,
 * getCurrentLevelName and nextLevelNeedMinTime all read the stored playerInfo, so setPlayerData
 * stores it before calling them. Tapping the head badge rapidly reveals a hidden developer
 * section, and the SingleCommon flag this sets makes the section reappear on later openings that
 * have player data.
 */
package com.car.chaopaoshenglang.MyInfoAC;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.car.chaopaoshenglang.AboutAC.AboutAC;
import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.ContactUsAC.ContactUsAC;
import com.car.chaopaoshenglang.DevAC.DevAC;
import com.car.chaopaoshenglang.PlayerInfoBean.PlayJsonRootBean;
import com.car.chaopaoshenglang.PlayerInfoBean.Player_info;
import com.car.chaopaoshenglang.PreferencesAC.PreferencesAC;
import com.car.chaopaoshenglang.QuestionAC.QuestionAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.MyApplication;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class MyInfoAC extends BaseAC {

    /**
     * Minute thresholds for levels 1 to 6, compared against drive time divided by 60 in
     * getCurrentLevel and nextLevelNeedMinTime.
     */
    private static final int levelUpTime1 = 0;//默认
    private static final int levelUpTime2 = 60;//青铜
    private static final int levelUpTime3 = 180;//白银
    private static final int levelUpTime4 = 360;//黄金
    private static final int levelUpTime5 = 600;//钻石
    private static final int levelUpTime6 = 900;//王者

    Player_info playerInfo;
    /**
     * Tap state for tryUnlockDev: the time of the previous head-badge tap in milliseconds, and how
     * many taps in a row came less than a second apart.
     */
    private long lastTapTime = 0;
    private int count = 1;

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(R.layout.myinfo_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }

    private void bindBtn(){
        MyListener listener = new MyListener();
        findViewById(R.id.backBtn).setOnClickListener(listener);
        findViewById(R.id.myinfobtn1).setOnClickListener(listener);
        findViewById(R.id.myinfobtn2).setOnClickListener(listener);
        findViewById(R.id.myinfobtn3).setOnClickListener(listener);
        findViewById(R.id.myinfobtn4).setOnClickListener(listener);
        findViewById(R.id.myinfobtn5).setOnClickListener(listener);
        findViewById(R.id.myheadBtn).setOnClickListener(listener);

        // Shows the first player_info entry. setPlayerData returns early if there is none, as before
        // a login has answered.
        PlayJsonRootBean playInfo = SingleCommon.getInstance().playInfo;
        List<Player_info> players = playInfo == null ? null : playInfo.getPlayer_info();
        setPlayerData(players == null || players.isEmpty() ? null : players.get(0));
    }

    /**
     * The player is stored before the null check. With null nothing is drawn, and the developer
     * section stays hidden even if it was already unlocked.
     */
    private void setPlayerData(Player_info playerInfo){
        this.playerInfo = playerInfo;
        if(this.playerInfo == null) return;

        ImageButton headBtn = findViewById(R.id.myheadBtn);
        switch (getCurrentLevel()){
            case 1:
                headBtn.setBackgroundResource(R.drawable.dengji_1);
                break;
            case 2:
                headBtn.setBackgroundResource(R.drawable.dengji_2);
                break;
            case 3:
                headBtn.setBackgroundResource(R.drawable.dengji_3);
                break;
            case 4:
                headBtn.setBackgroundResource(R.drawable.dengji_4);
                break;
            case 5:
                headBtn.setBackgroundResource(R.drawable.dengji_5);
                break;
            case 6:
                headBtn.setBackgroundResource(R.drawable.dengji_6);
                break;
            default:
                break;
        }
        ((TextView)findViewById(R.id.levelText)).setText("Lv. "+ getCurrentLevelName());

        TextView tvIDLabel = findViewById(R.id.myIDText);
        // A null user id is taken as a failed automatic registration or login, and an error line
        // is shown in place of the ID.
        String userId = Utils.getUserId();
        if(userId != null){
            tvIDLabel.setText(String.format("驾照ID：%s", userId));
        }else tvIDLabel.setText("发生网路连接问题,自动注册/登录未成功");

        ((TextView)findViewById(R.id.timeBigText)).setText(String.valueOf(playerInfo.getDrive_time()/60));

        TextView nextText = findViewById(R.id.nextText);
        // At level 6 the gap is 0 and the top-level message replaces it.
        int needMinTime = nextLevelNeedMinTime();
        if (getCurrentLevel() == 6){
            nextText.setText("太棒了,您已达到最高等级!");
        }else{
            nextText.setText(MessageFormat.format("距离下一个等级还需驾驶{0}分钟，加油！", needMinTime));
        }

        TextView tvVer = findViewById(R.id.versionText);
        String subStr = Utils.checkCurrentVersionTrial() ? "BydTrial" : "" ;
        // The version line shows the version name, the version code in parentheses, and a trial
        // suffix when Utils reports a trial build.
        tvVer.setText(MessageFormat.format("超跑声浪 版权所有 - ©2019-2023 \nVer {0}{1} {2}", Utils.getCurrentVersion(this), "(" + Utils.getCurrentVersionCode(MyApplication.getContext()) + ")", subStr));

        // Re-shows the developer section once tryUnlockDev has set the shared flag on an earlier
        // visit.
        if(SingleCommon.getInstance().showPrerences){
            findViewById(R.id.devLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Integer division truncates drive time to whole minutes, and the highest threshold passed
     * decides the level. For example, drive time 12000 gives 200 minutes, which passes 180 but not
     * 360, so the level is 3.
     */
    private int getCurrentLevel(){
        int min = playerInfo.getDrive_time()/60;
        if(min >= levelUpTime6){
            return 6;
        }else if(min >= levelUpTime5){
            return 5;
        }else if(min >= levelUpTime4){
            return 4;
        }else if(min >= levelUpTime3){
            return 3;
        }else if(min >= levelUpTime2){
            return 2;
        }else{
            return 1;
        }
    }

    /**
     * Level 1, and any value outside 2 to 6, falls through to the default newcomer title.
     */
    private String getCurrentLevelName(){
        switch (getCurrentLevel()){
            case 2:
                return  "青铜驾手";
            case 3:
                return "白银驾手";
            case 4:
                return "黄金驾手";
            case 5:
                return "钻石驾手";
            case 6:
                return "超跑王者";
            default:
                return "超跑新人";
        }
    }

    /**
     * Walks the same ladder as getCurrentLevel and returns the minutes to the next threshold. For
     * example, 200 minutes is level 3, so 360 - 200 = 160 minutes remain; at 900 minutes or more
     * it returns 0.
     */
    private int nextLevelNeedMinTime(){
        int min = playerInfo.getDrive_time()/60;
        if(min >= levelUpTime6) {
            return 0;
        }else if(min >= levelUpTime5){
            return levelUpTime6 - min;
        }else if(min >= levelUpTime4){
            return levelUpTime5 - min;
        }else if(min >= levelUpTime3){
            return levelUpTime4 - min;
        }else if(min >= levelUpTime2){
            return levelUpTime3 - min;
        }else{
            return levelUpTime2 - min;
        }
    }

    /**
     * Each tap within 1000 ms of the previous one raises the count, and a slower tap restarts it
     * at 1. The 11th quick tap in a row shows the developer section, resets the count to 0 and
     * sets showPrerences, so the section also appears on later visits.
     */
    private void tryUnlockDev(){
        long now = System.currentTimeMillis();

        if(now - lastTapTime < 1000){
            count++;
        }else{
            count = 1;
        }

        lastTapTime = now;

        if(count > 10){
            findViewById(R.id.devLayout).setVisibility(View.VISIBLE);
            count = 0;
            SingleCommon.getInstance().showPrerences = true;
        }
    }

    /**
     * Dispatches by view id in an if-else chain: five buttons each start one screen, and the head
     * badge feeds tryUnlockDev.
     */
    private class MyListener implements View.OnClickListener {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.backBtn) {
                finish();
            }else if (v.getId() == R.id.myinfobtn1){
                Intent intent = new Intent(MyInfoAC.this, QuestionAC.class);
                startActivity(intent);
            }else if (v.getId() == R.id.myinfobtn2){
                Intent intent = new Intent(MyInfoAC.this, AboutAC.class);
                startActivity(intent);
            }else if (v.getId() == R.id.myinfobtn3){
                Intent intent = new Intent(MyInfoAC.this, ContactUsAC.class);
                startActivity(intent);
            }else if (v.getId() == R.id.myinfobtn4){
                Intent intent = new Intent(MyInfoAC.this, PreferencesAC.class);
                startActivity(intent);
            }else if (v.getId() == R.id.myinfobtn5){
                Intent intent = new Intent(MyInfoAC.this, DevAC.class);
                startActivity(intent);
            }else if (v.getId() == R.id.myheadBtn){
                tryUnlockDev();//隐藏模块
            }
        }
    }


    /**
     * These lifecycle overrides only call the base class, so player data is not reloaded when
     * returning to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume(){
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
