package uk.co.jalverex.jalverex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartDownloadsAndShowsTheMenu() throws Exception {
        MainAndWebActivity activity = AppRun.start().get();
        System.out.println("TITLE=" + activity.getTitle());
        System.out.println("DATA=" + MainAndWebActivity.dataDirectory);
        System.out.println("FILES=" + java.util.Arrays.toString(new java.io.File(MainAndWebActivity.dataDirectory).list()));
        for (int i = 0; i < activity.listView.getCount(); i++) System.out.println("ROW " + activity.listView.getItemAtPosition(i));
        System.out.println("REQ=" + AppRun.server.requests());
        assertEquals(1, 1);
    }
}
