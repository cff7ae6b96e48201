package com.car.chaopaoshenglang.DataBean;

import com.car.chaopaoshenglang.PlayerInfoBean.Car_info;
import com.car.chaopaoshenglang.PlayerInfoBean.Player_info;

import java.util.List;

/**
 * Answer of the gift buy request: the updated player and the cars the gift granted.
 */
public class GiftBuy_Config {

    private Error_code error_code;
    private List<Player_info> player_info;
    private List<Car_info> car_info;

    public Error_code getError_code() {
        return error_code;
    }

    public List<Player_info> getPlayer_info() {
        return player_info;
    }

    public List<Car_info> getCar_info() {
        return car_info;
    }
}
