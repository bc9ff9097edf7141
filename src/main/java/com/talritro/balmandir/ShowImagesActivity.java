/*
 * Shows one category's gallery items one page at a time in a swipeable pager, with two captions,
 * audio for each page and an optional slideshow that advances on its own. The items, the tile
 * index and the category arrive as intent extras. Category 0 plays each item's bundled sound,
 * while other categories read the caption aloud through text-to-speech; both are skipped when the
 * shared settings are muted. Page changes, button clicks and the slideshow timer all work from the
 * pager's current item, and each one then refreshes the buttons and captions. playState (0
 * stopped, 1 playing) decides whether manual paging and the arrow buttons are available, and
 * pausing or destroying the screen stops the slideshow.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talritro.adapter.ImagePagerAdapter;
import com.talritro.model.GalleryItem;
import com.talritro.utils.AppSettings;
import com.talritro.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for all five control buttons, which onClick tells apart by view id.
 */
public class ShowImagesActivity extends AppCompatActivity implements View.OnClickListener {

    CustomViewPager viewPager;
    ArrayList<GalleryItem> items;
    ImagePagerAdapter adapter;
    /**
     * category comes from the caller's old_pos extra and tileIndex from its pos extra, and
     * together they pick the slideshow delay. playState is 1 while the slideshow timer runs and 0
     * otherwise.
     */
    int category, tileIndex, playState = 0;

    ImageView nextButton, prevButton, playButton, soundButton, repeatButton;
    /**
     * A new Timer is created on each start because a cancelled java.util.Timer cannot be scheduled
     * again. It is cancelled on stop, on reaching the last page, in onPause and in onDestroy.
     */
    Timer timer;
    Activity activity;

    TextView singleCaption, fullCaption;
    Typeface typeface;

    /**
     * Player for the current page; it is null when muted, after playback completes or once the
     * page has changed.
     */
    MediaPlayer mediaPlayer;
    AppSettings settings;

    private TextToSpeech tts;

    Animation captionInAnim, captionOutAnim;

    public void startTimer(int delay) {
        timer = new Timer();
        // The initial delay is 0, so the first task runs at once and starting the slideshow
        // advances one page immediately. After that it runs every delay seconds, for example every
        // 3000 ms when delay is 3.
        timer.scheduleAtFixedRate(new SlideTask(), 0, delay * 1000);
    }

    /**
     * On the last page the next button hides and repeat replaces play. On the first page the prev
     * button hides. With 5 items, position 4 shows repeat and position 0 hides prev. A 1-item list
     * hits both cases.
     */
    public void updateButtons(int position) {
        if (position == items.size() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            repeatButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            repeatButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
    }

    public void speakCaption(int position) {
        if (!settings.isMuted()) {
            // A label containing a space has its first two characters dropped and is joined to the
            // description. For label "A b" and description "d" the spoken text is "b for d". Any
            // other label speaks only the description.
            String writeMessage = items.get(position).getLabel().contains(" ") ? (items.get(position).getLabel().substring(2) + " for " + items
                    .get(position).getDescription())
                    : items.get(position).getDescription();
            // QUEUE_FLUSH drops anything still being spoken, so quick page changes do not queue up
            // old captions.
            int errorStatus = tts.speak(writeMessage, TextToSpeech.QUEUE_FLUSH, null);
            if (errorStatus == TextToSpeech.ERROR) {
                Log.e("TTS", "Error in converting Text to Speech!");
            }
        }
    }

    /**
     * The item's sound id is used as the audio resource. Any
     * exception, including a null player from create, is caught and printed.
     */
    public void playSound(int position) {
        try {
            if (!settings.isMuted()) {
                mediaPlayer = MediaPlayer.create(this, items.get(position).getSoundResId());
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (player != null) {
                            try {
                                // The finished player is released, and clearing the field keeps
                                // later page changes from touching it.
                                player.release();
                                mediaPlayer = null;
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            } else {
                // When muted, no player is created and the field stays null, so later release
                // calls are skipped.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void togglePlay() {
        if (playState == 0) {
            playState = 1;

            // Category 0 with tile 0 or 1 advances every 5 seconds; every
            // other case uses 3 seconds.
            if ((category == 0) && (tileIndex == 0 || tileIndex == 1)) {
                startTimer(5);
            } else {
                startTimer(3);
            }
            playButton.setImageResource(R.drawable.ic_m_stop);
            // Manual swiping is turned off while the timer drives the pager.
            viewPager.setPagingEnabled(false);
        } else {
            playState = 0;
            timer.cancel();
            // Stopping restores the arrow buttons that onPageSelected hid during play.
            updateButtons(viewPager.getCurrentItem());
            playButton.setImageResource(R.drawable.ic_m_play);
            viewPager.setPagingEnabled(true);
        }
        updateCaption();
    }

    public void updateCaption() {
        // An empty label hides the short caption, while the full caption always shows the
        // description. Both animations restart on every call.
        singleCaption.setVisibility(items.get(viewPager.getCurrentItem()).getLabel().equals("") ? View.GONE : View.VISIBLE);
        fullCaption.setText(items.get(viewPager.getCurrentItem()).getDescription());
        singleCaption.setText(items.get(viewPager.getCurrentItem()).getLabel());

        singleCaption.startAnimation(captionOutAnim);
        fullCaption.startAnimation(captionInAnim);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back finishes the screen and plays a slide-out transition instead of the default one.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repeat:
                // Repeat returns before updateCaption. The jump to page 0 fires onPageSelected,
                // which refreshes the captions and plays the first item's audio.
                viewPager.setCurrentItem(0);
                playButton.setVisibility(View.VISIBLE);
                repeatButton.setVisibility(View.GONE);
                return;
            case R.id.btn_next:
                // Next and prev fall through to updateCaption below, on top of the refresh that
                // onPageSelected already does for the page change.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                playButton.setImageResource(R.drawable.ic_m_play);
                break;
            case R.id.btn_pre:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                playButton.setImageResource(R.drawable.ic_m_play);
                repeatButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_start:
                togglePlay();
                return;
            case R.id.btn_sound:
                // Mute only flips the stored setting and the icon. Audio already playing keeps
                // going, and the new state takes effect from the next page.
                if (settings.isMuted()) {
                    settings.setMuted(false);
                    soundButton.setImageResource(R.drawable.ic_m_un_mute);
                } else {
                    settings.setMuted(true);
                    soundButton.setImageResource(R.drawable.ic_m_mute);
                }
                return;
            default:
                return;
        }
        updateCaption();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity = this;
        settings = new AppSettings(activity);
        captionInAnim = AnimationUtils.loadAnimation(activity, R.anim.scale);
        captionOutAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_out);

        // A missing data extra gives an empty list. The pos extra becomes tileIndex and old_pos
        // becomes category, matching the names SubMainActivity fills in.
        items = getIntent().hasExtra("data") ? (ArrayList<GalleryItem>) getIntent().getSerializableExtra("data") : new ArrayList<GalleryItem>();
        tileIndex = getIntent().hasExtra("pos") ? getIntent().getIntExtra("pos", 0) : 0;
        category = getIntent().hasExtra("old_pos") ? getIntent().getIntExtra("old_pos", 0) : 0;
        singleCaption = findViewById(R.id.tv_single);
        fullCaption = findViewById(R.id.tv_full);

        adapter = new ImagePagerAdapter(getApplicationContext(), items);
        viewPager = findViewById(R.id.viewPager);

        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // A missing or unsupported US English voice is only logged, and later speak
                    // calls still go ahead.
                    int result = tts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                } else {
                    Toast.makeText(getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Category 0 uses the aakar font and plays item 0's sound, while other categories use
        // Roboto Light and speak item 0's caption. In both cases the first audio waits one second,
        // and the countdown's single tick does nothing.
        if (category == 0) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/aakar-medium.ttf");
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // not used
                }
                public void onFinish() {
                    playSound(0);
                }
            }.start();
        } else {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto-light.ttf");
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // not used
                }
                public void onFinish() {
                    speakCaption(0);
                }
            }.start();
        }

        fullCaption.setTypeface(typeface);
        singleCaption.setTypeface(typeface);
        // The captions are filled before the adapter is set. getCurrentItem is 0 at this point, so
        // item 0's text is shown.
        updateCaption();

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // While playing, both arrows stay hidden whatever the position; updateButtons runs
                // again when play stops.
                if (playState == 0) {
                    updateButtons(position);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                    prevButton.setVisibility(View.INVISIBLE);
                }

                // Stops and releases the previous item's player, on any page, before starting the
                // next one. There is none after completion or when muted.
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Audio for the new page follows: category 0 plays the item's sound, and other
                // categories speak its caption.
                if (category == 0) {
                    playSound(position);
                } else {
                    speakCaption(position);
                }
                updateCaption();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nextButton = findViewById(R.id.btn_next);
        prevButton = findViewById(R.id.btn_pre);
        playButton = findViewById(R.id.btn_start);
        soundButton = findViewById(R.id.btn_sound);
        repeatButton = findViewById(R.id.btn_repeat);

        // The icon reflects the mute state held by AppSettings when the screen opens.
        soundButton.setImageResource(settings.isMuted() ? R.drawable.ic_m_mute : R.drawable.ic_m_un_mute);

        soundButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the same stop steps as the else branch of togglePlay, except the caption refresh.
        if (playState == 1) {
            playState = 0;
            timer.cancel();
            updateButtons(viewPager.getCurrentItem());
            playButton.setImageResource(R.drawable.ic_m_play);
            viewPager.setPagingEnabled(true);
        }
        // Any exception here, including one from a null player after completion or while muted, is
        // swallowed so teardown still reaches the TTS shutdown.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer.reset();
            mediaPlayer = null;
        } catch (Exception ignored) {

        }
        System.gc();
        // Stops any current speech and releases the engine.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the slideshow so the timer does not turn pages in the
        // background. Audio that is already playing is not touched.
        if (playState == 1) {
            playState = 0;
            timer.cancel();
            updateButtons(viewPager.getCurrentItem());
            playButton.setImageResource(R.drawable.ic_m_play);
            viewPager.setPagingEnabled(true);
            updateCaption();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * TimerTask.run executes on the Timer's background thread, so every view change is posted to
     * the UI thread.
     */
    public class SlideTask extends TimerTask {

        @Override
        public void run() {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // On the last page the slideshow ends itself: the timer is cancelled, repeat
                    // is shown and play resets to stopped. With 5 items the ticks move 0→1→2→3→4,
                    // and the next tick stops it.
                    if (viewPager.getCurrentItem() == items.size() - 1) {
                        timer.cancel();
                        repeatButton.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.GONE);
                        playButton.setImageResource(R.drawable.ic_m_play);
                        updateButtons(viewPager.getCurrentItem());
                        playState = 0;
                        viewPager.setPagingEnabled(true);
                    } else {
                        // Otherwise the pager advances one page, which runs onPageSelected and its
                        // audio.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }
                }

            });
        }
    }

}
