/*
 * Runs the PayService.sign call on a new thread and reports back through the caller's Handler, so
 * the answer arrives on that handler's thread and not on the caller's.
 */
package com.pritania.app.lianlian;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import stub.lianlian.PayService;

/**
 * Hands a signing request to the LianLian payment service and delivers its answer, a JSON string
 * with ret_code, ret_msg, result_pay and no_agree, to the handler as a Message: what, and the
 * answer as obj.
 */
public class MobileSecurePayer {

    public boolean payRepaySign(final String payInfo, final Handler handler, final int what, Activity activity, final boolean isTest) {
        // Without a handler the answer could not be delivered, so nothing starts and false is
        // returned. A true result means only that the thread was started.
        if (handler == null) {
            return false;
        }
        new Thread() {
            public void run() {
                // isTest only chooses this log line; payInfo goes to sign unchanged either way.
                Log.d("MobileSecurePayer", isTest ? "test environment" : "production environment");
                String strRet = PayService.sign(payInfo);
                handler.sendMessage(handler.obtainMessage(what, strRet));
            }
        }.start();
        return true;
    }
}
