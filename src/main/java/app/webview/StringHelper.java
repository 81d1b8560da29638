/*
 * Static helpers that turn small int codes into names, pass status codes through unchanged, and
 * join or log strings with StringBuilder.
 */
package app.webview;

import android.util.Log;

public abstract class StringHelper {

   /**
    * Codes 1 to 8 each map to a name. Any other value, such as 0, gives the four-letter string
    * "null", not a null reference.
    */
   public static String anchorName(final int anchor) {
      switch (anchor) {
         case 8:
            return "BASELINE";
         case 7:
            return "BOTTOM";
         case 2:
            return "HORIZONTAL_DIMENSION";
         case 4:
            return "LEFT";
         case 5:
            return "RIGHT";
         case 6:
            return "TOP";
         case 1:
            return "UNKNOWN";
         case 3:
            return "VERTICAL_DIMENSION";
         default:
            return "null";
      }
   }

   /**
    * Only 1 to 4 have names. Any other state gives the string "null".
    */
   public static String workStateName(final int state) {
      switch (state) {
         case 1:
            return "IDLE";
         case 2:
            return "QUEUING";
         case 3:
            return "QUEUED";
         case 4:
            return "RUNNING";
         default:
            return "null";
      }
   }

   public static String resultName(final int result) {
      switch (result) {
         case 1:
            return "OK";
         case 2:
            return "TRANSIENT_ERROR";
         case 3:
            return "FATAL_ERROR";
         case 4:
            return "INVALID_PAYLOAD";
         default:
            return "null";
      }
   }

   /**
    * Returns codes 1 to 4 unchanged. Any other value reaches throw null, which raises
    * NullPointerException, so callers must pass only 1 to 4.
    */
   public static int normalizeStatus(final int status) {
      switch (status) {
         case 1:
            return 1;
         case 2:
            return 2;
         case 3:
            return 3;
         case 4:
            return 4;
         default:
            throw null;
      }
   }

   /**
    * A null arg0 makes the StringBuilder constructor throw NullPointerException, while a null arg1
    * is appended as the text "null".
    */
   public static String concatTwo(final String arg0, final String arg1) {
      final StringBuilder builder = new StringBuilder(arg0);
      builder.append(arg1);
      return builder.toString();
   }

   public static String concatThree(final String arg0, final String arg1, final String arg2) {
      final StringBuilder builder = new StringBuilder(arg0);
      builder.append(arg1);
      builder.append(arg2);
      return builder.toString();
   }

   /**
    * Appends to the caller's own builder, so it still holds prefix and suffix afterwards. The tag
    * is used only for the debug log line.
    */
   public static void appendAndLog(final StringBuilder builder, final String prefix, final String suffix, final String tag) {
      builder.append(prefix);
      builder.append(suffix);
      final String msg = builder.toString();
      Log.d(tag, msg);
   }

   /**
    * An empty array gives "", and {"a","b","c"} gives "a&b&c", with no leading or trailing
    * ampersand and no encoding of the values.
    */
   public static String joinWithAmpersand(final CharSequence[] data) {
      final StringBuilder builder = new StringBuilder();
      if (data.length > 0) {
         builder.append(data[0]);
         for (int i = 1; i < data.length; i++) {
            builder.append("&");
            builder.append(data[i]);
         }
      }
      return builder.toString();
   }

}
