/*
 * Holds engine tuning numbers: two double thresholds named for off-load and on-load, and four
 * integer volumes numbered 0 to 3. Each value is set and read through its own accessor with no
 * range checks.
 */
package com.car.chaopaoshenglang.DataBean;

public class Engine_setting {

    private double offload_min;
    private double onload_max;
    /**
     * The four volumes are separate fields rather than an array. A caller that picks one by
     * numeric index must map that index to the matching getter itself, and an index outside 0 to 3
     * has no field.
     */
    private int sgear_volume_0;
    private int sgear_volume_1;
    private int sgear_volume_2;
    private int sgear_volume_3;

    public void setOffload_min(double offload_min) {
        this.offload_min = offload_min;
    }
    public double getOffload_min() {
        return offload_min;
    }

    public void setOnload_max(double onload_max) {
        this.onload_max = onload_max;
    }
    public double getOnload_max() {
        return onload_max;
    }

    public void setSgear_volume_0(int sgear_volume_0) {
        this.sgear_volume_0 = sgear_volume_0;
    }
    public int getSgear_volume_0() {
        return sgear_volume_0;
    }

    public void setSgear_volume_1(int sgear_volume_1) {
        this.sgear_volume_1 = sgear_volume_1;
    }
    public int getSgear_volume_1() {
        return sgear_volume_1;
    }

    public void setSgear_volume_2(int sgear_volume_2) {
        this.sgear_volume_2 = sgear_volume_2;
    }
    public int getSgear_volume_2() {
        return sgear_volume_2;
    }

    public void setSgear_volume_3(int sgear_volume_3) {
        this.sgear_volume_3 = sgear_volume_3;
    }
    public int getSgear_volume_3() {
        return sgear_volume_3;
    }

}
