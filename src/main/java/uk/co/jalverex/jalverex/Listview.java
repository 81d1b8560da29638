/*
 * An activity that restores any saved state through its superclass and shows the activity_listview
 * layout as its whole content.
 */
package uk.co.jalverex.jalverex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.newmillsnypd.nypd.R;

public class Listview extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
    }
}
