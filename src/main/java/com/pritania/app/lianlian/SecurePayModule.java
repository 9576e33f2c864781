/*
 * Exposes a React Native module that binds a bank card in two server rounds with a signing step in
 * between. llPayAddBankCard stores the customer, bank account, client id and callback base URL in
 * fields, posts a verify request, and hands the returned data string to MobileSecurePayer together
 * with mHandler. The signing result comes back as a message on the main looper. On ret_code 0000
 * the handler posts the agreement number plus the stored fields to the callback URL and reports
 * the outcome through SendCardJs. The handler reads fields set by the latest llPayAddBankCard
 * call, so that call must come first, and a second call overwrites them.
 */
package com.pritania.app.lianlian;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.pritania.app.dialog.MessDialog;
import com.pritania.app.http.ApiResult;
import com.pritania.app.http.ApiUtil;
import com.pritania.app.sendjs.SendCardJs;
import com.pritania.app.utils.Mess;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurePayModule extends ReactContextBaseJavaModule {
    private String customerNo;
    private String bankAccount;
    private String appClientid;
    private String lianlianBack;
    private MessDialog mLLResultMessDialog;
    /**
     * Field initializers run before the constructor body, so the handler exists before any
     * JavaScript call can reach the module.
     */
    private Handler mHandler = createHandler();

    public SecurePayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Stores the context in a static field of SendCardJs before the handler's later
        // SendCardJs().card calls.
        SendCardJs.myContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name through NativeModules.
        return "SecurePay";
    }

    @ReactMethod
    private void llPayAddBankCard(String get_lianlianUrl,String lianlianBack,String customer, String appClient, ReadableMap bankCard) {
        this.lianlianBack = lianlianBack;
        // The map must be a ReadableNativeMap at runtime, or this cast throws ClassCastException.
        ReadableNativeMap map = (ReadableNativeMap) bankCard;
        HashMap<String, Object> hashMap = map.toHashMap();
        // A missing key yields null, which is put into params as is; a non-string value fails the
        // cast.
        String bankCode = (String) hashMap.get("bankCode");
        bankAccount = (String) hashMap.get("bankAccount");
        String bankName = (String) hashMap.get("bankName");
        customerNo = customer;
        appClientid = appClient;
        Log.d("222", customerNo + "--" + bankAccount + "--" + appClientid);
        Map<String, Object> params = new HashMap<>();
        params.put("processNodeName", "tieCardVerify");
        params.put("itemCode", "tieCard-Verify-001");
        params.put("bankCode", bankCode);
        params.put("bankAccount", bankAccount);
        params.put("bankName", bankName);
        // The URL is the plain concatenation of the base and the client id, with no separator
        // added.
        new ApiUtil(params, get_lianlianUrl + appClient, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                Log.d("back", sData.toString());
                try {
                    JSONObject jsonObject = new JSONObject(sData);
                    // getBoolean throws JSONException when "success" is missing or not boolean,
                    // and that exception is only printed at the catch below.
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // "data" holds a JSON string. It is parsed here only to confirm it is an
                        // object, and the raw string is what gets passed on.
                        String str = jsonObject.getString("data");
                        JSONObject data = new JSONObject(str);
                        if (data != null) {
                            MobileSecurePayer msp = new MobileSecurePayer();
                            // RQF_PAY tells the handler which result this is, and the activity is
                            // taken at the moment the verify reply arrives.
                            msp.payRepaySign(str, mHandler, Constants.RQF_PAY, getReactApplicationContext().getCurrentActivity(), false);
                        }
                    } else {
                        Mess.show(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String sMsg, String sData) {
                Mess.show(sMsg);
            }

            @Override
            public void onError(String sError) {
                Mess.show(sError);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Built with the activity current at first use, then reused until another activity is current.
     */
    private void showLLMsgDialog(String sText) {
        if (mLLResultMessDialog == null || mLLResultMessDialog.getOwnerActivity() != getReactApplicationContext().getCurrentActivity()) {
            mLLResultMessDialog = new MessDialog(getReactApplicationContext().getCurrentActivity());
            mLLResultMessDialog.setOwnerActivity(getReactApplicationContext().getCurrentActivity());
            mLLResultMessDialog.setRightText("确定");
        }
        // The text is replaced on every call, even when an existing dialog is reused.
        mLLResultMessDialog.setMsg(sText);
        mLLResultMessDialog.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler createHandler() {
        Log.d("222", "hhahhah");
        // Because the looper is given explicitly, handleMessage runs on the UI thread whatever
        // thread created this handler.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) { // 这是运行在UI主线程上面
                // msg.obj is expected to be the JSON reply string. The cast is outside the try, so
                // a non-string object is not caught here.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case Constants.RQF_PAY: {
                        try {
                            JSONObject objContent = new JSONObject(strRet);
                            // optString gives "" for a missing key, so a reply without ret_code
                            // matches neither code and falls to the last branch, which shows an
                            // empty ret_msg.
                            String retCode = objContent.optString("ret_code");
                            String retMsg = objContent.optString("ret_msg");
                            if (Constants.RET_CODE_SUCCESS.equals(retCode)) {
                                Map<String, Object> map = new HashMap<>();
                                // 银行签约成功
                                try {
                                    String sNoAgree = objContent.optString("no_agree");
                                    // A value made only of spaces counts as missing: "   " trims
                                    // to length 0, so the message is shown and nothing is posted.
                                    if (sNoAgree != null && sNoAgree.trim().length() > 0) {
                                        map.put("noAgree", sNoAgree);
                                        map.put("customerNo",customerNo);
                                        map.put("bankAccount",bankAccount);
                                    } else {
                                        Mess.show("未获取协议号！");
                                        return;
                                    }
                                } catch (Exception e) {
                                    Mess.show("未获取协议号！");
                                    return;
                                }
                                // The callback URL and client id come from fields set by the
                                // latest llPayAddBankCard call.
                                new ApiUtil(map, lianlianBack+appClientid, new ApiResult() {
                                    @Override
                                    public void onSuccess(String sMsg, String sData) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(sData);
                                            boolean success = jsonObject.getBoolean("success");
                                            if (success) {
                                                // Both branches forward the same success flag to
                                                // JavaScript. On success it is sent before the
                                                // toast, and on failure after it.
                                                new SendCardJs().card(success);
                                                Mess.show("添加成功");
                                            } else {
                                                Mess.show(jsonObject.getString("error"));
                                                new SendCardJs().card(success);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFail(String sMsg, String sData) {
                                        Mess.show(sMsg);
                                    }

                                    @Override
                                    public void onError(String sError) {
                                        Mess.show(sError);
                                    }

                                    @Override
                                    public void onFinish() {
                                        Log.d("222", "我进来了");
                                    }
                                });
                            } else if (Constants.RET_CODE_PROCESS.equals(retCode)) {
                                // Example: {"ret_code":"2008","result_pay":"processing"} matches
                                // because the comparison ignores case, so the dialog is shown.
                                // With result_pay "SUCCESS" nothing is shown.
                                String resulPay = objContent.optString("result_pay");
                                if (Constants.RESULT_PAY_PROCESSING.equalsIgnoreCase(resulPay)) {
                                    showLLMsgDialog(retMsg);
                                }
                            } else {
                                // Every ret_code other than 0000 and 2008, including an empty one,
                                // shows ret_msg in the dialog.
                                showLLMsgDialog(retMsg);

                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                // Runs for every message, including values of what that the switch does not
                // handle.
                super.handleMessage(msg);
            }
        };
    }
}
