/*
 * Wraps UserRegistration, a holder whose five public final fields are set once from the
 * constructor in parameter order; nothing checks them, so nulls pass straight through.
 */
package com.elrovia.ep.app.request;

/**
 * 注册失败时上报的信息，便于工作人员联系企业处理。
 */
public class register {

    public static class UserRegistration {
        public final String username;
        public final String platform;
        public final String districtId;
        public final String errorCause;
        public final String phone;

        public UserRegistration(String username, String platform, String districtId, String errorCause, String phone) {
            this.username = username;
            this.platform = platform;
            this.districtId = districtId;
            this.errorCause = errorCause;
            this.phone = phone;
        }
    }
}
