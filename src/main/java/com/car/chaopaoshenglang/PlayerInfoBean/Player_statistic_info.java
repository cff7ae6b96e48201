/*
 * Holds one player's statistics record as a mutable bean: integer totals and flags alongside three
 * array-named fields. Each setter stores its argument as given and each getter returns it, with no
 * validation or defaults beyond Java's zero and null.
 */
package com.car.chaopaoshenglang.PlayerInfoBean;

public class Player_statistic_info {

    private int id;
    private int total_purchase;
    private int total_coin_use;
    /**
     * These three array fields are plain strings; this class never splits or decodes them, so any
     * element structure is left to the code that reads them.
     */
    private String setting_array;
    private String life_array;
    private String life_buy_array;
    private int is_delete;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTotal_purchase(int total_purchase) {
        this.total_purchase = total_purchase;
    }

    public int getTotal_purchase() {
        return total_purchase;
    }

    public void setTotal_coin_use(int total_coin_use) {
        this.total_coin_use = total_coin_use;
    }

    public int getTotal_coin_use() {
        return total_coin_use;
    }

    public void setSetting_array(String setting_array) {
        this.setting_array = setting_array;
    }

    public String getSetting_array() {
        return setting_array;
    }

    public void setLife_array(String life_array) {
        this.life_array = life_array;
    }

    public String getLife_array() {
        return life_array;
    }

    public void setLife_buy_array(String life_buy_array) {
        this.life_buy_array = life_buy_array;
    }

    public String getLife_buy_array() {
        return life_buy_array;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getIs_delete() {
        return is_delete;
    }
}
