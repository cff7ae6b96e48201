package com.car.chaopaoshenglang.DataBean;

/**
 * The error_code part of every server answer: code 0 means success, desc is the server's text.
 */
public class Error_code {

    private int code;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
