/*
 * Bridges React Native to an identity-verification flow and to contact picking and dialing, under
 * the JS module name "ActivityStarter". getLivingData must run first: it stores the customer and
 * application ids and the upload URL, then fetches session parameters from the server. An "sdk"
 * value of 1 hands OCR, liveness and face comparison to an AuthBuilder pipeline. A value of 2 runs
 * its own chain: ID card scan, then liveness activity, then face-compare post. In that chain each
 * step's result is uploaded through upLoadYouDun, and a successful upload starts the next step.
 * Results of started activities come back through mActivityEventListener, which dispatches on
 * request code; captured images are kept in instance fields between steps.
 */
package com.pritania.app.LivingData;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;
import com.authreal.component.AuthComponentFactory;
import com.authreal.component.CompareItemFactory;
import com.authreal.component.CompareItemSession;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.linkface.idcard.IDCardRecognizer;
import com.linkface.liveness.LFLivenessSDK;
import com.linkface.liveness.ui.LivenessActivity;
import com.linkface.liveness.util.LFReturnResult;
import com.linkface.ocr.idcard.IDCard;
import com.linkface.utils.LFIntentTransportData;
import com.pritania.app.LivingData.result.network.LFFaceCompirePost;
import com.pritania.app.LivingData.result.utils.IDCardViewData;
import com.pritania.app.R;
import com.pritania.app.http.ApiResult;
import com.pritania.app.http.ApiUtil;
import com.pritania.app.sendjs.SendMsgJs;
import android.util.Base64;
import com.pritania.app.utils.Mess;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//游盾接口
public class ActivityStarterModule extends ReactContextBaseJavaModule {
    /**
     * Upload URL prefix set by getLivingData; upLoadYouDun appends appcliationID to it for every
     * result post.
     */
    private static String upLoadyoudun;

    /**
     * These placeholder credentials are replaced from the server response when sdk is 2. They are
     * read later by LFCardResultPresenter and startCompireFace, so they must be set before the
     * scan starts.
     */
    public static String ST_APP_ID = "YOUR_ST_APP_ID";//换为自己的
    public static String ST_APP_SECRET = "YOUR_ST_APP_SECRET";//同ID
    /**
     * Request codes that mActivityEventListener switches on. REQUEST_CONTACTS is used both for the
     * permission request and for the contact picker.
     */
    private static final int LF_SCAN_ID_CARD_BOTH_REQUEST = 102;//扫描身份证两面
    private static final int KEY_TO_DETECT_REQUEST_CODE = 103;//活体检测
    private static String[] PERMISSIONS_CONTACTS = {
            Manifest.permission.READ_CONTACTS};
    private static final int REQUEST_CONTACTS = 1;
    private static final int REQUEST_PERMISSION_CAMERA = 2;
    /**
     * Set by getPhoneFromContacts and invoked by the listener once a contact has been picked, so a
     * new pick replaces the previous JS callback.
     */
    private Callback callback; //选择联系人后返回号码的回调
    private String appcliationID;
    private String customerNo;
    /**
     * liveIMG is the first liveness frame; frontIMG and backIMG are the ID card aperture images
     * from the scan. startCompireFace compares frontIMG with liveIMG, so both must be filled
     * before it runs.
     */
    byte[] liveIMG;
    byte[] frontIMG;
    byte[] backIMG;
    /**
     * map is rebuilt on each upLoadYouDun call, and upmap on each startCompireFace call. Their
     * UI-thread runnables read these fields at the moment they run.
     */
    Map<String, Object> map;
    HashMap<String, Object> upmap = null;

    // 获取通讯录读权限
    public boolean verifyContactsPermissions() {
        // Returns true when READ_CONTACTS is already granted. Otherwise it opens the permission
        // dialog and returns false at once, without waiting for the user's answer. If an exception
        // is thrown, the flag stays true.
        boolean hasPermission = true;
        try {
            //检测是否有读通讯录的权限
            int permission = ActivityCompat.checkSelfPermission(getCurrentActivity(),
                    Manifest.permission.READ_CONTACTS);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，去申请，会弹出对话框
                ActivityCompat.requestPermissions(getCurrentActivity(), PERMISSIONS_CONTACTS, REQUEST_CONTACTS);
                hasPermission = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasPermission;
    }

    //获取摄像头权限
    public boolean hasCarmeraPermissions() {
        // Same pattern as for contacts: false means the camera dialog was just shown, and the
        // caller has to retry after the grant.
        boolean hasPermission = true;
        try {
            int permission = ActivityCompat.checkSelfPermission(getCurrentActivity(),
                    Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有摄像头权限，去申请，会弹出对话框
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
                hasPermission = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    public ActivityStarterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Gives SendMsgJs the React context it uses to report results back to JS.
        SendMsgJs.myContext = reactContext;
        // Without this registration, scan, liveness and contact-picker results would never reach
        // this module.
        reactContext.addActivityEventListener(mActivityEventListener);

    }

    @Override
    public String getName() {
        // JS reaches these methods as NativeModules.ActivityStarter.
        return "ActivityStarter";
    }

    @ReactMethod
    public void getLivingData(final String getyoudunUrl, final String upLoadyoudunUrl, final String customerNo, final String appcliationID) {
        // The ids and the URL are stored before the permission check, so they persist even when
        // the call returns early for a missing camera permission.
        this.customerNo = customerNo;
        this.appcliationID = appcliationID;
        upLoadyoudun = upLoadyoudunUrl;

        if (!hasCarmeraPermissions()) {
            Mess.show("请先允许获取摄像头权限！");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("customerNo", customerNo);
        map.put("platformId", "1002");
        map.put("channelId", "10000");
        map.put("processNodeName", "identityVerify");
        map.put("itemCode", "request_params");

        // Posts the request parameters to getyoudunUrl + appcliationID. The reply must be JSON
        // with a boolean "success", an "error" string on failure and a "data" object on success.
        new ApiUtil(map, getyoudunUrl + appcliationID, new ApiResult() {
            @Override
            public void onSuccess(String sMsg, String sData) {
                Log.d("222", sData.toString());
                try {

                    JSONObject jsonObject = new JSONObject(sData);
                    boolean success = jsonObject.getBoolean("success");
                    // On a server refusal, JS gets false and the server's error text is shown.
                    if (!success) {
                        new SendMsgJs().fun(success);
                        Mess.show(jsonObject.getString("error"));
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    Log.e("jdata", data.toString());
                    int nSdk;
                    // A missing or non-integer "sdk" falls back to 1. Values other than 1 and 2
                    // leave the flow idle.
                    try {
                        nSdk = data.getInt("sdk");
                    } catch (Exception e) {
                        nSdk = 1;
                    }
                    Log.e("nSdk", nSdk + "$$$");
                    if (nSdk == 1) {

                        // These four signing values feed the AuthBuilder constructor. Any missing
                        // key throws, is caught by the outer handler, and the flow stops.
                        String signTime = data.getString("signTime");//获取参数
                        String partnerOrderId = data.getString("partnerOrderId");//获取参数
                        String sign = data.getString("sign");//获取参数
                        String pubKey = data.getString("YD_PUB_KEY");//获取参数

                        AuthBuilder authBuilder = getAuthBuilder(signTime, pubKey, partnerOrderId, sign, customerNo, appcliationID);
                        // The components run in this order: OCR, then liveness, then a comparison
                        // of the identification photo (source A) against the live photo (source
                        // B). Each step's result comes back through the listener built in
                        // getAuthBuilder.
                        authBuilder.addFollow(AuthComponentFactory.getOcrComponenet()
                                .showConfirm(true)//是否显示确认界面，默认是显示的
                                .mosaicIdName(false)//是否对身份证姓名做打码处理（身份证反面对姓名做打码），默认是true
                                .mosaicIdNumber(false)//是否对身份证号码打码处理（身份证反面对号码做打码），默认是true
                                .setNotifyUrl("http:......")) //设置回调地址
                                .addFollow(AuthComponentFactory.getLivingComponent()
                                        .setVoiceEnable(false)//设置语音提示，默认是true
                                        .setNotifyUrl("http:......")) //设置回调地址
                                .addFollow(AuthComponentFactory.getCompareComponent()
                                        .setCompareItemA(CompareItemFactory.getCompareItemBySessioId(CompareItemSession.SessionType.PHOTO_IDENTIFICATION))      //设置数据源A
                                        .setCompareItemB(CompareItemFactory.getCompareItemBySessioId(CompareItemSession.SessionType.PHOTO_LIVING))            //设置数据源B
                                        .setNotifyUrl("http:......"))            //设置回调地址
                                .start(getReactApplicationContext().getCurrentActivity());
                    } else if (nSdk == 2) {

                        try {
                            // The static credentials are overwritten here, before
                            // toScanIdCardBoth. If a key is missing, the scan is never started and
                            // nothing is reported.
                            ST_APP_ID = data.getString("ST_API_ID");//获取参数
                            ST_APP_SECRET = data.getString("ST_API_SECRE");//获取参数
                            Log.e("ST_APP_ID", ST_APP_ID + "ST_APP_ID");
                            toScanIdCardBoth();//开始扫描
                        } catch (Exception e) {
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // onFail and onError only show a message; JS receives no SendMsgJs result in these
            // cases.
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

    //获取扫描意图
    private Intent getScanBothIdCardIntent(IDCardRecognizer.Mode mode, String scanText) {
        // Builds the launch intent for IDCardBothActivity, starting on the side given by mode. The
        // four crop/aperture flags ask for images that dealScanIDCardBothResult later reads back
        // through getReturnResult.
        Intent intent = new Intent(getCurrentActivity(), IDCardBothActivity.class);
        intent.putExtra("com.linkface.card.backDrawable", R.mipmap.ic_arrow_back);//返回按钮样式
        intent.putExtra("com.linkface.idcard.recognizeMode", mode);                //设置识别正面还是反面
        intent.putExtra("com.linkface.card.scanTips", scanText);                   //扫描提示
        intent.putExtra("com.linkface.card.title", "请扫描身份证");                       //扫描标题
        intent.putExtra("com.linkface.card.orientation", 1);                      // 支持的方向（0：横向，1：纵向）
        intent.putExtra("key_front_crop_bitmap", true);
        intent.putExtra("key_front_camera_aperture_bitmap", true);
        intent.putExtra("key_back_crop_bitmap", true);
        intent.putExtra("key_back_camera_aperture_bitmap", true);

        // The scan-line choice is read from LFSpUtils preferences on each launch, not fixed here.
        intent.putExtra("com.linkface.card.scan.line.status", LFSpUtils.getIsShowScanCursor(getCurrentActivity())); // 设置扫描过程中是否显示扫描线 这里是Boolean
        intent.putExtra("com.linkface.card.guideColor", Color.parseColor("#78FFFFFF")); //SDK中其他的引导框颜色设置
        intent.putExtra("com.linkface.card.scan.is.in.frame", true); //不对齐引导框不识别
        intent.putExtra("com.linkface.card.scan.time.out",  30);     //识别策略（设置超时时间）
        intent.putExtra("com.linkface.card.scan.auto.focus", false);  //设置是否需要自动聚焦
        return intent;
    }

    //开始扫描
    private void toScanIdCardBoth() {
        Intent intent = getScanBothIdCardIntent(IDCardRecognizer.Mode.FRONT, "请将身份证正面放入扫描框内");
        // The result returns with request code 102 to mActivityEventListener, which calls
        // dealScanIDCardBothResult.
        getCurrentActivity().startActivityForResult(intent, LF_SCAN_ID_CARD_BOTH_REQUEST);
    }

    /**
     * Writes the bytes to a file in the app's private files directory under sName, deleting any
     * existing file first. Exceptions are swallowed, so the File is returned whether or not the
     * write completed.
     */
    private File byteToFile(String sName, byte[] frontIMG) {

        File frontIMGFile = new File(getCurrentActivity().getFilesDir(), sName);
        try {
            if (frontIMGFile.exists()) {
                frontIMGFile.delete();
            }
        } catch (Exception e) {
        }
        try {
            OutputStream output = new FileOutputStream(frontIMGFile);

            BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);
            bufferedOutput.write(frontIMG);
            bufferedOutput.close();
        } catch (Exception e) {
        }
        return frontIMGFile;

    }

    private void startCompireFace() {

        // The ID card front image goes in as selfie_file and the first liveness frame as
        // historical_selfie_file, together with the credentials fetched for sdk 2.
        upmap = new HashMap<>();
        upmap.put("selfie_file", byteToFile("selfie_file", frontIMG));
        upmap.put("historical_selfie_file", byteToFile("historical_selfie_file", liveIMG));
        upmap.put("api_id", ST_APP_ID);
        upmap.put("api_secret", ST_APP_SECRET);

        // The post is created on the UI thread of the current activity, like the uploads in
        // upLoadYouDun.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LFFaceCompirePost(upmap, "https://cloudapi.linkface.cn/identity/historical_selfie_verification", new ApiResult() {
                    @Override
                    public void onSuccess(String msg, String sData) {
                        Log.e("LFFaceCompirePost", sData);
                        try {
                            // The raw comparison response is uploaded with nSdk 2 and code 4.
                            // After a successful upload, upLoadYouDun reports true to JS, which
                            // ends the chain.
                            upLoadYouDun(2, sData, 4, customerNo, appcliationID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Comparison failures are ignored, so JS receives no result on this path.
                    @Override
                    public void onFail(String sMsg, String sData) {
                    }

                    @Override
                    public void onError(String sError) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        });
    }

    private void startLiveness() {
        try {
            Bundle bundle = new Bundle();
            StringBuilder sBuilder = new StringBuilder();
            // The motion sequence is space-separated with a trailing space: "BLINK MOUTH NOD YAW
            // ".
            sBuilder.append("BLINK ");
            sBuilder.append("MOUTH ");
            sBuilder.append("NOD ");
            sBuilder.append("YAW ");
            // multiImg returns several frames. dealDetectResult iterates over them and keeps only
            // the first as liveIMG.
            bundle.putString("outType", "multiImg");//返回的类型single：单张最佳图，multiImg：多张图片
            bundle.putString("com.linkface.liveness.motionSequence", sBuilder.toString());
            bundle.putBoolean("soundNotice", true);
            bundle.putString("complexity", "normal");

            //启动活体检测activity
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            mIntent.setClass(getCurrentActivity(), LivenessActivity.class);
            mIntent.putExtras(bundle);
            // Requests images in the result and no video; dealDetectResult relies on the image
            // list.
            mIntent.putExtra("key_detect_image_result", true);
            mIntent.putExtra("key_detect_video_result", false);
            getCurrentActivity().startActivityForResult(mIntent, KEY_TO_DETECT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the server-signed order values in an AuthBuilder whose listener turns each SDK step
     * into an upload with nSdk 1.
     */
    private AuthBuilder getAuthBuilder(String signTime, String pubKey, String partnerOrderId, String sign, String customerNo, String appcliationID) {
        AuthBuilder authBuilder = new AuthBuilder(partnerOrderId, pubKey, signTime, sign,
                new OnResultListener() {          //设置回调
                    @Override
                    public void onResult(int op_type, String result) {    //op_type 用来区分是哪一步产生的回调,result回调结果json
                        // op_type maps to upload code as 0 → 1 (OCR), 2 → 3 (liveness) and 3 → 4
                        // (compare). Any other op_type is ignored.
                        switch (op_type) {
                            case 0: { //表示OCR完成时产生的回调
                                Log.d("6661", result);
                                upLoadYouDun(1, result, 1, customerNo, appcliationID);

                                break;
                            }

                            case 2: { //表示活体检测完成时产生的回调
                                Log.d("6663", result);
                                upLoadYouDun(1, result, 3, customerNo, appcliationID);
                                break;
                            }
                            case 3: {//表示人脸比对完成时产生的回调
                                Log.d("6664", result);
                                upLoadYouDun(1, result, 4, customerNo, appcliationID);
                                break;
                            }
                        }
                    }
                });
        return authBuilder;

    }

    /**
     * Posts one step result to upLoadyoudun + appcliationID. For sdk 2, a successful post also
     * starts the next step of the chain.
     */
    private void upLoadYouDun(final int nSdk, String result, final int code, final String customerNo, final String appcliationID) {
        map = new HashMap<>();
        map.put("customerNo", customerNo);

        // itemCode joins a step name with "00" and nSdk. For example, code 3 with nSdk 2 gives
        // "living-result-002". A code outside 1–4 puts no itemCode in the map.
        if (code == 1) {
            Log.d("333", code + "");
            map.put("itemCode", "ocr-result-00" + nSdk);
        } else if (code == 2) {
            Log.d("333", code + "");
            map.put("itemCode", "identity-result-00" + nSdk);
        } else if (code == 3) {
            Log.d("333", code + "");
            map.put("itemCode", "living-result-00" + nSdk);
        } else if (code == 4) {
            Log.d("333", code + "");
            map.put("itemCode", "compare-result-00" + nSdk);
        }

        map.put("platformId", "1002");
        map.put("channelId", "10000");
        map.put("processNodeName", "identityVerify");

        // respData carries the step's result string unchanged: the SDK JSON, the card JSON, the
        // frame array or the comparison reply.
        map.put("respData", result);

        Log.e("upLoadYouDun", map.toString());
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ApiUtil(map, upLoadyoudun + appcliationID, new ApiResult() {
                    @Override
                    public void onSuccess(String sMsg, String sData) {
                        Log.d("333", sData.toString() + code);
                        try {
                            JSONObject jsonObject = new JSONObject(sData);
                            boolean success = jsonObject.getBoolean("success");
                            // On success, sdk 1 reports to JS only after the compare result (code
                            // 4). sdk 2 moves the chain forward: code 1 (card) starts liveness,
                            // code 3 (liveness) starts the face comparison, and code 4 reports
                            // success.
                            if (success) {
                                if (nSdk == 1) {
                                    if (code == 4) {
                                        new SendMsgJs().fun(success);
                                        Mess.show("上传成功!");
                                    }
                                } else if (nSdk == 2) {
                                    if (code == 1) {
                                        startLiveness();
                                    } else if (code == 3) {
                                        startCompireFace();
                                    } else if (code == 4) {
                                        new SendMsgJs().fun(success);
                                    }
                                }
                            } else {
                                // A refused upload at any step reports false to JS, and the chain
                                // stops there.
                                new SendMsgJs().fun(success);
                            }
                        } catch (Exception e) {

                            // Unparseable upload replies also report false, so JS is not left
                            // waiting on this path.
                            new SendMsgJs().fun(false);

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
        });

    }

    /**
     * Receives every activity result in the React context and handles only request codes 1, 2, 102
     * and 103.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode,
                                     int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            switch (requestCode) {
                case LF_SCAN_ID_CARD_BOTH_REQUEST: {           //处理身份证扫描的回调

                    // The scan result is handled without checking resultCode; the data comes from
                    // LFIntentTransportData, not from the Intent.
                    dealScanIDCardBothResult(data);
                }
                break;
                case KEY_TO_DETECT_REQUEST_CODE: {                     //处理活体检测的回调
                    dealDetectResult(data, resultCode);
                }
                break;


                case REQUEST_PERMISSION_CAMERA: {                     //摄像头权限请求的回调
                }
                break;


                case REQUEST_CONTACTS: {//点击选择联系人
                    // A cancelled pick does nothing, so the stored callback is not invoked.
                    if (resultCode == Activity.RESULT_OK) {
                        Uri contactData = data.getData();
                        Cursor cursor = getCurrentActivity().getContentResolver().query(contactData, null, null, null, null);
                        // Only the first row of the picked contact's URI is read. The number has
                        // its spaces removed before being passed to the JS callback.
                        if (cursor.getCount() > 0) {
                            //移动到第一行
                            cursor.moveToFirst();
                            String phone = getContactPhone(cursor);
                            phone = phone.replaceAll(" ", "");//去掉所有的空格
                            if (null != phone) {
                                Log.d("phone", phone + "--" + callback);
                                callback.invoke(phone);
                            } else {
                                callback.invoke(" ");
                            }
                        }
                        cursor.close();
                    }
                }
                break;
            }
        }

    };

    /**
     * The data parameter is not read; the card objects and images come from LFIntentTransportData.
     * Front and back conversions are nested, so the upload happens only after both succeed. Either
     * failure only logs, and the chain stops.
     */
    private void dealScanIDCardBothResult(Intent data) {

        final IDCard idCardFrontResult = (IDCard) getReturnResult("key_front_card_data");
        final IDCard idCardBackResult = (IDCard) getReturnResult("key_back_card_data");

        // These fields are kept for startCompireFace, which later uses frontIMG as the selfie.
        frontIMG = (byte[]) getReturnResult("key_front_camera_aperture_bitmap");
        backIMG = (byte[]) getReturnResult("key_back_camera_aperture_bitmap");

        // Uses the credentials that getLivingData set from the sdk-2 response.
        final LFCardResultPresenter lfCardResultPresenter = new LFCardResultPresenter(ST_APP_ID, ST_APP_SECRET);

        lfCardResultPresenter.getCardViewData(idCardFrontResult, new LFCardResultPresenter.ICardResultCallback() {
            @Override
            public void callback(final IDCardViewData cardViewData) {

                lfCardResultPresenter.getCardViewData(idCardBackResult, new LFCardResultPresenter.ICardResultCallback() {
                    @Override
                    public void callback(IDCardViewData idCardViewData) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("frontCardViewData", cardViewData.toJsonObject());
                            jsonObject.put("backCardViewData", idCardViewData.toJsonObject());
                            jsonObject.put("frontIMG", byteToUrlString(frontIMG));
                            jsonObject.put("backIMG", byteToUrlString(backIMG));
                            // The card data goes up as upload code 1. Its success reply starts
                            // liveness.
                            upLoadYouDun(2, jsonObject.toString(), 1, customerNo, appcliationID);
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void fail(String error) {
                        Log.e("backfail", error);

                    }
                }); //背面


            }

            @Override
            public void fail(String error) {
                Log.e("frontfail", error);
            }
        });
    }

    /**
     * Encodes the bytes as Base64 with DEFAULT flags, which adds line breaks, then URL-encodes the
     * result as UTF-8. For example, "+" becomes %2B, "/" becomes %2F, "=" becomes %3D and each
     * newline becomes %0A. Returns null if encoding throws.
     */
    private String byteToUrlString(byte[] frontIMG) {
        String imageBase64Str = null;
        try {
            imageBase64Str = URLEncoder.encode(Base64.encodeToString(frontIMG, Base64.DEFAULT), "utf-8");
        } catch (Exception e) {

        }
        return imageBase64Str;
    }

    /**
     * 获取从activity回传的参数
     *
     * @param key
     * @return
     */
    private Object getReturnResult(String key) {
        // Reads the value and then removes its key, so a later scan cannot pick up stale cards or
        // images.
        Object returnResult = LFIntentTransportData.getInstance().getData(key);
        LFIntentTransportData.getInstance().removeData(key);
        return returnResult;
    }

    private void dealDetectResult(Intent data, int resultCode) {
        // Only a RESULT_OK with data continues the chain. A cancel shows a message, and any other
        // result code is silent.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                LFReturnResult mReturnResult = (LFReturnResult) data.getSerializableExtra("key_detect_result");
                int index = 0;
                JSONArray jsonArray = new JSONArray();

                for (LFLivenessSDK.LFLivenessImageResult lfLivenessImageResult : mReturnResult.getImageResults()) {

                    try {
                        // The first frame is kept as liveIMG for the face comparison. Every frame,
                        // including the first, goes into the upload array as {motion, image,
                        // length}.
                        if (index==0){
                            liveIMG=lfLivenessImageResult.image;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("motion", lfLivenessImageResult.motion);
                        jsonObject.put("image", byteToUrlString(lfLivenessImageResult.image));
                        jsonObject.put("length", lfLivenessImageResult.length);
                        jsonArray.put(jsonObject);
                    } catch (Exception e) {

                    }
                    index++;
                }
                // The frame array is uploaded as code 3, and a successful reply starts
                // startCompireFace.
                upLoadYouDun(2, jsonArray.toString(), 3, customerNo, appcliationID);

            }
        } else {
            if (resultCode == Activity.RESULT_CANCELED) {
                Mess.show("检测取消");
            }
        }
    }

    //获取通讯录中联系人的号码
// requestCode  为 1
    @ReactMethod
    void getPhoneFromContacts(Callback cb) {
        // The callback is stored before the permission check. When permission is missing, the
        // picker is not opened, and JS must call again after the grant.
        callback = cb;
        Log.d("phone", cb.toString());

        boolean sucess = verifyContactsPermissions();//获取权限
        if (sucess) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            getCurrentActivity().startActivityForResult(intent, REQUEST_CONTACTS);

        } else {

            // This second call only repeats the permission request; the picker is still not opened
            // on this path.
            verifyContactsPermissions();//申请获取权限
        }


    }

    /**
     * Returns the picked contact's number, or "" if the contact has no phone. Every row of the
     * phone query overwrites phoneResult, so the number comes from the last row read. For example,
     * rows home 111 then mobile 222 give 222, and the type switch does not change that.
     */
    private String getContactPhone(Cursor cursor) {
        //取出电话号码
        String phoneResult = "";
        /**
         * cursor.getColumnIndex(String columnName) 当columnName拼写错误时会返回-1，正确的时候是返回大于等于0的数
         * 然后cursor.getString(index)和cursor.getInt(index) 则是通过索引来获取数据 索引值=-1时 会抛出异常
         */
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        // HAS_PHONE_NUMBER is 0 or 1; the phone table is queried only when it is positive.
        int phoneNum = cursor.getInt(phoneColumn);
        if (phoneNum > 0) {
            //获取联系人ID
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            //根据联系人ID查询联系人电话表（联系人可能存在多个电话）
            Cursor phones = getCurrentActivity().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactId, null, null);
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    //遍历电话表取出数据
                    int index = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeIndex = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int typeId = phones.getInt(typeIndex);
                    Log.i("type", "type" + typeIndex);
                    String phone = phones.getString(index);
                    phoneResult = phone;
                    switch (typeId) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: //住宅电话
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE://手机
                            phoneResult = phone;
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:  //工作电话
                            break;
                        default:
                            break;
                    }
                    phones.moveToNext();
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return phoneResult;
    }

    @ReactMethod
    void enterCallPhone(String phoneNumber) {
        /* 打开拨号界面 */
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().getCurrentActivity().startActivity(i);


    }

}
