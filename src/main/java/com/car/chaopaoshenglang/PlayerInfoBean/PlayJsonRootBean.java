/*
 * Groups one error code with five lists of record beans (player, car, statistic, setting and
 * login-log entries) into a single root object. The setters keep the list reference they are given
 * and the getters hand back that same reference, so a caller that changes a returned list changes
 * the bean's contents.
 */
package com.car.chaopaoshenglang.PlayerInfoBean;

import java.util.List;

public class PlayJsonRootBean {

    private Error_code error_code;
    /**
     * Each list stays null until its setter is called, so readers must handle null as well as
     * empty lists.
     */
    private List<Player_info> player_info;
    private List<Car_info> car_info;
    private List<Player_statistic_info> player_statistic_info;
    private List<Player_setting_info> player_setting_info;
    private List<Login_log_info> login_log_info;

    public void setPlayer_info(List<Player_info> player_info) {
        this.player_info = player_info;
    }

    public List<Player_info> getPlayer_info() {
        return player_info;
    }

    public void setCar_info(List<Car_info> car_info) {
        this.car_info = car_info;
    }

    public List<Car_info> getCar_info() {
        return car_info;
    }

    public void setPlayer_statistic_info(List<Player_statistic_info> player_statistic_info) {
        this.player_statistic_info = player_statistic_info;
    }

    public List<Player_statistic_info> getPlayer_statistic_info() {
        return player_statistic_info;
    }

    public void setPlayer_setting_info(List<Player_setting_info> player_setting_info) {
        this.player_setting_info = player_setting_info;
    }

    public List<Player_setting_info> getPlayer_setting_info() {
        return player_setting_info;
    }

    public void setLogin_log_info(List<Login_log_info> login_log_info) {
        this.login_log_info = login_log_info;
    }

    public List<Login_log_info> getLogin_log_info() {
        return login_log_info;
    }

    public void setError_code(Error_code error_code) {
        this.error_code = error_code;
    }

    public Error_code getError_code() {
        return error_code;
    }
}
