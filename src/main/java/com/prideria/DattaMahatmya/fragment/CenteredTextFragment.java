/*
 * Streams 51 audio chapters from remote URLs in a fragment that also shows a banner ad.
 * onCreateView fills a ListView with chapterTitles and wires up the seek bar and five control
 * buttons. A list click enables the controls and calls play(), which replaces the shared static
 * MediaPlayer, prepares it synchronously and starts it. The chapter buttons and the completion
 * listener step through the two parallel arrays by index and keep currentplay and
 * autoAdvanceChapter equal, while playState records whether the user paused. updateSeekBar reposts
 * itself while audio plays, onBufferingUpdate fills the secondary progress, and audio-focus
 * changes pause or resume the player.
 */
package com.prideria.DattaMahatmya.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.prideria.DattaMahatmya.Ad;
import com.prideria.DattaMahatmya.R;

import java.io.IOException;

/**
 * The fragment is its own listener twice: onCreateView passes it to requestAudioFocus, and play()
 * registers it for buffering updates on each new MediaPlayer it creates.
 */
public class CenteredTextFragment extends Fragment implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Starts at 1, so a focus regain before the user ever pauses is treated as playing; play()
     * resets it to 1 on every new chapter, and only the Pause button sets it to 0.
     */
    int playState = 1;

    /**
     * Entry i here must match title i in chapterTitles; both hold 51 chapters.
     */
    String[] playurl = {
            "https://www.dropbox.com/s/s9luwtuy2l2r71t/Adhyaay01.mp3?dl=1",
            "https://www.dropbox.com/s/cgt7awhr30j4efr/Adhyaay02.mp3?dl=1",
            "https://www.dropbox.com/s/55en88uesy8gple/Adhyaay03.mp3?dl=1",
            "https://www.dropbox.com/s/b5arg7bxin71voz/Adhyaay04.mp3?dl=1",
            "https://www.dropbox.com/s/q6cdaj1uq5nnx2m/Adhyaay05.mp3?dl=1",
            "https://www.dropbox.com/s/t79250ppo4fea7f/Adhyaay06.mp3?dl=1",
            "https://www.dropbox.com/s/bbq15xrrlaytjnk/Adhyaay07.mp3?dl=1",
            "https://www.dropbox.com/s/2peksms4bs2mk80/Adhyaay08.mp3?dl=1",
            "https://www.dropbox.com/s/qsotkef6oocftzm/Adhyaay09.mp3?dl=1",
            "https://www.dropbox.com/s/9y52obzj001y2s1/Adhyaay10.mp3?dl=1",
            "https://www.dropbox.com/s/guamv5l70sa37t6/Adhyaay11.mp3?dl=1",
            "https://www.dropbox.com/s/mxreuztg2ttl0j9/Adhyaay12.mp3?dl=1",
            "https://www.dropbox.com/s/dvdo15lljvztje6/Adhyaay13.mp3?dl=1",
            "https://www.dropbox.com/s/bjxkw8uqy6p0ca2/Adhyaay14.mp3?dl=1",
            "https://www.dropbox.com/s/wcvfnynbvqum1r7/Adhyaay15.mp3?dl=1",
            "https://www.dropbox.com/s/zzzr5z05q7rnnim/Adhyaay16.mp3?dl=1",
            "https://www.dropbox.com/s/wsy8of9kogxjk3x/Adhyaay17.mp3?dl=1",
            "https://www.dropbox.com/s/rel24wzilz3uqqd/Adhyaay18.mp3?dl=1",
            "https://www.dropbox.com/s/t949b0og24998rj/Adhyaay19.mp3?dl=1",
            "https://www.dropbox.com/s/44x1itgq21tjf1r/Adhyaay20.mp3?dl=1",
            "https://www.dropbox.com/s/mwax36ugbkfwvs2/Adhyaay21.mp3?dl=1",
            "https://www.dropbox.com/s/o3b34ypgxycrp2n/Adhyaay22.mp3?dl=1",
            "https://www.dropbox.com/s/tt94lj8muxchsc8/Adhyaay23.mp3?dl=1",
            "https://www.dropbox.com/s/0sv2pyfg43nkexm/Adhyaay24.mp3?dl=1",
            "https://www.dropbox.com/s/aupjbxrx1n8pimc/Adhyaay25.mp3?dl=1",
            "https://www.dropbox.com/s/5vi218ssvgi5yr1/Adhyaay26.mp3?dl=1",
            "https://www.dropbox.com/s/ph5v4jaxgybooau/Adhyaay27.mp3?dl=1",
            "https://www.dropbox.com/s/ot93j253ae3z23h/Adhyaay28.mp3?dl=1",
            "https://www.dropbox.com/s/u0ivpw8elka6wrz/Adhyaay29.mp3?dl=1",
            "https://www.dropbox.com/s/gegtl2luccsy6qf/Adhyaay30.mp3?dl=1",
            "https://www.dropbox.com/s/c7508pctw51bjec/Adhyaay31.mp3?dl=1",
            "https://www.dropbox.com/s/8qvd8vmh9ttzkid/Adhyaay32.mp3?dl=1",
            "https://www.dropbox.com/s/sj78es98mi5c293/Adhyaay33.mp3?dl=1",
            "https://www.dropbox.com/s/obm7j7ujsbnut7l/Adhyaay34.mp3?dl=1",
            "https://www.dropbox.com/s/sssbrktefkh1ao0/Adhyaay35.mp3?dl=1",
            "https://www.dropbox.com/s/ff1ctypd1aedt3h/Adhyaay36.mp3?dl=1",
            "https://www.dropbox.com/s/d4m08jeeqc2pxsy/Adhyaay37.mp3?dl=1",
            "https://www.dropbox.com/s/d4pu42cuv5nh17d/Adhyaay38.mp3?dl=1",
            "https://www.dropbox.com/s/r64gqlg4ruec6ng/Adhyaay39.mp3?dl=1",
            "https://www.dropbox.com/s/n00t2yulq584kfs/Adhyaay40.mp3?dl=1",
            "https://www.dropbox.com/s/zvzsmslebhivusx/Adhyaay41.mp3?dl=1",
            "https://www.dropbox.com/s/1rqyf9wibtc8fbt/Adhyaay42.mp3?dl=1",
            "https://www.dropbox.com/s/rsv4itz1omdrkbi/Adhyaay43.mp3?dl=1",
            "https://www.dropbox.com/s/yb1h38qhdm91zz4/Adhyaay44.mp3?dl=1",
            "https://www.dropbox.com/s/1xj6seuatr24t90/Adhyaay45.mp3?dl=1",
            "https://www.dropbox.com/s/76iwbh3sm33ucrl/Adhyaay46.mp3?dl=1",
            "https://www.dropbox.com/s/kh2832ys5rfa986/Adhyaay47.mp3?dl=1",
            "https://www.dropbox.com/s/09bs2z4ulh8r8v7/Adhyaay48.mp3?dl=1",
            "https://www.dropbox.com/s/846fbri8xp4xmhb/Adhyaay49.mp3?dl=1",
            "https://www.dropbox.com/s/a4u3zx4u2ofxv5b/Adhyaay50.mp3?dl=1",
            "https://www.dropbox.com/s/gm1xez24evq37wr/Adhyaay51.mp3?dl=1",
    };
    /**
     * Obtained in onCreateView and used again in onDestroy to abandon the focus requested there.
     */
    private AudioManager mAudioManager;
    private SeekBar seekBar;
    /**
     * Duration in milliseconds of the current chapter, read in play() after prepare(); the seek
     * bar maps between this and its 0..99 progress range.
     */
    private int mediaFileLength;
    private AdView mAdView;
    /**
     * Null until the first play() call, and every handler here dereferences it, which is why the
     * controls stay disabled until a chapter is chosen.
     */
    private static MediaPlayer mediaPlayer;
    TextView title;
    Button previousChapter, pause, nextChapter, skipForward, skipBackward;
    View controls;
    /**
     * Set to 1 the first time the Pause button resumes playback; being static, the value is shared
     * by all instances, and nothing shown resets it.
     */
    public static int oneTimeOnly = 0;
    /**
     * currentplay is the index used by the chapter buttons; autoAdvanceChapter is the index used
     * by auto-advance on completion. Both are kept on the chapter that plays.
     */
    int currentplay, autoAdvanceChapter = 0;
    /**
     * Working position in milliseconds for the skip buttons, overwritten from getCurrentPosition()
     * on each click before it is compared.
     */
    private double startTime = 0;
    /**
     * Duration bound for skip-forward, set in play() and again whenever Pause resumes playback.
     */
    private double finalTime = 0;
    /**
     * Both skip steps are 15,000 ms, so the toasts show forwardTime / 1000 = 15 seconds.
     */
    private int forwardTime = 15000;
    private int backwardTime = 15000;

    private static final String EXTRA_TEXT = "text";

    public CenteredTextFragment() {
    }

    String[] chapterTitles = {
            "दत्त माहात्म्य अध्याय १",
            "दत्त माहात्म्य अध्याय २",
            "दत्त माहात्म्य अध्याय ३",
            "दत्त माहात्म्य अध्याय ४",
            "दत्त माहात्म्य अध्याय ५",
            "दत्त माहात्म्य अध्याय ६",
            "दत्त माहात्म्य अध्याय ७",
            "दत्त माहात्म्य अध्याय ८",
            "दत्त माहात्म्य अध्याय ९",
            "दत्त माहात्म्य अध्याय १०",
            "दत्त माहात्म्य अध्याय ११",
            "दत्त माहात्म्य अध्याय १२",
            "दत्त माहात्म्य अध्याय १३",
            "दत्त माहात्म्य अध्याय १४",
            "दत्त माहात्म्य अध्याय १५",
            "दत्त माहात्म्य अध्याय १६",
            "दत्त माहात्म्य अध्याय १७",
            "दत्त माहात्म्य अध्याय १८",
            "दत्त माहात्म्य अध्याय १९",
            "दत्त माहात्म्य अध्याय २०",
            "दत्त माहात्म्य अध्याय २१",
            "दत्त माहात्म्य अध्याय २२",
            "दत्त माहात्म्य अध्याय २३",
            "दत्त माहात्म्य अध्याय २४",
            "दत्त माहात्म्य अध्याय २५",
            "दत्त माहात्म्य अध्याय २६",
            "दत्त माहात्म्य अध्याय २७",
            "दत्त माहात्म्य अध्याय २८",
            "दत्त माहात्म्य अध्याय २९",
            "दत्त माहात्म्य अध्याय ३०",
            "दत्त माहात्म्य अध्याय ३१",
            "दत्त माहात्म्य अध्याय ३२",
            "दत्त माहात्म्य अध्याय ३३",
            "दत्त माहात्म्य अध्याय ३४",
            "दत्त माहात्म्य अध्याय ३५",
            "दत्त माहात्म्य अध्याय ३६",
            "दत्त माहात्म्य अध्याय ३७",
            "दत्त माहात्म्य अध्याय ३८",
            "दत्त माहात्म्य अध्याय ३९",
            "दत्त माहात्म्य अध्याय ४०",
            "दत्त माहात्म्य अध्याय ४१",
            "दत्त माहात्म्य अध्याय ४२",
            "दत्त माहात्म्य अध्याय ४३",
            "दत्त माहात्म्य अध्याय ४४",
            "दत्त माहात्म्य अध्याय ४५",
            "दत्त माहात्म्य अध्याय ४६",
            "दत्त माहात्म्य अध्याय ४७",
            "दत्त माहात्म्य अध्याय ४८",
            "दत्त माहात्म्य अध्याय ४९",
            "दत्त माहात्म्य अध्याय ५०",
            "दत्त माहात्म्य अध्याय ५१",

    };

    /**
     * Builds the fragment with the given text stored in its arguments under the "text" key;
     * onCreateView does not read those arguments.
     */
    public static CenteredTextFragment createFor(String text) {
        CenteredTextFragment fragment = new CenteredTextFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Audio focus is requested here, before any chapter plays, so onAudioFocusChange can start
        // reacting as soon as the view exists; onDestroy releases it.
        View root = inflater.inflate(R.layout.fragment_text, container, false);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // The Mobile Ads SDK is initialised before the banner request is built and loaded into the
        // ad view from the layout.
        MobileAds.initialize(getActivity(), getString(R.string.app_id));
        mAdView = root.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);

        controls = root.findViewById(R.id.control);

        title = root.findViewById(R.id.textview);
        Animation am = AnimationUtils.loadAnimation(getActivity(),
                R.anim.translate);
        title.startAnimation(am);
        // The adapter's item at position i is chapterTitles[i], which the list click relies on
        // when it uses the position as an index into playurl.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.listlayout, chapterTitles);
        ListView listView = root.findViewById(R.id.listAbhang);

        listView.setAdapter(adapter);

        seekBar = root.findViewById(R.id.seekbar);
        // Progress runs 0..99, so the value 100 that updateSeekBar computes at the very end of a
        // chapter is clamped to 99.
        seekBar.setMax(99);

        // This listener runs before the SeekBar handles the event itself, so the progress it reads
        // is the one left by the previous touch event. Returning false lets the bar still move its
        // thumb.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mediaPlayer.isPlaying()) {
                    SeekBar sb = (SeekBar) v;
                    // The integer division happens first: for a length of 250,000 ms, 250,000 /
                    // 100 = 2,500, and progress 40 seeks to 100,000 ms; any remainder of the
                    // length is dropped.
                    int playPositionInMilliseconds = (mediaFileLength / 100) * sb.getProgress();
                    mediaPlayer.seekTo(playPositionInMilliseconds);
                }
                return false;
            }
        });


        previousChapter = root.findViewById(R.id.p);
        nextChapter = root.findViewById(R.id.n);
        skipBackward = root.findViewById(R.id.prev);
        skipForward = root.findViewById(R.id.next);
        pause = root.findViewById(R.id.Pause);

        // All five buttons start disabled because their handlers call mediaPlayer, which only
        // play() creates; the list click enables them.
        previousChapter.setEnabled(false);
        nextChapter.setEnabled(false);
        skipBackward.setEnabled(false);
        skipForward.setEnabled(false);
        pause.setEnabled(false);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playState tracks the button state: 1 means playing, 0 means paused. play() sets
                // it to 1 because it begins playback at once.
                if (playState == 0) {
                    playState = 1;
                    mediaPlayer.start();
                    // updateSeekBar is restarted here because its self-reposting loop stops as
                    // soon as the player is no longer playing.
                    updateSeekBar();
                    pause.setBackgroundResource(R.drawable.p);
                    Toast.makeText(getActivity(), "Playing sound", Toast.LENGTH_SHORT).show();
                    // Reread the duration on resume; the skip buttons read the position themselves.
                    finalTime = mediaPlayer.getDuration();
                    if (oneTimeOnly == 0) {
                        oneTimeOnly = 1;
                    }
                } else {
                    playState = 0;
                    mediaPlayer.pause();
                    pause.setBackgroundResource(R.drawable.play_pause);
                    Toast.makeText(getActivity(), "Pausing sound", Toast.LENGTH_SHORT).show();
                }
            }
        });

        skipForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTime is first reread from the playing position. For example, at 30,000 with
                // finalTime 250,000, this seeks to 45,000.
                startTime = mediaPlayer.getCurrentPosition();

                // Forward jumps are allowed up to and including finalTime: at 240,000 with
                // finalTime 250,000, 255,000 exceeds it, so the "Cannot jump" toast is shown.
                if (startTime + forwardTime <= finalTime) {
                    startTime = startTime + forwardTime;
                    mediaPlayer.seekTo((int) startTime);
                    Toast.makeText(getActivity(), "You have Jumped forward " +
                            forwardTime / 1000 + " seconds", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Cannot jump ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        skipBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime = mediaPlayer.getCurrentPosition();
                // The test is strictly greater than zero: at 20,000 the player seeks to 5,000, but
                // at exactly 15,000 or less it only shows "Cannot jump".
                if (startTime - backwardTime > 0) {
                    startTime = startTime - backwardTime;
                    mediaPlayer.seekTo((int) startTime);
                    Toast.makeText(getActivity(), "You have Jumped backward " +
                            backwardTime / 1000 + " seconds", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Cannot jump ", Toast.LENGTH_SHORT).show();
                }
            }
        });


        nextChapter.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    // The last index is playurl.length - 1, which is 50 for 51 entries;
                    // chapterTitles uses the same index for the title.
                    if (currentplay == playurl.length - 1) {
                        // Instead of wrapping around, the last chapter shows a snackbar on the
                        // activity's content view, styled by finding its text view through
                        // R.id.snackbar_text.
                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                                "This is Last Song", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        TextView snackTextView = snackBarView.findViewById(R.id.snackbar_text);
                        snackTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.show();
                    } else {
                        // From index 49, for example, this moves to 50, plays playurl[50] and
                        // shows chapterTitles[50]; autoAdvanceChapter is moved too so that
                        // auto-advance continues from here.
                        currentplay = currentplay + 1;
                        autoAdvanceChapter = currentplay;
                        play(playurl[currentplay]);
                        title.setText(chapterTitles[currentplay]);
                    }

                } catch (WindowManager.BadTokenException e) {
                }


            }


        });
        previousChapter.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                try {
                    // Index 0 is the first chapter, so the previous button shows a snackbar there
                    // rather than wrapping to the last chapter.
                    if (currentplay == 0) {
                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                                "This is First Song", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        TextView snackTextView = snackBarView.findViewById(R.id.snackbar_text);
                        snackTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.show();
                    } else {

                        // Mirrors the next button: both indices step down together before the new
                        // URL is played and its title is shown.
                        currentplay = currentplay - 1;
                        autoAdvanceChapter = currentplay;
                        play(playurl[currentplay]);
                        title.setText(chapterTitles[currentplay]);
                    }

                } catch (WindowManager.BadTokenException e) {
                }


            }


        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The title comes from the adapter item, which equals chapterTitles[position], so
                // it matches the chapter that play() is about to start.
                String s = String.valueOf(parent.getItemAtPosition(position));
                title.setText(s);

                // The control bar becomes visible and the buttons are enabled only once a chapter
                // has been picked, since that is when play() first creates the player.
                controls.setVisibility(View.VISIBLE);

                try {

                    previousChapter.setEnabled(true);
                    nextChapter.setEnabled(true);
                    skipBackward.setEnabled(true);
                    skipForward.setEnabled(true);
                    pause.setEnabled(true);


                    // The list position is used directly as the index into playurl and
                    // chapterTitles.
                    autoAdvanceChapter = position;
                    currentplay = autoAdvanceChapter;
                    play(playurl[currentplay]);


                } catch (WindowManager.BadTokenException e) {
                }

            }
        });
        return root;
    }

    /**
     * Progress is position / length * 100 in float: 125,000 of 250,000 ms gives 50. While audio
     * plays, the method posts itself to the seek bar's message queue, so it runs again on each
     * pass of the UI loop and stops once playback pauses or ends.
     */
    private void updateSeekBar() {
        seekBar.setProgress((int) (((float) mediaPlayer.getCurrentPosition() / mediaFileLength) * 100));
        if (mediaPlayer.isPlaying()) {
            Runnable nextUpdate = new Runnable() {
                @Override
                public void run() {
                    updateSeekBar();
                }
            };
            seekBar.post(nextUpdate);
        }
    }

    /**
     * The player reports the buffered share as a percentage, shown as the seek bar's secondary
     * progress alongside the playback position.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    /**
     * The ad is paused before the fragment's own pause and resumed after super.onResume(), so the
     * banner is active only while the fragment is.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the audio focus requested in onCreateView before the ad view is destroyed and
        // any playing chapter is stopped.
        mAudioManager.abandonAudioFocus(this);
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        super.onDestroy();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every loss constant is zero or negative, including transient and duck-able losses, so
        // all of them pause; gains are positive.
        if (focusChange <= 0) {
            // Audio focus was lost (e.g. a phone call), so pause playback.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else {
            // Audio focus is held again, so resume playback unless the user paused it.
            if (mediaPlayer != null && playState == 1) {
                mediaPlayer.start();
            }

        }
    }


    /**
     * Steps run in a fixed order: stop and release the old player, create and configure the new
     * one, set its data source, prepare it, then start it. Each stage catches its own exceptions
     * and reports them with a toast or a log entry, so later stages still run after an earlier one
     * fails.
     */
    private void play(String surl) {
        // The player is static, so every instance shares it, and each call releases it and
        // replaces it with a new one.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        // The stream type matches STREAM_MUSIC, the stream for which onCreateView requested focus.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // The Ad activity is launched at the end of every chapter, before the next
                        // chapter is chosen and started.
                        startActivity(new Intent(getActivity(), Ad.class));

                        // Auto-advance counts from autoAdvanceChapter, which the list click and the
                        // chapter buttons set, and moves currentplay with it. Stepping
                        // autoAdvanceChapter past the last index makes playurl[autoAdvanceChapter]
                        // throw, and the catch below wraps to the first chapter.
                        if (autoAdvanceChapter == playurl.length) {
                            autoAdvanceChapter = 0;
                            play(playurl[autoAdvanceChapter]);
                            title.setText(chapterTitles[autoAdvanceChapter]);
                        } else {
                            // From index 10, for example, this plays playurl[11] and shows
                            // chapterTitles[11]; currentplay is set to the same index after the
                            // try.
                            autoAdvanceChapter = autoAdvanceChapter + 1;
                            play(playurl[autoAdvanceChapter]);
                            title.setText(chapterTitles[autoAdvanceChapter]);
                        }

                    } catch (ArrayIndexOutOfBoundsException e) {
                        // Past the last chapter: start again from the first one.
                        autoAdvanceChapter = 0;
                        play(playurl[autoAdvanceChapter]);
                        title.setText(chapterTitles[autoAdvanceChapter]);

                    }
                    // Runs after either branch or the wrap-around, so the chapter buttons continue
                    // from the chapter that auto-advance started.
                    currentplay = autoAdvanceChapter;
                }
            });
            // The URL is a remote stream, so a connectivity problem can surface here or in
            // prepare(), and both paths show the same internet-connection toast.
            mediaPlayer.setDataSource(surl);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e1) {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection!", Toast.LENGTH_LONG).show();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            Log.e("sdcard-err2:", e.getMessage() == null ? "SD Card failed" : e.getMessage());
        }


        try {
            // prepare() is synchronous and blocks the calling thread until the stream is ready, so
            // the duration read just after it is known.
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Please Check Your Internet Connection!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e("sdcard-err2:", e.getMessage() == null ? "SD Card failed" : e.getMessage());

        }


        try {
            // The duration is read only after prepare(), since the seek bar mapping and the
            // skip-forward bound both depend on it.
            mediaFileLength = mediaPlayer.getDuration();
            mediaPlayer.start();
            // The new chapter plays, so the Pause button returns to its playing state.
            playState = 1;
            pause.setBackgroundResource(R.drawable.p);

            finalTime = mediaPlayer.getDuration();

            // Starts the self-reposting seek bar loop for the new chapter once playback has begun.
            updateSeekBar();
        } catch (Exception e) {
            Log.e("sdcard-err2:", e.getMessage() == null ? "SD Card failed" : e.getMessage());
        }

    }


}
