package com.car.chaopaoshenglang.PlayerInfoBean;

/**
 * Login log entry of the login answer; the app does not read it.
 */
public class Login_log_info {
}
