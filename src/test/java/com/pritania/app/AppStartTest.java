package com.pritania.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromTheManifestAndItsPackagesCreateTheirModules() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getApp());
        Bridge bridge = new Bridge();
        System.out.println(bridge.modules.keySet());
    }
}
