/*
 * Shows the cars the player owns one at a time, with picture, name, engine, displacement, star
 * rating and a position counter. The player pages through them with wrap-around and can open
 * RealModelAC for the car on screen. The owned list is rebuilt from the SingleCommon singleton on
 * every page step and counter update: getOwn picks the player's car_info entries flagged as owned,
 * and getOwnCarArray matches them by id against the server car configs and sorts them by display
 * order. Opening RealModelAC does nothing until setCarData has stored a car.
 */
package com.car.chaopaoshenglang.MyCarListAC;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.DataBean.Car_config;
import com.car.chaopaoshenglang.PlayerInfoBean.Car_info;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.RealModelAC.RealModelAC;
import com.car.chaopaoshenglang.SingleCommon.SingleCommon;
import com.car.chaopaoshenglang.Utils.ConstantString;
import com.car.chaopaoshenglang.Utils.ScreenUtils;
import com.car.chaopaoshenglang.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyCarListAC extends BaseAC {

    /**
     * Zero-based position of the shown car within the sorted list from getOwnCarArray; only
     * nextCar and previousCar change it.
     */
    int currentCarIndex = 0;
    /**
     * Car on screen, set by setCarData; while it is null, gotoRealModel does nothing.
     */
    Car_config carlistInfo;
    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle("");
        setContentView(R.layout.mycarlist_ac);
        ScreenUtils.checkShowDilog(this);
        bindBtn();
    }

    private void bindBtn(){
        MyListener listener = new MyListener();
        findViewById(R.id.backBtn).setOnClickListener(listener);

        ImageButton tmpUp = findViewById(R.id.carlist_group_up);
        ImageButton tmpDown = findViewById(R.id.carlist_group_down);
        tmpUp.setOnClickListener(listener);
        tmpDown.setOnClickListener(listener);

        Button mycarlist_real_drive = findViewById(R.id.mycarlist_real_drive);
        Button mycarlist_local_audition = findViewById(R.id.mycarlist_local_audition);
        mycarlist_real_drive.setOnClickListener(listener);
        mycarlist_local_audition.setOnClickListener(listener);

        // The first owned car is shown only when the network check passes and a car is owned.
        // Otherwise carlistInfo stays null until the player pages.
        if(Utils.checkNetWorkTips()){
            List<Car_config> list = getOwnCarArray();
            if(list.size() > 0) setCarData(list.get(0));//默认展示拥有的第一个车型
        }
    }

    //下一个车型
    private void nextCar(){
        List<Car_config> list = getOwnCarArray();
        if(list.size() == 0 || list.size() ==1)
            return;

        if(currentCarIndex < list.size()){
            if(currentCarIndex == (list.size() - 1)){
                currentCarIndex = 0;
            }
            else{
                currentCarIndex ++ ;
            }
        }
        setCarData(list.get(currentCarIndex));
    }

    //上一个车型
    private void previousCar(){
        List<Car_config> list = getOwnCarArray();
        if(list.size() == 0 || list.size() ==1)
            return;

        if(currentCarIndex == 0){
            currentCarIndex = list.size() - 1;
        }
        else{
            currentCarIndex -- ;
        }
        setCarData(list.get(currentCarIndex));
    }

    /**
     * Gives the one-based number for the counter. It returns currentCarIndex + 1 once the car's id
     * is found among all server configs, and 1 when there are no configs or the id is absent; the
     * loop position i only decides whether a match exists. For example, currentCarIndex 2 with a
     * matching id gives 3.
     */
    private int getCurrentCarIndex(Car_config car_config){
        List<Car_config> listAll = SingleCommon.getInstance().serverData.getCar_config();
        if(listAll.size() == 0) return 1;

        for(int i = 0;i < listAll.size();i++){
            int tmpId = listAll.get(i).getId();
            if(tmpId == car_config.getId())
                return  currentCarIndex+1;
        }
        return 1;
    }

    /**
     * Pairs every owned car_info entry with each server config of the same car id, so a car owned
     * in two entries, or a config id listed twice, appears more than once. Each matched config is
     * marked with setBoughtThisCar(true) before it is added. Missing server data gives an empty
     * list, and an exception while matching or sorting is swallowed, returning the cars collected
     * so far.
     */
    public static ArrayList<Car_config> getOwnCarArray(){
        ArrayList<Car_config> ownArray = new ArrayList<>();
        if(SingleCommon.getInstance().serverData == null) return ownArray;

        try {
            if(getOwn().size() > 0){
                for (int i = 0; i < (getOwn().size()); i++){
                    for (int j = 0; j < SingleCommon.getInstance().serverData.getCar_config().size(); j++){
                        Car_info tmpCarInfo = getOwn().get(i);
                        Car_config tmpCar = SingleCommon.getInstance().serverData.getCar_config().get(j);
                        if(tmpCarInfo.getCar_id() == tmpCar.getId() && tmpCarInfo.getOwn() == 1){
                            tmpCar.setBoughtThisCar(true);
                            ownArray.add(tmpCar);
                        }
                    }
                }
            }

            // Collections.sort is stable, so cars with equal display order keep the order of the
            // player's car_info entries.
            if(ownArray.size() > 1){
                Collections.sort(ownArray, new Comparator<Car_config>() {
                    @Override
                    public int compare(Car_config car_config, Car_config t1) {
                        return Integer.compare(car_config.getDisplay_order(), t1.getDisplay_order());
                    }
                });
            }
        }catch (Exception ignored){ }

        return ownArray;
    }

    /**
     * Keeps the car_info entries whose own flag is 1, in stored order. Missing player info gives
     * an empty list, and an exception stops the scan and returns what was collected.
     */
    public static ArrayList<Car_info> getOwn(){
        ArrayList<Car_info> own = new ArrayList<>();
        if(SingleCommon.getInstance().playInfo == null) return own;

        try {
            if(SingleCommon.getInstance().playInfo.getCar_info().size() > 0){
                for (int i = 0; i < (SingleCommon.getInstance().playInfo.getCar_info().size());i++){
                    Car_info tmpCarInfo = SingleCommon.getInstance().playInfo.getCar_info().get(i);
                    if(tmpCarInfo.getOwn() == 1){
                        own.add(tmpCarInfo);
                    }

                }
            }
        }catch (Exception ignored){ }

        return own;
    }

    /**
     * The car is stored before the null check, so null clears carlistInfo and leaves the views as
     * they were. The counter at the end recomputes the owned list to show, for example, "2/3".
     */
    private void setCarData(Car_config car){
        carlistInfo = car;
        if(carlistInfo == null) return;

        ImageView imageView = findViewById(R.id.carImageView);
        // Android resource names cannot contain '-', so the first two '-'-separated parts are
        // joined with '_'. For example, "ab-cd" becomes "ab_cd", and "ab-cd-ef" also becomes
        // "ab_cd" because later parts are dropped.
        String imageName = car.getPicture().toLowerCase();
        if(car.getPicture().toLowerCase().contains("-")){
            String [] str = car.getPicture().toLowerCase().split("-");
            imageName = str[0] + "_" + str[1];
        }

        // getIdentifier returns 0 when no bundled drawable has this name. The image is then loaded
        // from the remote image URL as the name plus "_big.png", with a placeholder drawable shown
        // if that load fails.
        int id = getResources().getIdentifier(imageName,"drawable",getPackageName());//根据文件名得到对应的id
        if(id > 0){
            imageView.setImageResource(id);
        }else{
            try {
                Picasso.get().load(ConstantString.Car_Image_Show_Url+ imageName +"_big.png").error(R.drawable.zhanwei_image).into(imageView);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        ((TextView)findViewById(R.id.carName)).setText(car.getName());
        ((TextView)findViewById(R.id.carengine)).setText(String.format("引擎 - %s",car.getEngine()));
        ((TextView)findViewById(R.id.carpailiang)).setText(String.format("排量 - %s",car.getDisplacement()));
        setStarCount(car);
        ((TextView)findViewById(R.id.carDesc)).setText(carlistInfo.getDesc());
        ((TextView)findViewById(R.id.currentCarNumber)).setText(MessageFormat.format("{0}/{1}", getCurrentCarIndex(carlistInfo), getOwnCarArray().size()));
    }

    /**
     * Voice levels 1 to 5 pick the matching star drawable; any other level leaves whatever
     * background was set before.
     */
    private void setStarCount(Car_config car){
        ImageView imageView = findViewById(R.id.starImage);
        switch (car.getVoice_level()){
            case 1:
                imageView.setBackgroundResource(R.drawable.main_star1);
                break;
            case 2:
                imageView.setBackgroundResource(R.drawable.main_star2);
                break;
            case 3:
                imageView.setBackgroundResource(R.drawable.main_star3);
                break;
            case 4:
                imageView.setBackgroundResource(R.drawable.main_star4);
                break;
            case 5:
                imageView.setBackgroundResource(R.drawable.main_star5);
                break;
            default:
                break;
        }
    }

    /**
     * Routes clicks by view id. The up and down buttons page the cars, and the two mode buttons
     * call gotoRealModel with 1 for real drive or 0 for local audition.
     */
    private class MyListener implements View.OnClickListener {

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.backBtn:
                    finish();
                    break;
                case R.id.carlist_group_up:
                    previousCar();
                    break;
                case R.id.carlist_group_down:
                    nextCar();
                    break;
                case R.id.mycarlist_real_drive:
                    gotoRealModel(1);
                    break;
                case R.id.mycarlist_local_audition:
                    gotoRealModel(0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any non-zero mode counts as real drive. The launch needs both a car on screen and a passing
     * network check. The car is first saved through Utils.saveCurrentCar, then passed as the
     * Serializable extra "carlistInfo" together with the boolean "isRealModel".
     */
    private void gotoRealModel(int realModel){
        boolean isRealModel = realModel != 0;
        if(carlistInfo != null && Utils.checkNetWorkTips()){
            Utils.saveCurrentCar(this,carlistInfo);
            Intent intent = new Intent();
            intent.setClass(this, RealModelAC.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("carlistInfo",carlistInfo);
            bundle.putBoolean("isRealModel",isRealModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * These overrides only defer to the base class, so nothing on screen is refreshed when
     * returning here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }
}
