/*
 * Supplies a ListView with rows built from ListItem objects, each showing a title and an optional
 * icon. Row views are recycled through convertView, and a holder kept in the view's tag gives
 * quick access to its views. The icon bitmap is decoded from a file at iconDir plus the item's
 * icon filename each time a row is bound. The notification menu item also shows an unread count
 * read from shared preferences on each bind.
 */
package app.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import uk.co.newmillsnypd.nypd.R;
import uk.co.jalverex.jalverex.MainAndWebActivity;

public final class ListItemAdapter extends BaseAdapter {
   public final SharedPreferences prefs;
   /**
    * Untyped list whose elements must be ListItem, since getView casts each one and any other type
    * throws ClassCastException.
    */
   public ArrayList items;
   public final Context context;
   /**
    * Joined to the icon filename with plain string concatenation, so it must end with a path
    * separator: "/icons/" + "a.png" gives "/icons/a.png".
    */
   public final String iconDir;

    public ListItemAdapter( final Context context_, final ArrayList result_ , final String iconDirArg, final SharedPreferences prefs_) {
        context = context_;
        items = result_;
        iconDir = iconDirArg;
        prefs = prefs_;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ListItemHolder holder;
        String imgFilename;
        final ListItem listdata = (ListItem) items.get(position);
        Log.d("ADAPTER getView" , Integer.toString(position));
        Log.d("ADAPTER" , listdata.title );
        imgFilename = listdata.iconFilename ;
	Log.d("ADAPTER" , String.valueOf(imgFilename) ); // the icon name may be null
        Log.d("ADAPTER" , listdata.webLink );

        // A fresh row is inflated only when the list has no view to recycle; recycled rows reuse
        // the holder stored in their tag.
        if( convertView == null) {
            convertView = View.inflate(context, R.layout.activity_listview, null);

            // Locate the views in activity_listview.xml
            holder = new ListItemHolder();
            holder.textView = convertView.findViewById(R.id.textView);
            holder.imageView = convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else{
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ListItemHolder) convertView.getTag();
        }

        // Set the results into TextViews

        if( UserDefaults.getUnreadNotifications(prefs) > 0 && listdata.equals(MainAndWebActivity.notificationMenuItem)) {
            // Matched with equals against the activity's static notification item, so a count of 3
            // turns "Alerts" into "Alerts (3 unread)".
            holder.textView.setText( listdata.title + " (" + UserDefaults.getUnreadNotifications(prefs) + " unread)");
        } else {
            holder.textView.setText(listdata.title);
        }

        // Set the images into ImageViews
	    Bitmap imgBitmap = null;
        // A null or empty name, a missing file or a failed decode leaves imgBitmap null.
        if ((imgFilename != null) && !imgFilename.equals("")) {

                String imgPathFile = this.iconDir + imgFilename;
                Log.d("ICON Bitmap:", imgPathFile);
		    	final File imgFile = new File(imgPathFile);
		        if( imgFile.exists() ) {
                    try {
                        // decodeFile returns null for data it cannot decode, which also leaves the
                        // row without an icon.
                        imgBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    } catch (Exception ex) {
                        Log.d("ICON",   "Exception: " + ex);
                        ex.printStackTrace();
                    }
                } else {
                    Log.d("ICON",   "Image file doesn't exist: " + imgPathFile);
	            }

        }

        // Always set, even to null, so a recycled row never keeps the previous item's icon.
        holder.imageView.setImageBitmap(imgBitmap);

      return convertView;
    }

    // The row's views, kept in the row's tag so they are looked up once
    static final class ListItemHolder {
        TextView textView;
        ImageView imageView;
    }
}
