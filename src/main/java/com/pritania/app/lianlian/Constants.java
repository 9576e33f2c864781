/*
 * Holds shared values for the payment flow: request codes derived from BASE_ID (RQF_PAY is 1,
 * RQF_INSTALL_CHECK is 2), result_pay strings and ret_code values; codes and zmUrl are mutable,
 * not final.
 */
package com.pritania.app.lianlian;

public final class Constants {
    public static String codes = "sCode";
    public static String zmUrl = null;
    public static final int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
    public static final String RESULT_PAY_PROCESSING = "PROCESSING";
    public static final String RESULT_PAY_SUCCESS = "SUCCESS";
    public static final String RESULT_PAY_FAILURE = "FAILURE";
    public static final String RESULT_PAY_REFUND = "REFUND";
    public static final String RET_CODE_SUCCESS = "0000";
    public static final String RET_CODE_PROCESS = "2008";
}
