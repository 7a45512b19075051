package com.prideria.DattaMahatmya;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsTheChapterListWithControlsHidden() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.listAbhang);
        assertEquals(51, list.getAdapter().getCount());
        assertEquals("दत्त माहात्म्य अध्याय ५१", list.getAdapter().getItem(50));
        assertEquals(View.GONE, activity.findViewById(R.id.control).getVisibility());
    }
}
