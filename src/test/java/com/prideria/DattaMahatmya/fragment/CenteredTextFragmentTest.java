/*
 * Drives the player fragment through MainActivity under Robolectric, as a user would. Before each
 * test, every chapter URL gets a shadow media info of LENGTH ms, and each MediaPlayer created is
 * recorded, so the newest one is taken as the player in use. Helpers tap rows, press buttons, let
 * simulated time pass on the main looper and wait out pending seeks. The tests then read titles,
 * toasts, snackbars, seek bar progress, button backgrounds, audio focus and the ad view. The
 * activity is destroyed after each test unless the test already did so.
 */
package com.prideria.DattaMahatmya.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prideria.DattaMahatmya.Ad;
import com.prideria.DattaMahatmya.MainActivity;
import com.prideria.DattaMahatmya.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the player's jobs from MainActivity as a user would: rows, buttons, seek bar, focus. */
@RunWith(RobolectricTestRunner.class)
public class CenteredTextFragmentTest {

    /**
     * With a length of 100 seconds, progress in percent and progress in seconds give the same
     * number, so 50 s of play reads as 50 on the bar.
     */
    private static final int LENGTH = 100_000;

    /**
     * Every player the shadow reports as created, in creation order, so earlier chapters' players
     * stay here after they are released.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CenteredTextFragment fragment;

    @Before
    public void start() {
        // Set before setup, so a player created while the activity is built is caught too.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // MainActivity puts the fragment in the content frame, so it is found there.
        fragment = (CenteredTextFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Uses the fragment's own URL list, so each chapter stream reports the same LENGTH.
        for (String url : fragment.playurl) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        }
    }

    @After
    public void leave() {
        // One test destroys the activity itself; this avoids a second destroy.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    private void tap(int row) {
        ListView list = activity.findViewById(R.id.listAbhang);
        // Passes a null view with position and id both equal to the row, the way a list item click
        // reaches the fragment's listener.
        list.performItemClick(null, row, row);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Lets ms pass in 100 steps, running one main looper task at each (the seek bar re-posts itself). */
    private void pass(int ms) {
        // Splits ms into 100 steps of ms/100: pass(50_000) makes 100 steps of 500 ms. pass(0)
        // moves no time and only runs up to 100 queued tasks, which is how the snackbar tests
        // flush the main looper.
        for (int i = 0; i < 100; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(ms / 100));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private MediaPlayer player() {
        // The newest player is the one for the chapter now playing.
        return players.get(players.size() - 1);
    }

    private void assertPlaying(int chapter) {
        assertEquals(fragment.chapterTitles[chapter], ((TextView) activity.findViewById(R.id.textview)).getText().toString());
        assertEquals(DataSource.toDataSource(fragment.playurl[chapter]), shadowOf(player()).getDataSource());
        assertTrue(player().isPlaying());
    }

    private int position() {
        // Runs queued main looper tasks until the shadow player has no pending seek (-1), at most
        // 100, so the position read is where the last seek landed.
        for (int i = 0; i < 100 && shadowOf(player()).getPendingSeek() != -1; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return player().getCurrentPosition();
    }

    private SeekBar seekBar() {
        return activity.findViewById(R.id.seekbar);
    }

    private void touchSeekBarAt(int progress) {
        // The progress is set before the touch, and the touch is at 0,0, so a later position of
        // 40_000 shows that the fragment seeks to the bar's progress, not to the touch point.
        seekBar().setProgress(progress);
        seekBar().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private ShadowAudioManager audio() {
        return shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
    }

    private int background(int id) {
        // Gives the drawable resource the background was made from, so the pause button's icon can
        // be compared with R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tappingARowStreamsThatChapterAndShowsTheControls() {
        tap(2);
        assertPlaying(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.control).getVisibility());
        for (int id : new int[] {R.id.p, R.id.prev, R.id.Pause, R.id.next, R.id.n}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
        // 50 s into a 100 s chapter reads back as progress 50.
        pass(50_000);
        assertEquals(50, seekBar().getProgress());
    }

    @Test
    public void aStreamThatCannotBeSetShowsAToastAndTheAppGoesOn() {
        // Setting this URL as the data source now throws, and the test expects a toast rather than
        // a crash.
        ShadowMediaPlayer.addException(DataSource.toDataSource(fragment.playurl[3]), new IllegalArgumentException());
        tap(3);
        assertEquals("Please Check Your Internet Connection!", ShadowToast.getTextOfLatestToast());
        tap(5);
        assertPlaying(5);
    }

    @Test
    public void pauseButtonPausesAndResumesOnEachChapter() {
        tap(0);
        click(R.id.Pause);
        assertEquals("Pausing sound", ShadowToast.getTextOfLatestToast());
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.play_pause, background(R.id.Pause));
        click(R.id.Pause);
        assertEquals("Playing sound", ShadowToast.getTextOfLatestToast());
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.p, background(R.id.Pause));
        // After a pause and resume the bar keeps moving: 30 more seconds read as 30.
        pass(30_000);
        assertEquals(30, seekBar().getProgress());
        click(R.id.Pause);
        // Pausing, then tapping another row, starts that chapter with the pause icon reset, so the
        // next press pauses again.
        tap(1);
        assertEquals(R.drawable.p, background(R.id.Pause));
        click(R.id.Pause);
        assertFalse(player().isPlaying());
    }

    @Test
    public void skipButtonsJump15SecondsWithinTheChapter() {
        tap(0);
        click(R.id.next);
        assertEquals("You have Jumped forward 15 seconds", ShadowToast.getTextOfLatestToast());
        // One forward skip from 0 lands at 15 s; from there a backward skip is refused even though
        // it would land on 0.
        assertEquals(15_000, position());
        click(R.id.prev);
        assertEquals("Cannot jump ", ShadowToast.getTextOfLatestToast());
        // Five more forward skips go 15 to 30, 45, 60, 75 and 90 s.
        for (int i = 0; i < 5; i++) {
            click(R.id.next);
            position(); // each seek lands before the next press
        }
        assertEquals(90_000, position());
        click(R.id.next);
        // From 90 s a forward skip would pass the 100 s end, so it is refused.
        assertEquals("Cannot jump ", ShadowToast.getTextOfLatestToast());
        click(R.id.prev);
        assertEquals("You have Jumped backward 15 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals(75_000, position());
        // 5 s of play moves 75 s to 80 s, and a forward skip then lands at 95 s, still inside the
        // length.
        pass(5_000);
        click(R.id.next);
        assertEquals(95_000, position());
    }

    @Test
    public void chapterButtonsMoveOneChapterAndSayWhenAtAnEnd() {
        tap(49);
        click(R.id.n);
        assertPlaying(50);
        // Moving to the next chapter must leave the previous player, the second newest, released
        // in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 2)).getState());
        click(R.id.n);
        // At the last chapter Next only queues a snackbar; running the looper lets it appear.
        pass(0);
        assertSnackbar("This is Last Song");
        pass(5_000);
        click(R.id.p);
        assertPlaying(49);
        tap(0);
        click(R.id.p);
        pass(0);
        assertSnackbar("This is First Song");
    }

    private void assertSnackbar(String text) {
        TextView snack = activity.findViewById(R.id.snackbar_text);
        assertEquals(text, snack.getText().toString());
        assertEquals(activity.getColor(R.color.colorPrimary), snack.getCurrentTextColor());
        // The snackbar's text sits two levels inside the bar view, whose background must be the
        // accent colour while the text uses the primary colour.
        View bar = (View) snack.getParent().getParent();
        assertEquals(activity.getColor(R.color.colorAccent), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void touchingTheSeekBarSeeksThereOnlyWhilePlaying() {
        tap(0);
        touchSeekBarAt(40);
        assertEquals(40_000, position());
        click(R.id.Pause);
        // While paused, touching the bar does not seek, so the position stays at 40 s.
        touchSeekBarAt(80);
        assertEquals(40_000, position());
    }

    @Test
    public void bufferingShowsAsSecondaryProgress() {
        tap(0);
        // Takes the listener the fragment set from MediaPlayer's private field and feeds it 37
        // percent directly.
        MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(player(), "mOnBufferingUpdateListener");
        listener.onBufferingUpdate(player(), 37);
        assertEquals(37, seekBar().getSecondaryProgress());
    }

    @Test
    public void aCompletedChapterOpensTheAdAndPlaysTheNextOneWrappingAtTheEnd() {
        tap(1);
        // Completing chapter 1 must open the Ad screen and also go on to chapter 2 at once.
        shadowOf(player()).invokeCompletionListener();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Ad.class.getName(), started.getComponent().getClassName());
        assertPlaying(2);
        click(R.id.n);
        assertPlaying(3);
        shadowOf(player()).invokeCompletionListener();
        assertPlaying(4);
        // Completion of the last row, 50, wraps round to chapter 0.
        tap(50);
        shadowOf(player()).invokeCompletionListener();
        assertPlaying(0);
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() {
        tap(0);
        // The fragment is the focus listener given in its last request; a transient loss must
        // pause and a gain resume.
        AudioManager.OnAudioFocusChangeListener listener = audio().getLastAudioFocusRequest().listener;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().isPlaying());
    }

    @Test
    public void leavingTheScreenPausesResumesAndReleases() {
        TextView ad = activity.findViewById(R.id.ad_view);
        // The ad banner follows the lifecycle: disabled on pause, enabled again on resume, blank
        // after destroy.
        controller.pause();
        assertFalse(ad.isEnabled());
        controller.resume();
        assertTrue(ad.isEnabled());
        tap(0);
        controller.destroy();
        assertEquals("", ad.getText().toString());
        assertFalse(player().isPlaying());
        // On destroy the playing chapter stops and the fragment, as the focus listener, abandons
        // focus.
        assertSame(fragment, audio().getLastAbandonedAudioFocusListener());
    }

    @Test
    public void adScreenShowsItsAd() {
        // The Ad screen on its own loads its banner, which then reads "Ad".
        Ad ad = Robolectric.setupActivity(Ad.class);
        assertEquals("Ad", ((TextView) ad.findViewById(R.id.ad_view)).getText().toString());
    }
}
