/*
 * Backs up and restores two entries of the "Data" shared preferences through Android's key/value
 * backup. onBackup compares the prefs version and last-modified timestamp recorded in the previous
 * state file with the current ones. If either changed, it writes one entity per selected key, each
 * holding a type code, the key and the value, then writes three longs to newState. It also saves
 * the backup time and prefs version into the prefs, and onRestore uses them to avoid overwriting
 * prefs that changed after that backup. onRestore decodes each entity with the same layout and
 * stores the values through one editor applied at the end, while the other overrides log and
 * delegate to the superclass.
 */
package uk.co.jalverex.jalverex;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import app.webview.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import app.webview.UserDefaults;

public class MyBackupAgent extends BackupAgent
{
    /* If onBackup() has previously run, oldState holds the state written by that backup,
    otherwise it is null.
    The prefs last-modified timestamp and prefs version stored there give a quick way
    to discover whether anything changed since then. */
    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data_output, ParcelFileDescriptor newState) throws IOException
    {
        Log.d("MyBackup_Debug", "My onBackup() started.");

        // This is assigned only on the path that goes on to write a backup, because the other
        // branch returns first. It is therefore always set before newState and the prefs are
        // written.
        long state_backup_start_timestamp;

        // prefs state recorded by the previous backup, 0 where it could not be read
        long state_prefs_last_modified_timestamp = 0L;
        long state_prefs_version = 0L;

        if (oldState == null)
        {
            Log.e("*MyBackup_Error*", "WARNING: oldState == NULL, so no previous backup");
        }
        else
        {
            // If the state file is shorter than three longs, a readLong throws and the catch logs
            // it. Values already read are kept and the rest stay 0, so a zero prefs version makes
            // any positive current version trigger a backup.
            FileInputStream file_input_stream = new FileInputStream(oldState.getFileDescriptor());
            DataInputStream data_input_stream = new DataInputStream(file_input_stream);

            try
            {
                Log.d("MyBackup_Debug", "DataInputStream: getting bytes available() ...");
                Log.d("MyBackup_Debug", "DataInputStream: bytes available() = " + data_input_stream.available());
                Log.d("MyBackup_Debug", "DataInputStream: reading: state_backup_start_timestamp ...");
                // The previous start time is read only to move past it to the two values the
                // change check needs.
                data_input_stream.readLong();
                Log.d("MyBackup_Debug", "DataInputStream: reading: state_prefs_last_modified_timestamp ...");
                state_prefs_last_modified_timestamp = data_input_stream.readLong();
                Log.d("MyBackup_Debug", "DataInputStream: reading: state_prefs_version ...");
                state_prefs_version = data_input_stream.readLong();
                Log.d("MyBackup_Debug", "DataInputStream: Finished reading it.");
            }
            catch (Exception e)
            {
                Log.e("*MyBackup_Error*", "ERROR: reading oldState ", e);
            }

            data_input_stream.close();

            // getQuota exists from API 26 on, and the result is only logged against 1 MiB (1024 *
            // 1024 = 1,048,576 bytes). The quota and flag checks run only when a previous state
            // was given.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //26
            {
                long quota = data_output.getQuota();
                Log.d("MyBackup_Debug", "BackUp quota = " + quota);
                if (quota < 1024 * 1024)
                    Log.d("*MyBackup_Error*", "BackUp quota = " + quota + " is less than 1 Mb");
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) //28
            {
                // Transport flags exist from API 28 on, and each flag is tested by masking its
                // bit. Both results are only logged and change nothing in the backup.
                int flags = data_output.getTransportFlags();
                if ((flags & BackupAgent.FLAG_CLIENT_SIDE_ENCRYPTION_ENABLED) != 0)
                    Log.d("MyBackup_Debug", "BackUp FLAG_CLIENT_SIDE_ENCRYPTION_ENABLED is enabled");
                if ((flags & BackupAgent.FLAG_DEVICE_TO_DEVICE_TRANSFER) != 0)
                    Log.d("MyBackup_Debug", "BackUp FLAG_DEVICE_TO_DEVICE_TRANSFER is enabled");
            }
        }

        // This is the same private "Data" prefs file that onRestore writes into, so keys backed up
        // here return to the same store.
        SharedPreferences prefs = getSharedPreferences("Data", MODE_PRIVATE);

        UserDefaults.getLong(prefs, "LastBackupTimestamp");
        // These two values are compared with the ones read from oldState, and they are written to
        // newState unchanged so the next backup can compare against them.
        final long prefs_last_modified_timestamp = UserDefaults.getLong(prefs, "SharedPrefsLastModifiedTimestamp");
        UserDefaults.getLong(prefs, "LastBackupSharedPrefsVersion");
        final long prefs_version = UserDefaults.getLong(prefs, "SharedPrefsVersion");

        // Back up when the current prefs version is ahead of the backed-up one or the last-modified
        // timestamp differs; an unchanged state returns without writing entities or a new state.
        if (prefs_version > state_prefs_version || state_prefs_last_modified_timestamp != prefs_last_modified_timestamp)
        {
            // Example: state version 3 and prefs version 4 back up, while equal versions with
            // equal timestamps return early without touching newState or the prefs.
            state_backup_start_timestamp = (new Date()).getTime();
            Log.d("MyBackup_Debug", "My onBackup() NEED to backup up as the state modified timestamp HAS changed.");
        }
        else
        {
            Log.d("MyBackup_Debug", "My onBackup() NOT backing up as backup's prefs_version and last_modified are upto date.");
            return;
        }

        // If getAll gives null, the method returns before newState and the backup markers in the
        // prefs are written.
        Map<String, ?> all = prefs.getAll();
        if (all == null) {
            Log.d("*MyBackup_Error*", "SharedPreferences getAll() returned NULL");
            return;
        }

        // Each kept pref becomes its own entity, named by the pref key.
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            // only the device id and device key are backed up
            if (!"MyDeviceId".equals(key) && !"MyDeviceKey".equals(key))
                continue;
            Log.d("MyBackup_Debug", "onBackup(): key=" + key + ": " + entry.getValue().getClass());

            // type code written before each value: S, I, L, B, F, T (string set) or U (unknown)
            char val_char;
            // Class equality means subclasses do not match. Map values are boxed objects, so the
            // wrapper class tests (Integer.class and so on) are the ones that match here.
            if (entry.getValue().getClass().equals(String.class)) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " class = String", "MyBackup_Debug");
                val_char = 'S';
            } else if (entry.getValue().getClass().equals(Integer.class) || entry.getValue().getClass().equals(int.class)) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " class = Integer", "MyBackup_Debug");
                val_char = 'I';
            } else if (entry.getValue().getClass().equals(Long.class) || entry.getValue().getClass().equals(long.class)) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " class = Long", "MyBackup_Debug");
                val_char = 'L';
            } else if (entry.getValue().getClass().equals(Boolean.class) || entry.getValue().getClass().equals(boolean.class)) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " class = Boolean", "MyBackup_Debug");
                val_char = 'B';
            } else if (entry.getValue().getClass().equals(Float.class) || entry.getValue().getClass().equals(float.class)) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " class = Float", "MyBackup_Debug");
                val_char = 'F';
            } else if (entry.getValue().getClass().equals(HashSet.class))
            {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " class = HashSet", "MyBackup_Debug");
                val_char = 'T';
            } else if (entry.getValue().getClass().equals(LinkedHashSet.class))
            {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " class = LinkedHashSet", "MyBackup_Debug");
                val_char = 'T';
            } else {
                Log.d("*MyBackup_Error*", entry.getKey() + " class = UNKNOWN: " + entry.getValue().getClass().getName());
                val_char = 'U';
            }

            // cross-check the type code against instanceof
            if (entry.getValue() instanceof String) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " instanceof = String", "MyBackup_Debug");
                if (val_char != 'S')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = " + entry.getValue().getClass().getSimpleName() + "  !=  Class val_type=" + val_char);
            } else if (entry.getValue() instanceof Integer) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " instanceof = Integer", "MyBackup_Debug");
                if (val_char != 'I')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = " + entry.getValue().getClass().getSimpleName() + "  !=  Class val_type=" + val_char);
            } else if (entry.getValue() instanceof Long) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " instanceof = Long", "MyBackup_Debug");
                if (val_char != 'L')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = " + entry.getValue().getClass().getSimpleName() + "  !=  Class val_type=" + val_char);
            } else if (entry.getValue() instanceof Boolean) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " instanceof = Boolean", "MyBackup_Debug");
                if (val_char != 'B')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = " + entry.getValue().getClass().getSimpleName() + "  !=  Class val_type=" + val_char);
            } else if (entry.getValue() instanceof Float) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " instanceof = Float", "MyBackup_Debug");
                if (val_char != 'F')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = " + entry.getValue().getClass().getSimpleName() + "  !=  Class val_type=" + val_char);
            } else if (entry.getValue() instanceof HashSet) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " instanceof = HashSet", "MyBackup_Debug");
                if (val_char != 'T')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = Set<String>  !=  Class val_type=" + val_char);
            } else if (entry.getValue() instanceof LinkedHashSet) {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " instanceof = LinkedHashSet", "MyBackup_Debug");
                if (val_char != 'T')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = Set<String>  !=  Class val_type=" + val_char);
            } else {
                Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = UNKNOWN: " + entry.getValue().toString());
                if (val_char != 'U')
                    Log.d("*MyBackup_Error*", entry.getKey() + " instanceof = UNKNOWN: " + entry.getValue().toString() + "  !=  Class val_type=" + val_char);
            }

            // Each entity is built in a fresh buffer so its exact byte length is known before the
            // header is written.
            ByteArrayOutputStream byte_array_output_stream = new ByteArrayOutputStream();
            DataOutputStream data_output_stream = new DataOutputStream(byte_array_output_stream);
            int len_before_write = data_output_stream.size();
            // writeChar takes 2 bytes, and writeUTF takes a 2-byte length plus the modified UTF-8
            // bytes. For the ASCII key "MyDeviceId" (10 chars) that is 2 + 2 + 10 = 14 bytes
            // before the value, and a 'L' value adds 8 for 22 in all.
            data_output_stream.writeChar(val_char);

            data_output_stream.writeUTF(entry.getKey());

            // A 'U' entity is still written with only its type code and key. onRestore reads those
            // two fields and stores nothing for it.
            if (val_char == 'U') {
                StringHelper.appendAndLog(new StringBuilder(), entry.getKey(), " cannot write UNKNOWN to the Backup writer", "*MyBackup_Error*");
                Log.d("*MyBackup_Error*", entry.getKey() + " cannot write val_type=" + val_char + " to the Backup writer");
            } else if (val_char == 'S') {
                // A String's toString returns the string itself, and writeUTF gives it the same
                // length-prefixed encoding as the key.
                data_output_stream.writeUTF(entry.getValue().toString());
            } else if (val_char == 'I') {
                data_output_stream.writeInt((Integer) entry.getValue());
            } else if (val_char == 'L') {
                data_output_stream.writeLong((Long) entry.getValue());
            } else if (val_char == 'B') {
                data_output_stream.writeBoolean((Boolean) entry.getValue());
            } else if (val_char == 'F') {
                data_output_stream.writeFloat((Float) entry.getValue());
            } else if (val_char == 'T' || val_char == 'D') {
                if (val_char == 'D') { // a double kept as its raw long bits
                    data_output_stream.writeDouble(Double.longBitsToDouble((Long) entry.getValue()));
                }
                // This cast is reached only for values matched as HashSet or LinkedHashSet, whose
                // elements are taken to be strings.
                Set<String> set = (Set<String>) entry.getValue();
                if (set == null)
                    Log.d("*MyBackup_Error*", "myWriteStringSet(): set is NULL");
                else {
                    // The element count goes first so onRestore knows how many readUTF calls to
                    // make before the entity ends.
                    data_output_stream.writeInt(set.size());
                    for (String set_val0 : set) {
                        data_output_stream.writeUTF(set_val0);
                    }
                }
            } else {
                Log.d("*MyBackup_Error*", entry.getKey() + " cannot write val_type=" + val_char + " to the Backup writer");
            }

            // For a fresh stream size() starts at 0, so len_written is the whole entity length.
            // Both it and the buffer length are only checked and logged.
            int len_after_write = data_output_stream.size();
            int len_written = len_after_write - len_before_write;
            if (len_written==0)
                Log.d("*MyBackup_Error*", "my_write_type_and_value(): len_written=" + len_written);
            byte [] arr = byte_array_output_stream.toByteArray();
            int len = arr.length;
            if (len != len_written)
                Log.d("*MyBackup_Error*", "len=" + len + "  !=  len_written=" + len_written);

            // The header must come before its data, and the length given here must match the bytes
            // passed to writeEntityData.
            data_output.writeEntityHeader(entry.getKey(), len);

            data_output.writeEntityData(arr, len);
            data_output_stream.close();
        }

        // Record this backup's state in newState, to be compared at the next onBackup()
        FileOutputStream file_output_stream = new FileOutputStream(newState.getFileDescriptor());
        DataOutputStream data_output_stream = new DataOutputStream(file_output_stream);
        // These three longs (24 bytes) are written in the order that the reads near the top of
        // onBackup expect at the next backup.
        data_output_stream.writeLong(state_backup_start_timestamp);
        data_output_stream.writeLong(prefs_last_modified_timestamp);
        data_output_stream.writeLong(prefs_version);
        data_output_stream.close();

        // These markers are stored in the prefs so onRestore can tell whether the prefs changed
        // after this backup.
        UserDefaults.saveLong(prefs,
                "LastBackupTimestamp",
                state_backup_start_timestamp);

        UserDefaults.saveLong(prefs, "LastBackupSharedPrefsVersion",
            prefs_version);

        Log.d("MyBackup_Debug", "My onBackup() finished.");
    } //public void onBackup

    /**
     * The restore reverses onBackup's entity layout and writes the decoded values into the "Data"
     * prefs, unless those prefs changed after the last recorded backup.
     */
    @Override
    public void onRestore(BackupDataInput data_input, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        Log.d("MyBackup_Debug", "onRestore() starting ....");
        Log.d("MyBackup_Debug", "onRestore() appVersionCode=" + appVersionCode);
        // A version mismatch is only logged, and the restore continues.
        if (appVersionCode != BuildConfig.VERSION_CODE)
            Log.d("*MyBackup_Error*", "appVersionCode=" + appVersionCode + "  !=  uk.co.jalverex.jalverex.BuildConfig.VERSION_CODE=20180");

        SharedPreferences prefs = getSharedPreferences("Data", MODE_PRIVATE);

        long last_backup_timestamp = UserDefaults.getLong(prefs, "LastBackupTimestamp");
        long prefs_last_modified_timestamp = UserDefaults.getLong(prefs, "SharedPrefsLastModifiedTimestamp");

        long last_backup_prefs_version = UserDefaults.getLong(prefs, "LastBackupSharedPrefsVersion");
        long prefs_version = UserDefaults.getLong(prefs, "SharedPrefsVersion");

        // don't overwrite prefs that changed after the last backup
        if (prefs_last_modified_timestamp > last_backup_timestamp || prefs_version > last_backup_prefs_version)
        {
            // Example: with the last backup at 1000 and prefs modified at 1500, the method returns
            // before reading any entity, so the current prefs stay unchanged.
            Log.d("*MyBackup_Error*", "prefs_last_modified_timestamp=" + prefs_last_modified_timestamp + " > last_backup_timestamp=" + last_backup_timestamp + "  ||  prefs_version=" + prefs_version + " > last_backup_prefs_version=" + last_backup_prefs_version);
            return;
        }
        // A single editor collects every restored value, and all of them are stored together by
        // the apply call after the loop.
        SharedPreferences.Editor editor = prefs.edit();

        // readNextHeader returns false once no entities remain, which ends the loop.
        while (data_input.readNextHeader())
        {
            String key = data_input.getKey();

            int data_size = data_input.getDataSize();

            // The whole entity is read into its own buffer. Bytes left unread for an unknown type
            // code therefore cannot shift the reading of the next entity.
            byte[] buf = new byte[data_size];
            data_input.readEntityData(buf, 0, data_size);
            ByteArrayInputStream byte_array_input_stream = new ByteArrayInputStream(buf);
            DataInputStream data_input_stream = new DataInputStream(byte_array_input_stream);

            // The read order mirrors the write: a 2-byte type code, the key as UTF, then the
            // value.
            char val_char = data_input_stream.readChar();
            String key2 = data_input_stream.readUTF();
            // A key mismatch is only logged, and the value is stored under the entity's header
            // key.
            if (!key2.equals(key))
                Log.e("*MyBackup_Error*", "key2=" + key2 + "  !=  key=" + key);

            // A 'U' entity carries no value bytes, so nothing is read or stored.
            if (val_char == 'U')
            {
                Log.d("*MyBackup_Error*", key + " cannot read UNKNOWN from the Backup reader");
                Log.d("*MyBackup_Error*", key + " cannot read val_type='" + val_char + "' from the Backup reader");
            }
            else if (val_char == 'B')
            {
                boolean boolean_val = data_input_stream.readBoolean();
                editor.putBoolean(key, boolean_val);
                Log.d("MyBackup_Debug", "onRestore() restored key='" + key + "' booleanVal=" + boolean_val);
            }
            else if (val_char == 'S')
            {
                String str_val = data_input_stream.readUTF();
                editor.putString(key, str_val);
                Log.d("MyBackup_Debug", "onRestore() restored key='" + key + "' strVal length=" + str_val.length());
            }
            else if (val_char == 'I')
            {
                int int_val = data_input_stream.readInt();
                editor.putInt(key, int_val);
                Log.d("MyBackup_Debug", "onRestore() restored key='" + key + "' intVal='" + int_val + "'");
            }
            else if (val_char == 'L')
            {
                long long_val = data_input_stream.readLong();
                editor.putLong(key, long_val);
                Log.d("MyBackup_Debug", "onRestore() restored key='" + key + "' intVal='" + long_val + "'");
            }
            else if (val_char == 'F')
            {
                float flt_val = data_input_stream.readFloat();
                editor.putFloat(key, flt_val);
                Log.d("MyBackup_Debug", "onRestore() restored key='" + key + "' floatVal='" + flt_val + "'");
            }
            else if (val_char == 'D')
            {
                // a double is kept in the prefs as its raw long bits
                double doubleVal = data_input_stream.readDouble();
                // The double is stored back as its raw long bits with putLong, not as a float.
                editor.putLong(key, Double.doubleToRawLongBits(doubleVal));
                Log.d("MyBackup_Debug", "onRestore() restored key='" + key + "' doubleVal='" + doubleVal + "'");
            }
            else if (val_char == 'T')
            {
                // The count read first tells how many strings follow.
                int set_n = data_input_stream.readInt();
                Set set = new HashSet<String>();
                for (int set_i = 0; set_i < set_n; set_i++)
                {
                    String str_val0 = data_input_stream.readUTF();
                    // add returns false for a string already in the set. The duplicate is logged,
                    // and the set keeps a single copy.
                    boolean success = set.add(str_val0);
                    if (!success)
                        Log.d("*MyBackup_Error*", "myReadStringSet() failed to read set value: " + str_val0 + " as probably is already in the set: " + set.contains(str_val0));
                }
                // The set is always restored as a HashSet, so the insertion order of a backed-up
                // LinkedHashSet is not kept.
                editor.putStringSet(key, set);
                Log.d("MyBackup_Debug", "onRestore() restored key='" + key + "' setVal='" + set + "'");
            } else
            {
                // An unrecognised type code is logged and the entity is skipped, with its
                // remaining bytes left in its own buffer.
                Log.d("*MyBackup_Error*", key + " cannot read val_type='" + val_char + "' from the Backup reader");
            }
        }

        // If an IOException leaves the loop early, this line is never reached, and none of the
        // values put into the editor are stored.
        editor.apply(); // like commit(), but without return value (i.e. done asynchronously)
        Log.d("MyBackup_Debug", "onRestore() finished.");
    }

    /**
     * Logs the app's data directory, then leaves the full backup itself to the default BackupAgent
     * handling.
     */
    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException
    {
        ApplicationInfo appInfo = getApplicationInfo();
        android.util.Log.d("MyBackup_Debug", "onFullBackup() called: " + appInfo.dataDir);
        super.onFullBackup(data);
    }

    /**
     * Lifecycle hooks from here on only log and call the superclass, which keeps the default
     * behaviour.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        android.util.Log.d("MyBackup_Debug", "onCreate() called.");
    }

    @Override
    public void onDestroy()
    {
        android.util.Log.d("MyBackup_Debug", "onDestroy() called.");
        super.onDestroy();
    }

    /**
     * Going over the quota is logged under the error tag and then handled by the superclass.
     */
    @Override
    public void onQuotaExceeded(long backupDataBytes, long quotaBytes)
    {
        android.util.Log.d("*MyBackup_Error*", "onQuotaExceeded() called.");
        super.onQuotaExceeded(backupDataBytes, quotaBytes);
    }

    /**
     * Runs after onRestore and only adds a log line before the default handling.
     */
    @Override
    public void onRestoreFinished()
    {
        android.util.Log.d("MyBackup_Debug", "onRestoreFinished() called.");
        super.onRestoreFinished();
    }
}
