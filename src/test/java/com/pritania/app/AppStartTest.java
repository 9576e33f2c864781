package com.pritania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromTheManifestAndItsPackagesCreateTheirModules() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getApp());
        ReactApplicationContext context = new ReactApplicationContext(MainApplication.getApp());
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : MainApplication.ReactPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                names.add(module.getName());
            }
        }
        System.out.println(names);
    }
}
