/*
 * Describes one car entry as a flat set of fields: names and descriptions, picture and video
 * references, several prices in different numeric types, ordering and hide/delete ints, a bought
 * flag, three money strings and several long event values. Each field is read and written through
 * its own getter and setter with no checks beyond what Java itself does, so every field is zero,
 * false or null until it is set. The class is Java-Serializable, so an instance can be written to
 * a stream and read back whole.
 */
package com.car.chaopaoshenglang.DataBean;

import java.io.Serializable;

public class Car_config implements Serializable {
    /**
     * The serial version is fixed at 1 rather than computed from the class shape. A stream written
     * before a field was added or removed therefore still loads, and any field missing from the
     * stream keeps its default.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String desc;
    private String memo;
    private String picture;
    private String bank;
    /**
     * The long event values here and the backfire and stop events below are opaque to this class:
     * nothing in it reads, compares or combines them.
     */
    private long bank_event;
    /**
     * The price fields use mixed types: coin_price and rmb_price are long, original_price is int,
     * and the two in-car prices are double. Code that compares them must convert first; for
     * example, an original_price of 30 and an incar_original_price of 30.0 match only after
     * widening.
     */
    private long coin_price;
    private int original_price;
    private long rmb_price;
    private double incar_buy_price;
    private double incar_original_price;
    private int display_order;
    private int is_delete;
    private boolean boughtThisCar;
    /**
     * The money figures are Strings, so they are never summed or compared here. A caller that does
     * arithmetic with them must parse them first and handle null or non-numeric text.
     */
    private String money_total;
    private String money_purchased;
    private String money_need;
    private String sub_title;
    private String sub_title_time;

    private int hide;
    private String engine;
    private String displacement;
    private int voice_level;
    private String video_url;
    private String promo_text;

    private long backfire_short_event;
    private long backfire_long_event;
    private long stop_event;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getDesc() {
        return desc;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
    public String getMemo() {
        return memo;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public String getPicture() {
        return picture;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }
    public String getBank() {
        return bank;
    }
    public void setBank_event(long bank_event) {
        this.bank_event = bank_event;
    }
    public long getBank_event() {
        return bank_event;
    }

    public void setCoin_price(long coin_price) {
        this.coin_price = coin_price;
    }
    public long getCoin_price() {
        return coin_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }
    public int getOriginal_price() {
        return original_price;
    }

    public void setRmb_price(long rmb_price) {
        this.rmb_price = rmb_price;
    }
    public long getRmb_price() {
        return rmb_price;
    }

    public void setIncar_buy_price(double incar_buy_price) {
        this.incar_buy_price = incar_buy_price;
    }
    public double getIncar_buy_price() {
        return incar_buy_price;
    }

    /**
     * The parameter is an int while the field and getter are double, so the value is widened when
     * stored: passing 30 reads back as 30.0, and no fractional amount can be set through this
     * method.
     */
    public void setIncar_original_price(int incar_original_price) {
        this.incar_original_price = incar_original_price;
    }
    public double getIncar_original_price() {
        return incar_original_price;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
    public int getDisplay_order() {
        return display_order;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
    public int getIs_delete() {
        return is_delete;
    }

    /**
     * The boxed parameter is unboxed into a primitive field, so passing null throws
     * NullPointerException instead of clearing the flag.
     */
    public void setBoughtThisCar(Boolean boughtThisCar) {
        this.boughtThisCar = boughtThisCar;
    }

    /**
     * Returns false until the setter runs, because a primitive boolean field starts as false.
     */
    public boolean getBoughtThisCar() {
        return boughtThisCar;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public int getHide() {
        return hide;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngine() {
        return engine;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setVoice_level(int voice_level) {
        this.voice_level = voice_level;
    }

    public int getVoice_level() {
        return voice_level;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setPromo_text(String promo_text) {
        this.promo_text = promo_text;
    }

    public String getPromo_text() {
        return promo_text;
    }

    public void setBackfire_short_event(long backfire_short_event) {
        this.backfire_short_event = backfire_short_event;
    }

    public long getBackfire_short_event() {
        return backfire_short_event;
    }

    public void setBackfire_long_event(long backfire_long_event) {
        this.backfire_long_event = backfire_long_event;
    }

    public long getBackfire_long_event() {
        return backfire_long_event;
    }

    public void setStop_event(long stop_event) {
        this.stop_event = stop_event;
    }

    public long getStop_event() {
        return stop_event;
    }

    public String getMoney_total() {
        return money_total;
    }

    public void setMoney_total(String money_total) {
        this.money_total = money_total;
    }

    public String getMoney_purchased() {
        return money_purchased;
    }

    public void setMoney_purchased(String money_purchased) {
        this.money_purchased = money_purchased;
    }

    public String getMoney_need() {
        return money_need;
    }

    public void setMoney_need(String money_need) {
        this.money_need = money_need;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getSub_title_time() {
        return sub_title_time;
    }

    public void setSub_title_time(String sub_title_time) {
        this.sub_title_time = sub_title_time;
    }
}
