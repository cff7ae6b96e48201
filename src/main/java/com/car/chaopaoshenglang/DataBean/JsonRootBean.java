/*
 * Gathers the parts of one configuration reply into a single object. It holds single settings
 * objects for server, engine, audio and player; lists of prototype, ini, iap, car, coupon, mail
 * and gift entries; two lists of plain strings; and an error code. Each setter stores the
 * reference it is given and each getter returns that same reference, so no list is copied, and a
 * caller that edits a returned list changes the list held here. Every field is null until its
 * setter runs, so readers must check before use.
 */
package com.car.chaopaoshenglang.DataBean;

import java.util.List;

public class JsonRootBean {

    private Server_setting server_setting;

    public void setServer_setting(Server_setting server_setting) {
        this.server_setting = server_setting;
    }

    public Server_setting getServer_setting() {
        return server_setting;
    }

    private Engine_setting engine_setting;

    public void setEngine_setting(Engine_setting engine_setting) {
        this.engine_setting = engine_setting;
    }

    public Engine_setting getEngine_setting() {
        return engine_setting;
    }

    private Audio_setting audio_setting;

    public void setAudio_setting(Audio_setting audio_setting) {
        this.audio_setting = audio_setting;
    }

    public Audio_setting getAudio_setting() {
        return audio_setting;
    }

    private Player_setting player_setting;

    public void setPlayer_setting(Player_setting player_setting) {
        this.player_setting = player_setting;
    }

    public Player_setting getPlayer_setting() {
        return player_setting;
    }

    /**
     * command_config and message_config hold bare Strings rather than typed entries, so any
     * structure inside those strings is left to the code that reads them.
     */
    private List<String> command_config;

    public void setCommand_config(List<String> command_config) {
        this.command_config = command_config;
    }

    public List<String> getCommand_config() {
        return command_config;
    }

    private List<Prototype_config> prototype_config;

    public void setPrototype_config(List<Prototype_config> prototype_config) {
        this.prototype_config = prototype_config;
    }

    public List<Prototype_config> getPrototype_config() {
        return prototype_config;
    }

    private List<Ini_config> ini_config;

    public void setIni_config(List<Ini_config> ini_config) {
        this.ini_config = ini_config;
    }

    public List<Ini_config> getIni_config() {
        return ini_config;
    }

    private List<String> message_config;

    public void setMessage_config(List<String> message_config) {
        this.message_config = message_config;
    }

    public List<String> getMessage_config() {
        return message_config;
    }

    private List<Iap_config> iap_config;

    public void setIap_config(List<Iap_config> iap_config) {
        this.iap_config = iap_config;
    }

    public List<Iap_config> getIap_config() {
        return iap_config;
    }

    /**
     * car_config holds Serializable Car_config entries and coupon_config holds Parcelable
     * Coupon_config entries. This class itself is neither Serializable nor Parcelable, so it
     * cannot be written whole by either mechanism.
     */
    private List<Car_config> car_config;

    public void setCar_config(List<Car_config> car_config) {
        this.car_config = car_config;
    }

    public List<Car_config> getCar_config() {
        return car_config;
    }

    private List<Coupon_config> coupon_config;

    public void setCoupon_config(List<Coupon_config> coupon_config) {
        this.coupon_config = coupon_config;
    }

    public List<Coupon_config> getCoupon_config() {
        return coupon_config;
    }

    private List<Mail_config> mail_config;

    public void setMail_config(List<Mail_config> mail_config) {
        this.mail_config = mail_config;
    }

    public List<Mail_config> getMail_config() {
        return mail_config;
    }

    private List<Gift_config> gift_config;

    public void setGift_config(List<Gift_config> gift_config) {
        this.gift_config = gift_config;
    }

    public List<Gift_config> getGift_config() {
        return gift_config;
    }

    private Error_code error_code;

    public void setError_code(Error_code error_code) {
        this.error_code = error_code;
    }

    public Error_code getError_code() {
        return error_code;
    }

}
