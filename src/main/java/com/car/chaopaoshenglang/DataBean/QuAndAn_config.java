/*
 * Holds one question entry: an int id plus title and content strings, each stored and returned
 * unchanged, and null until set.
 */
package com.car.chaopaoshenglang.DataBean;

public class QuAndAn_config {
    private int id;
    private String qutitle;
    private String qucontent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQutitle() {
        return qutitle;
    }

    public void setQutitle(String qutitle) {
        this.qutitle = qutitle;
    }

    public String getQucontent() {
        return qucontent;
    }

    public void setQucontent(String qucontent) {
        this.qucontent = qucontent;
    }
}
