/*
 * Starts the launcher activity under Robolectric and checks the first screen before anything is
 * tapped: the chapter list, the moving title, the loaded ad, the hidden and disabled controls, and
 * the audio focus request.
 */
package com.prideria.DattaMahatmya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensThePlayerScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.listAbhang);
        // Fifty-one chapters, so index 50 is the last row, whose title the next line expects.
        assertEquals(51, list.getAdapter().getCount());
        assertEquals("दत्त माहात्म्य अध्याय ५१", list.getAdapter().getItem(50));
        assertTrue(activity.findViewById(R.id.textview).getAnimation() instanceof TranslateAnimation);
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.ad_view)).getText().toString());
        // Until a row is tapped, the control bar stays hidden and all five of its buttons stay
        // disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.control).getVisibility());
        for (int id : new int[] {R.id.p, R.id.prev, R.id.Pause, R.id.next, R.id.n}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Focus is already requested at launch, as a lasting gain rather than a transient one.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio).getLastAudioFocusRequest().durationHint);
    }
}
