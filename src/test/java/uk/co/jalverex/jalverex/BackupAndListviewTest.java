/*
 * Checks that MyBackupAgent carries the device id and key in the "Data" preferences through a
 * backup and a restore, and that the Listview activity starts with its layout. The round trip
 * copies the entities the agent wrote into Robolectric's backup output into a restore input,
 * clears the preferences, and restores with a second agent. The test can pass only if restore
 * writes back what backup wrote. A restore with no entities must leave the stored values alone.
 */
package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;

import app.webview.UserDefaults;

@RunWith(RobolectricTestRunner.class)
public class BackupAndListviewTest {
    /**
     * Opened on the application context, so the agent and the test read and write the same "Data"
     * file.
     */
    private SharedPreferences dataPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE);
    }

    /**
     * Created in the cache directory if absent; backup and restore each get their own named state
     * file.
     */
    private ParcelFileDescriptor stateFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    /**
     * A new agent for each call, so restore cannot rely on anything the backing-up agent held in
     * memory.
     */
    private MyBackupAgent agent() {
        return Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
    }

    @Test
    public void backupRestoredIntoAFreshInstallGivesBackTheDeviceIdAndKey() throws Exception {
        // The id and key are written through UserDefaults, the same way the app writes them.
        UserDefaults.setMyDeviceId(dataPrefs(), "1234");
        UserDefaults.saveString(dataPrefs(), "MyDeviceKey", "abcd", true);
        BackupDataOutput output = BackupDataOutputFactory.newInstance();
        agent().onBackup(null, output, stateFile("old"));

        // Clearing everything plays the part of a fresh install, so the later reads can only come
        // from restore.
        dataPrefs().edit().clear().commit();
        BackupDataInputBuilder builder = BackupDataInputBuilder.newBuilder();
        // Each entity the agent wrote is fed back unchanged, in the same order.
        for (BackupDataEntity entity : shadowOf(output).getEntities()) {
            builder.addEntity(entity);
        }
        agent().onRestore(builder.build(), 20180, stateFile("new"));

        assertEquals("1234", dataPrefs().getString("MyDeviceId", null));
        assertEquals("abcd", dataPrefs().getString("MyDeviceKey", null));
    }

    @Test
    public void restoreWithNoDataLeavesTheIdAndKeyUnchanged() throws Exception {
        dataPrefs().edit().putString("MyDeviceId", "77").putString("MyDeviceKey", "k7").commit();
        // A restore input with no entities: the stored id and key must stay as they are.
        BackupDataInput empty = BackupDataInputBuilder.newBuilder().build();
        agent().onRestore(empty, 20180, stateFile("none"));

        assertEquals("77", dataPrefs().getString("MyDeviceId", null));
        assertEquals("k7", dataPrefs().getString("MyDeviceKey", null));
    }

    @Test
    public void listviewStartsAndShowsItsLayout() {
        // setup() runs the activity through create, start and resume before the views are looked
        // up.
        Listview activity = Robolectric.buildActivity(Listview.class).setup().get();
        assertNotNull(activity.findViewById(uk.co.newmillsnypd.nypd.R.id.textView));
        assertNotNull(activity.findViewById(uk.co.newmillsnypd.nypd.R.id.imageView));
    }
}
