package com.car.chaopaoshenglang.PlayerInfoBean;

/**
 * The same error_code shape as DataBean's, under the name PlayJsonRootBean uses.
 */
public class Error_code extends com.car.chaopaoshenglang.DataBean.Error_code {
}
