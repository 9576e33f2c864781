/*
 * Application entry point for a React Native app: multidex is installed before onCreate, a fixed
 * package list and a host that chooses the JS bundle are exposed, and onCreate sets up the static
 * instance, the restart hook, Umeng analytics and push, SoLoader and the FMAgent SDK. Push clicks
 * and received messages are forwarded as events to a PushModule that is attached later through
 * setmPushModule. A click that arrives before the module is attached is held in one pending slot
 * and replayed on attach, while received messages are only forwarded when the module is already
 * present.
 */
package com.pritania.app;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.exception.FMException;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.avishayil.rnrestart.ReactNativeRestart;
import com.avishayil.rnrestart.ReactNativeRestartPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.oblador.vectoricons.VectorIconsPackage;
import com.pritania.app.PhoneInfo.PhoneInfoPackage;
import com.pritania.app.TongDun.TongDunPackage;
import com.pritania.app.lianlian.SecurePayPackage;
import com.pritania.app.rn.MyReactNativeHost;
import com.pritania.app.rong.RongPackage;
import com.pritania.app.umeng.PushModule;
import com.pritania.app.umeng.UmengReactPackage;
import com.pritania.app.upgrade.RNUtils;
import com.pritania.app.utils.PackageManagerUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

public class MainApplication extends Application implements ReactApplication {
	/**
	 * Set in onCreate, so getApp returns null for anything that runs earlier.
	 */
	static MainApplication app_;

	public static MainApplication getApp() {
		return app_;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes from secondary dex files can be
		// loaded during the rest of startup.
		MultiDex.install(this);
	}

	/**
	 * Static list returned by the host's getPackages, so every host instance shares these same
	 * package objects. Arrays.asList gives a fixed-size list, so packages cannot be added to it at
	 * runtime.
	 */
	public static final List<ReactPackage> ReactPackages = Arrays.<ReactPackage>asList(
		new MainReactPackage(),
		new SplashScreenReactPackage(),
		new ReactNativeRestartPackage(),
		new VectorIconsPackage(),
		new SvgPackage(),
		new ImagePickerPackage(),
		new RNFetchBlobPackage(),
		new RNDeviceInfo(),
		new CustomerReactPackage(),
		new SecurePayPackage(),
		new UmengReactPackage(),
		new PhoneInfoPackage(),
		new RongPackage(),
		new TongDunPackage()
	);

	/**
	 * Host with developer support turned off and "index" as the JS entry module.
	 */
	private final MyReactNativeHost mReactNativeHost = new MyReactNativeHost(this) {
		@Override
		public boolean getUseDeveloperSupport() {
			return false;
		}

		@Override
		protected List<ReactPackage> getPackages() {
			return ReactPackages;
		}

		@Override
		protected String getJSMainModuleName() {
			return "index";
		}

		@Nullable
		@Override
		protected String getJSBundleFile() {
			// When RNUtils reports a local path, that path is returned even if extraction fails or
			// throws. The bundled app.zip is unpacked into the rn_loan folder when the file is
			// missing or the assets version is newer; for example, assets version 3 against
			// downloaded version 2 triggers extraction. A null path falls back to the default
			// bundle from super.
			String sLocalpath = RNUtils.getRNLocalPath(getApplicationContext());
			try {
				if (sLocalpath != null) {
					File file = new File(sLocalpath);
					if (!file.exists() || RNUtils.getAssetsBundleVersion(getApplicationContext()) > RNUtils.getDownloadBundleVersion(getApplicationContext())) {
						RNUtils.decompression(getApplication(), "app.zip", RNUtils.getRNLocalDir(getApplicationContext()) + File.separator + "rn_loan" + File.separator);
					}
				} else {
					sLocalpath = super.getJSBundleFile();
				}
			} catch (Exception e) {
			}

			return sLocalpath;
		}
	};

	@Override
	public ReactNativeHost getReactNativeHost() {
		return mReactNativeHost;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app_ = this;
		// Registers this host with the restart package as the holder of the React instance.
		ReactNativeRestart.setReactInstanceHolder(mReactNativeHost);
		// This default is kept only if the metadata lookup throws.
		String sUMengPushKey = "YOUR_UMENG_PUSH_KEY";
		try {
			sUMengPushKey = PackageManagerUtils.getMateDataValue(this, "UMENG_PUSH_KEY");
		} catch (Exception ignore) {
		}
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, sUMengPushKey);
		SoLoader.init(this, /* native exopackage */ false);
		initTD();
		// Push setup runs after UMConfigure.init, because PushAgent is used only after the common
		// SDK has been configured.
		initUpush();
	}

	/**
	 * Stays null until setmPushModule is called, and every event path checks it before sending.
	 */
	protected PushAgent mPushAgent;
	protected PushModule mPushModule;

	public void setmPushModule(PushModule mPushModule) {
		this.mPushModule = mPushModule;
		// 推送模块就绪后补发之前暂存的点击事件
		if (tmpMessage != null && tmpEvent != null && this.mPushModule != null) {
			clikHandlerSendEvent(tmpEvent, tmpMessage);
			tmpEvent = null;
			tmpMessage = null;
		}
	}

	/**
	 * One slot only, so a second click before the module is attached overwrites the first.
	 */
	private String tmpEvent;
	private UMessage tmpMessage;

	private void initUpush() {
		mPushAgent = PushAgent.getInstance(this);
		// Both register callbacks only log; a failed registration does not stop startup.
		mPushAgent.register(new IUmengRegisterCallback() {

			@Override
			public void onSuccess(String deviceToken) {
				//注册成功会返回device token
				Log.i("token", "device token: " + deviceToken);
			}

			@Override
			public void onFailure(String s, String s1) {
				Log.i("token", "register failed: " + s + " " + s1);
			}
		});
		mPushAgent.setNotificationPlaySound(1); //设置发送通知时，app是否播放铃声。
		mPushAgent.onAppStart();

		// 点击事件回调
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void launchApp(Context context, UMessage msg) {
				super.launchApp(context, msg);
				clikHandlerSendEvent("DidOpenMessage", msg);
			}

			@Override
			public void openUrl(Context context, UMessage msg) {
				super.openUrl(context, msg);
				clikHandlerSendEvent("DidOpenMessage", msg);
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
				super.openActivity(context, msg);
				clikHandlerSendEvent("DidOpenMessage", msg);
			}

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				super.dealWithCustomAction(context, msg);
				clikHandlerSendEvent("DidOpenMessage", msg);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		// 消息展示
		mPushAgent.setMessageHandler(new UmengMessageHandler() {

			/**
			 * 通知展示的回调方法
			 * */
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// The event is sent before the default notification is built.
				messageHandlerSendEvent("DidReceiveMessage", msg);
				return super.getNotification(context, msg);
			}

			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				super.dealWithCustomMessage(context, msg);
				messageHandlerSendEvent("DidReceiveMessage", msg);
			}
		});
	}

	/**
	 * Without a module, the click is stored for setmPushModule to replay. With a module, it is
	 * posted to the activity's main looper.
	 */
	private void clikHandlerSendEvent(String event, UMessage msg) {
		if (mPushModule == null) {
			tmpEvent = event;
			tmpMessage = msg;
		} else {
			try {
				// Runs on the current activity's UI thread, 500 ms later. If there is no React
				// context or activity yet, the exception is swallowed and the click event is lost.
				new Handler(mPushModule.getCurrentReactContext().getCurrentActivity().getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						mPushModule.sendEvent(event, msg);
					}
				}, 500);
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Unlike clicks, received messages are not stored: they are sent at once on the calling
	 * thread, or dropped when no module is attached.
	 */
	private void messageHandlerSendEvent(String event, UMessage msg) {
		Log.e("messageStart", event);
		if (mPushModule != null) {
			Log.e("messageOK", event);
			mPushModule.sendEvent(event, msg);
		}
	}

	private void initTD() {
		try {
			// Starts the SDK in its production environment; an FMException is only printed and
			// startup continues.
			FMAgent.init(getApplicationContext(), FMAgent.ENV_PRODUCTION);
		} catch (FMException e) {
			e.printStackTrace();
		}
	}
}
