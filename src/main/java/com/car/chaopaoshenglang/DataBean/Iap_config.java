package com.car.chaopaoshenglang.DataBean;

/**
 * Config list entry the app does not read; kept so the config answer parses.
 */
public class Iap_config {
}
