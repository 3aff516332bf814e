package com.almevex.minerbox_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void hostStartsTheManifestsApplicationWithTheAppsResources() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("MinerBox", app.getString(R.string.app_name));
        assertTrue(app.getPackageManager().getActivityInfo(
                new android.content.ComponentName(app, "com.almevex.minerbox_android.activities.SplashActivity"),
                PackageManager.GET_META_DATA).exported);
    }
}
