/*
 * Holds one integer base volume, read and written through a plain getter and setter.
 */
package com.car.chaopaoshenglang.DataBean;

public class Audio_setting {

    private int base_volume;

    public void setBase_volume(int base_volume) {
        this.base_volume = base_volume;
    }
    public int getBase_volume() {
        return base_volume;
    }

}
