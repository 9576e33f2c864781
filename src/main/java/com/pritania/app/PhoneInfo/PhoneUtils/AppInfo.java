/*
 * Sizes are left unchanged when a ratio is zero or below.
 */
package com.pritania.app.PhoneInfo.PhoneUtils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    private ReactApplicationContext context;
    private PackageManager pm;

    public AppInfo(ReactApplicationContext context) {
        this.context = context;
        this.pm = context.getPackageManager();
    }

    public JSONArray getAppInfos() {
        JSONArray jsonArray = new JSONArray();
        // 获取到所有安装了的应用程序的信息，包括那些卸载了的，但没有清除数据的应用程序
        List<ApplicationInfo> applicationInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < applicationInfos.size(); ++i) {
            ApplicationInfo info = applicationInfos.get(i);
            info.loadIcon(pm);
            String app_name = info.loadLabel(pm).toString();
            String packageName = info.packageName;
            try {
                // Flags 0 ask only for basic package data. NameNotFoundException is thrown when
                // the package can't be found, and that entry is then left out.
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                String app_version = packageInfo.versionName;
                JSONObject jsonObject = new JSONObject();
                try {
                    // Android's JSONObject drops a key whose value is null, so appVersion is
                    // missing when versionName is null.
                    jsonObject.put("appName", app_name);
                    jsonObject.put("packageName", packageName);
                    jsonObject.put("appVersion", app_version);
                    // The object is added only after all three puts succeed.
                    jsonArray.put(jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            filterApp(info);
        }
        Log.d("AppInfo", jsonArray.toString());
        return jsonArray;
    }
    /**
     * 过滤系统程序
     */
    public boolean filterApp(ApplicationInfo info) {
        // Example: a preinstalled app that has been updated carries both flags and gives true, a
        // user-installed app carries neither and gives true, and an untouched preinstalled app
        // gives false.
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }
}
