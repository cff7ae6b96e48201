/*
 * Holds one player's settings record as a mutable bean: a record id, the last selected car and
 * drive mode as integers, and an integer delete flag, each stored and returned unchanged by its
 * setter and getter.
 */
package com.car.chaopaoshenglang.PlayerInfoBean;

public class Player_setting_info {

    private int id;
    private int last_select_car;
    private int last_drive_mode;
    private int is_delete;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setLast_select_car(int last_select_car) {
        this.last_select_car = last_select_car;
    }

    public int getLast_select_car() {
        return last_select_car;
    }

    public void setLast_drive_mode(int last_drive_mode) {
        this.last_drive_mode = last_drive_mode;
    }

    public int getLast_drive_mode() {
        return last_drive_mode;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getIs_delete() {
        return is_delete;
    }
}
