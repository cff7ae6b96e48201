/*
 * Holds player-side settings: coupon entry and guide values, a free trial time, a starting coin
 * count, a purchase mode and a guest mode as ints, plus a test price and a test version as
 * strings. Each value is stored and returned unchanged with no range checks, so unset ints read 0
 * and unset strings read null.
 */
package com.car.chaopaoshenglang.DataBean;

public class Player_setting {

    private  int coupon_entry;
    private  int coupon_wechat_guide;
    private int free_try_time;
    private int init_coin;
    private int purchase_mode;
    /**
     * The test price and version are Strings, not numbers, so any comparison or charge based on
     * them needs the caller to parse them and to handle null.
     */
    private String purchase_test_price;
    private String purchase_test_version;
    private int use_guest_mode;

    public void setCoupon_entry(int coupon_entry) {
        this.coupon_entry = coupon_entry;
    }
    public int getCoupon_entry() {
        return coupon_entry;
    }

    public void setCoupon_wechat_guide(int coupon_wechat_guide) {
        this.coupon_wechat_guide = coupon_wechat_guide;
    }
    public int getCoupon_wechat_guide() {
        return coupon_wechat_guide;
    }

    public void setFree_try_time(int free_try_time) {
        this.free_try_time = free_try_time;
    }
    public int getFree_try_time() {
        return free_try_time;
    }

    public void setInit_coin(int init_coin) {
        this.init_coin = init_coin;
    }
    public int getInit_coin() {
        return init_coin;
    }

    public void setPurchase_mode(int purchase_mode) {
        this.purchase_mode = purchase_mode;
    }
    public int getPurchase_mode() {
        return purchase_mode;
    }

    public void setPurchase_test_price(String purchase_test_price) {
        this.purchase_test_price = purchase_test_price;
    }
    public String getPurchase_test_price() {
        return purchase_test_price;
    }

    public void setPurchase_test_version(String purchase_test_version) {
        this.purchase_test_version = purchase_test_version;
    }
    public String getPurchase_test_version() {
        return purchase_test_version;
    }

    public void setUse_guest_mode(int use_guest_mode) {
        this.use_guest_mode = use_guest_mode;
    }
    public int getUse_guest_mode() {
        return use_guest_mode;
    }

}
