package app.webview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDefaultsTest {
    @Test
    public void savedDeviceIdIsStoredWithABackupVersion() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Data", Context.MODE_PRIVATE);
        UserDefaults.setDeviceId(prefs, "4242");
        UserDefaults.deviceId = null;
        assertEquals("4242", UserDefaults.getDeviceId(prefs));
        assertEquals(1L, prefs.getLong("SharedPrefsVersion", 0));
    }
}
