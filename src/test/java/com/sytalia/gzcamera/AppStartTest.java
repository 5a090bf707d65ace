/*
 * Starts the application under Robolectric and checks what start-up leaves behind. The application
 * object is registered both as the global instance and as the default uncaught-exception handler.
 * The AiPN data centre gets its SDK and device array, and DPS_Service is started without any
 * activity being asked for. A second test launches the splash screen on a Phone with no saved
 * login. It lets three seconds of run time pass and expects the login-or-register screen on top.
 */
package com.sytalia.gzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.AlbeLio.AiPNDataCenter;
import com.sytalia.gzcamera.Activity.LoginOrRegisterActivity;
import com.sytalia.gzcamera.Activity.SplashActivity;
import com.torbemex.ppcs_api.DPS_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;

/** On a first run: the launcher starts the application and advances to login-or-register. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationConfiguresAiPNWithoutCrashRestart() {
        GzApplication app = (GzApplication) RuntimeEnvironment.getApplication();
        assertSame(app, GzApplication.getInstance());
        assertSame(app, Thread.getDefaultUncaughtExceptionHandler());
        AiPNDataCenter center = AiPNDataCenter.getInstance();
        assertNotNull(center.aipnSDK);
        assertNotNull(center.deviceArr);
        // getNextStartedService takes the oldest recorded service start, so DPS_Service must be
        // the first service the application started.
        Intent dps = shadowOf(app).getNextStartedService();
        assertNotNull(dps);
        assertEquals(DPS_Service.class.getName(), dps.getComponent().getClassName());
        // no restart of the splash screen was asked for
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstRunSplashAdvancesToLoginOrRegister() {
        Phone phone = new Phone();
        phone.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        phone.run(3000);
        assertTrue(phone.top() instanceof LoginOrRegisterActivity);
    }
}
