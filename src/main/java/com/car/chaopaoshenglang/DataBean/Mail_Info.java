/*
 * Wraps a mail list reply: an error code made of a numeric code and a description, plus an
 * ArrayList of mail entries. The outer class and ErrorCodeBean are plain field holders. Each
 * MailInfoBean entry is Parcelable: its writeToParcel writes 24 fields in a fixed order, and its
 * Parcel constructor, reached through CREATOR, reads them back in the same order. Getters return
 * the stored objects directly, so the list from getMail_info is the very one held here.
 */
package com.car.chaopaoshenglang.DataBean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The outer class is not Parcelable even though it imports the Parcel types. Only the entries in
 * mail_info can go into a Parcel; the wrapper and its error code cannot.
 */
public class Mail_Info {

    /**
     * Null until set, so a reader must check it before reading its code or desc.
     */
    private ErrorCodeBean error_code;

    public ErrorCodeBean getError_code() {
        return error_code;
    }

    public void setError_code(ErrorCodeBean error_code) {
        this.error_code = error_code;
    }

    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList or a
     * subclass of it. The setter keeps the caller's list, not a copy.
     */
    private ArrayList<MailInfoBean> mail_info;

    public ArrayList<MailInfoBean> getMail_info() {
        return mail_info;
    }

    public void setMail_info(ArrayList<MailInfoBean> mail_info) {
        this.mail_info = mail_info;
    }

    /**
     * Being static, this nested class holds no reference to a Mail_Info instance and can be
     * created on its own. code defaults to 0 and desc to null.
     */
    public static class ErrorCodeBean {
        private int code;
        private String desc;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Holds one mail entry in 24 fields: 11 ints and 13 Strings. Flags such as read and
     * gift_enable stay raw ints and URLs stay raw strings, so nothing in this class interprets or
     * validates them.
     */
    public static class MailInfoBean  implements Parcelable {
        private int id;
        private int player_id;
        private int config_id;
        private int mail_type;
        private int display_order;
        private int show_type;
        private String title;
        private String content;
        private String pic_url;
        private String show_pic_url;
        /**
         * start_time and end_time are stored as text and never parsed or compared here, so any
         * ordering or expiry check must parse them first.
         */
        private String start_time;
        private String end_time;
        private int gift_id;
        private int read;
        private int gift_enable;
        private String gift_text;
        private int is_delete;
        private int banner_type;
        private String show_banner_url;
        private String money_total;
        private String money_purchased;
        private String money_need;
        private String sub_title;
        private String sub_title_time;


        /**
         * The reading order mirrors writeToParcel exactly: six ints, six Strings, three ints, one
         * String, two ints, then six Strings. Adding a field on one side only shifts every read
         * after it; for example, an extra writeInt before title would feed that int's bytes into
         * readString for title and misalign the rest. Because this is the only constructor
         * declared, Java supplies no no-argument constructor.
         */
        protected MailInfoBean(Parcel in) {
            id = in.readInt();
            player_id = in.readInt();
            config_id = in.readInt();
            mail_type = in.readInt();
            display_order = in.readInt();
            show_type = in.readInt();
            title = in.readString();
            content = in.readString();
            pic_url = in.readString();
            show_pic_url = in.readString();
            start_time = in.readString();
            end_time = in.readString();
            gift_id = in.readInt();
            read = in.readInt();
            gift_enable = in.readInt();
            gift_text = in.readString();
            is_delete = in.readInt();
            banner_type = in.readInt();
            show_banner_url = in.readString();
            money_total = in.readString();
            money_purchased = in.readString();
            money_need = in.readString();
            sub_title = in.readString();
            sub_title_time = in.readString();
        }

        /**
         * Android looks up this field by name to rebuild entries. createFromParcel delegates to
         * the Parcel constructor, and newArray returns an array of nulls.
         */
        public static final Creator<MailInfoBean> CREATOR = new Creator<MailInfoBean>() {
            @Override
            public MailInfoBean createFromParcel(Parcel in) {
                return new MailInfoBean(in);
            }

            @Override
            public MailInfoBean[] newArray(int size) {
                return new MailInfoBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPlayer_id() {
            return player_id;
        }

        public void setPlayer_id(int player_id) {
            this.player_id = player_id;
        }

        public int getConfig_id() {
            return config_id;
        }

        public void setConfig_id(int config_id) {
            this.config_id = config_id;
        }

        public int getMail_type() {
            return mail_type;
        }

        public void setMail_type(int mail_type) {
            this.mail_type = mail_type;
        }

        public int getDisplay_order() {
            return display_order;
        }

        public void setDisplay_order(int display_order) {
            this.display_order = display_order;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public String getShow_pic_url() {
            return show_pic_url;
        }

        public void setShow_pic_url(String show_pic_url) {
            this.show_pic_url = show_pic_url;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public int getGift_enable() {
            return gift_enable;
        }

        public void setGift_enable(int gift_enable) {
            this.gift_enable = gift_enable;
        }

        public String getGift_text() {
            return gift_text;
        }

        public void setGift_text(String gift_text) {
            this.gift_text = gift_text;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public int getBanner_type() {
            return banner_type;
        }

        public void setBanner_type(int banner_type) {
            this.banner_type = banner_type;
        }

        public String getShow_banner_url() {
            return show_banner_url;
        }

        public void setShow_banner_url(String show_banner_url) {
            this.show_banner_url = show_banner_url;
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

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor above, type for type. The money and
            // subtitle fields written last are Strings, so an entry whose money values are null
            // writes null and reads it back as null.
            dest.writeInt(id);
            dest.writeInt(player_id);
            dest.writeInt(config_id);
            dest.writeInt(mail_type);
            dest.writeInt(display_order);
            dest.writeInt(show_type);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(pic_url);
            dest.writeString(show_pic_url);
            dest.writeString(start_time);
            dest.writeString(end_time);
            dest.writeInt(gift_id);
            dest.writeInt(read);
            dest.writeInt(gift_enable);
            dest.writeString(gift_text);
            dest.writeInt(is_delete);
            dest.writeInt(banner_type);
            dest.writeString(show_banner_url);
            dest.writeString(money_total);
            dest.writeString(money_purchased);
            dest.writeString(money_need);
            dest.writeString(sub_title);
            dest.writeString(sub_title_time);
        }
    }
}
