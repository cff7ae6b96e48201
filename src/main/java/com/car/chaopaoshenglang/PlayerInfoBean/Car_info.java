/*
 * Carries one car entry of a player's data as a plain mutable bean: integer ids, counters and
 * flags plus two time fields held as strings. Every setter stores its argument unchanged and every
 * getter returns it, with no checks, parsing or defaults beyond Java's zero and null.
 */
package com.car.chaopaoshenglang.PlayerInfoBean;

public class Car_info {

    private int id;
    private int player_id;
    private int car_id;
    private int own;
    /**
     * Times are kept as raw strings; nothing in this class parses or compares them, so their
     * format is whatever the producer supplied.
     */
    private String own_time;
    private int try_time;
    private String expire_time;
    private int is_delete;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setOwn(int own) {
        this.own = own;
    }

    public int getOwn() {
        return own;
    }

    public void setOwn_time(String own_time) {
        this.own_time = own_time;
    }

    public String getOwn_time() {
        return own_time;
    }

    public void setTry_time(int try_time) {
        this.try_time = try_time;
    }

    public int getTry_time() {
        return try_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getIs_delete() {
        return is_delete;
    }
}
