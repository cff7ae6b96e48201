package com.car.chaopaoshenglang.DataBean;

import java.util.List;

/**
 * Answer of the purchase prepare and check requests. stat: 0 unpaid, 1 paid, 2 cancelled.
 */
public class Purchase_action_info {

    private Error_code error_code;
    private List<PurchaseActionInfoBean> purchase_action_info;

    public Error_code getError_code() {
        return error_code;
    }

    public List<PurchaseActionInfoBean> getPurchase_action_info() {
        return purchase_action_info;
    }

    public static class PurchaseActionInfoBean {
        private int stat;

        public int getStat() {
            return stat;
        }
    }
}
