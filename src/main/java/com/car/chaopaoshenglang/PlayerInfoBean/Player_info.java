package com.car.chaopaoshenglang.PlayerInfoBean;

/**
 * The player record: id, access_token for later requests, nickname and drive_time.
 */
public class Player_info {

    private int id;
    private String access_token;
    private String nickname;
    private int drive_time;

    public int getId() {
        return id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getNickname() {
        return nickname;
    }

    public int getDrive_time() {
        return drive_time;
    }
}
