/*
 * Carries one coupon's fields and can be flattened into an Android Parcel and rebuilt from one.
 * writeToParcel writes the twelve fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Apart from that, the getters and setters
 * just read and replace single fields.
 */
package com.car.chaopaoshenglang.DataBean;

import android.os.Parcel;
import android.os.Parcelable;

public class Coupon_config implements Parcelable {
    private int id;

    /**
     * Reads the fields strictly in the order writeToParcel writes them, and with the matching
     * kind: readInt for writeInt, readLong for writeLong, readString for writeString. A field
     * added to one side but not the other shifts every later read. Because this is the only
     * constructor declared, Java supplies no no-argument constructor.
     */
    protected Coupon_config(Parcel in) {
        id = in.readInt();
        name = in.readString();
        code = in.readString();
        expiredate = in.readString();
        discount_count = in.readLong();
        discount_rmb = in.readString();
        memo = in.readString();
        is_delete = in.readInt();
        type = in.readInt();
        is_common = in.readInt();
        mode = in.readInt();
        dialog_text = in.readString();
    }


    /**
     * Android finds this static CREATOR field by name when rebuilding coupons from a Parcel.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<Coupon_config> CREATOR = new Creator<Coupon_config>() {
        @Override
        public Coupon_config createFromParcel(Parcel in) {
            return new Coupon_config(in);
        }

        @Override
        public Coupon_config[] newArray(int size) {
            return new Coupon_config[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }

    private String expiredate;

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }
    public String getExpiredate() {
        return expiredate;
    }

    private long discount_count;

    public void setDiscount_count(long discount_count) {
        this.discount_count = discount_count;
    }
    public long getDiscount_count() {
        return discount_count;
    }

    private String discount_rmb;

    public void setDiscount_rmb(String discount_rmb) {
        this.discount_rmb = discount_rmb;
    }
    public String getDiscount_rmb() {
        return discount_rmb;
    }

    private String memo;

    public void setMemo(String memo) {
        this.memo = memo;
    }
    public String getMemo() {
        return memo;
    }

    private int is_delete;

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
    public int getIs_delete() {
        return is_delete;
    }

    private int type;

    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

    private int is_common;

    public void setIs_common(int is_common) {
        this.is_common = is_common;
    }
    public int getIs_common() {
        return is_common;
    }

    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }
    public int getMode() {
        return mode;
    }

    private String dialog_text;

    public void setDialog_text(String dialog_text) {
        this.dialog_text = dialog_text;
    }
    public String getDialog_text() {
        return dialog_text;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // discount_count is the only long among the twelve writes; writing it with writeInt would
        // put the reader's readLong, and every read after it, out of step.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(expiredate);
        dest.writeLong(discount_count);
        dest.writeString(discount_rmb);
        dest.writeString(memo);
        dest.writeInt(is_delete);
        dest.writeInt(type);
        dest.writeInt(is_common);
        dest.writeInt(mode);
        dest.writeString(dialog_text);
    }
}
