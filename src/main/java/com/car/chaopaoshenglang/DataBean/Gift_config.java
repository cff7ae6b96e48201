package com.car.chaopaoshenglang.DataBean;

/**
 * One gift bundle from the config answer. Mails point at it through their gift_id.
 */
public class Gift_config {

    private int id;
    private double price;

    public int getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }
}
