/*
 * Robolectric tests walk from the home buttons into a section's tile list and then into a topic's
 * card pager, checking tile titles, card text, button visibility, icons, sounds, speech, autoplay
 * and mute. The helpers chain: section() builds the home screen and launches the section from the
 * intent its button queued, tap() clicks a tile and returns the intent it queued, and cards()
 * launches the pager from that intent. Each MediaPlayer created during a test is added to players,
 * so the list's size counts the sounds made and each entry tells which raw resource it played. In
 * these tests Gujarati cards play raw sounds, English cards speak through text to speech, and mute
 * is kept in app_settings.
 */
package com.talritro.balmandir;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritro.adapter.TileAdapter;
import com.talritro.utils.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureCardsTest {

    /**
     * Filled by the create listener set in sounds(); it starts empty for each test because JUnit
     * makes a new instance per test method.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void sounds() {
        // Each source reports a 60000 ms length and no preparation delay, so created players can
        // be prepared and started without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static SubMainActivity section(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(SubMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * A view holder exists only for a position that is laid out, so asking for an off-screen tile
     * fails with a null error.
     */
    static TextView tile(SubMainActivity sub, int position) {
        RecyclerView list = sub.findViewById(R.id.main_act_recycleview);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rec_img);
    }

    static Intent tap(SubMainActivity sub, int position) {
        tile(sub, position).performClick();
        return shadowOf(sub).getNextStartedActivity();
    }

    static ShowImagesActivity cards(SubMainActivity sub, int position) {
        return Robolectric.buildActivity(ShowImagesActivity.class, tap(sub, position)).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int page(ShowImagesActivity cards) {
        return ((CustomViewPager) cards.findViewById(R.id.viewPager)).getCurrentItem();
    }

    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Drags from 90% to 10% of the width in eight moves 10 ms apart, each moving 10% of the width,
     * then lifts at 90 ms; the one-second idle lets the page settle.
     */
    static void swipeLeft(ShowImagesActivity cards) {
        View pager = cards.findViewById(R.id.viewPager);
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.computeScroll(); // Robolectric draws no frames: ends the last page turn's scroll as one would
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, w * (0.9f - 0.1f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle(1000);
    }

    static ShadowTextToSpeech tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    /** The last sound created is playing, is the n-th created, and plays the resource sound. */
    void assertSound(int n, int sound) {
        // n is one-based: with three sounds created, n is 3 and the entry read is players.get(2).
        assertEquals(n, players.size());
        assertEquals(sound, players.get(n - 1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(n - 1).getState());
    }

    @Test
    public void sectionsShowTheirTilesAndEachTileOpensItsTopic() {
        String[][] titles = {{"કક્કો", "સ્વર", "એકડા", "રંગ", "આકાર", "વાહનો", "જંગલી પ્રાણીઓ", "પાલતુ પ્રાણીઓ", "પક્ષીઓ", "ફૂલ", "ફળ", "શાકભાજી"},
                {"ABCD", "Vowels", "Numbers", "Colors", "Shapes", "Vehicles", "Wild Animals", "Domestic Animals", "Birds", "Flowers", "Fruits", "Vegetables"}};
        String[][] seconds = {{"ખડિયો", "આગગાડી", "બે", "લીલો", "ચોરસ", "સાયકલ", "વાઘ", "કૂતરો", "પોપટ", "કમળ", "કેળું", "ટામેટું"},
                {"Ball", "Egg", "Two", "Green", "Square", "Bicycle", "Tiger", "Dog", "Parrot", "Lotus", "Banana", "Tomato"}};
        int[] buttons = {R.id.img_guj, R.id.img_eng};
        for (int s = 0; s < 2; s++) {
            SubMainActivity sub = section(buttons[s]);
            // Both language sections are expected to show twelve tiles, and for each topic the
            // card after one next press must show the matching word in seconds.
            assertEquals(12, ((RecyclerView) sub.findViewById(R.id.main_act_recycleview)).getAdapter().getItemCount());
            for (int i = 0; i < 12; i++) {
                assertEquals(titles[s][i], tile(sub, i).getText().toString());
                ShowImagesActivity cards = cards(sub, i);
                cards.findViewById(R.id.btn_next).performClick();
                assertEquals(seconds[s][i], text(cards, R.id.tv_full));
            }
        }
        SubMainActivity drawing = section(R.id.img_draw);
        // The drawing section has two tiles, and each opens a different activity instead of a card
        // pager.
        assertEquals(2, ((RecyclerView) drawing.findViewById(R.id.main_act_recycleview)).getAdapter().getItemCount());
        assertEquals("Drawing", tile(drawing, 0).getText().toString());
        assertEquals("Fill Colors", tile(drawing, 1).getText().toString());
        assertEquals(DrawingActivity.class.getName(), tap(drawing, 0).getComponent().getClassName());
        assertEquals(FillColListActivity.class.getName(), tap(drawing, 1).getComponent().getClassName());
    }

    @Test
    public void aThirteenthTileReusesABackground() {
        SubMainActivity sub = section(R.id.img_eng);
        String[] labels = new String[13];
        Arrays.fill(labels, "Toys");
        RecyclerView list = sub.findViewById(R.id.main_act_recycleview);
        // Thirteen identical labels push the list one past the twelve real topics, so position 12
        // must still get a background.
        list.setAdapter(new TileAdapter(sub, labels, 1));
        // The tile at position 12 is bound only once it is scrolled into view and the looper has
        // run the layout.
        list.scrollToPosition(12);
        shadowOf(getMainLooper()).idle();
        assertNotNull(tile(sub, 12).getBackground());
    }

    @Test
    public void gujaratiCardsTurnWithNextPreviousAndRepeatAndPlayTheirOwnSound() {
        ShowImagesActivity cards = cards(section(R.id.img_guj), 0);
        assertEquals("ક", text(cards, R.id.tv_single));
        assertEquals("કમળ", text(cards, R.id.tv_full));
        // No sound is made when the screen opens; the first one appears only after the one-second
        // idle.
        assertTrue(players.isEmpty());
        idle(1000);
        assertSound(1, R.raw.k1);

        cards.findViewById(R.id.btn_next).performClick();
        assertEquals("ખ", text(cards, R.id.tv_single));
        assertEquals("ખડિયો", text(cards, R.id.tv_full));
        assertSound(2, R.raw.k2);
        assertEquals(View.VISIBLE, shown(cards, R.id.btn_repeat));
        assertEquals(View.INVISIBLE, shown(cards, R.id.btn_next));
        assertEquals(View.GONE, shown(cards, R.id.btn_start));

        cards.findViewById(R.id.btn_pre).performClick();
        assertEquals("ક", text(cards, R.id.tv_single));
        assertEquals("કમળ", text(cards, R.id.tv_full));
        assertSound(3, R.raw.k1);
        assertEquals(View.GONE, shown(cards, R.id.btn_repeat));
        assertEquals(View.INVISIBLE, shown(cards, R.id.btn_pre));
        assertEquals(View.VISIBLE, shown(cards, R.id.btn_next));
        assertEquals(View.VISIBLE, shown(cards, R.id.btn_start));

        // Next creates the fourth player, with k2; repeat goes back to page 0 and creates the
        // fifth, with k1, so the count is 5.
        cards.findViewById(R.id.btn_next).performClick();
        cards.findViewById(R.id.btn_repeat).performClick();
        assertEquals(0, page(cards));
        assertEquals("કમળ", text(cards, R.id.tv_full));
        assertSound(5, R.raw.k1);
        assertEquals(View.GONE, shown(cards, R.id.btn_repeat));
        assertEquals(View.VISIBLE, shown(cards, R.id.btn_start));
    }

    @Test
    public void englishCardsAreSpokenWithTheLetterOnlyWhenTheLabelHasOne() {
        SubMainActivity english = section(R.id.img_eng);
        ShowImagesActivity abc = cards(english, 0);
        idle(1000);
        // English cards speak a sentence formed from the letter and the word, instead of creating
        // a MediaPlayer.
        assertEquals(Collections.singletonList("a for Apple"), tts().getSpokenTextList());
        abc.findViewById(R.id.btn_next).performClick();
        assertEquals(Arrays.asList("a for Apple", "b for Ball"), tts().getSpokenTextList());
        // QUEUE_FLUSH means the second card's speech replaces any speech still queued instead of
        // waiting behind it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts().getQueueMode());

        // The numbers topic's label has no letter, so only the word is spoken, and still no player
        // is created.
        cards(english, 2);
        idle(1000);
        assertEquals(Collections.singletonList("One"), tts().getSpokenTextList());
        assertTrue(players.isEmpty());
    }

    @Test
    public void playTurnsPagesWithSwipesOffUntilTheLastPageOrStop() throws Exception {
        SubMainActivity gujarati = section(R.id.img_guj), english = section(R.id.img_eng);
        // Four card screens are started together so they share one wall-clock timeline; slow is
        // the Gujarati vowels topic.
        ShowImagesActivity slow = cards(gujarati, 1), numbers = cards(gujarati, 2), vowels = cards(english, 1), abc = cards(english, 0);
        for (ShowImagesActivity cards : Arrays.asList(slow, numbers, vowels, abc)) {
            cards.findViewById(R.id.btn_start).performClick();
        }
        long started = System.nanoTime();
        // Wall-clock sleeps followed by idle() let whatever has become due by then run on the main
        // looper.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        for (ShowImagesActivity cards : Arrays.asList(slow, numbers, vowels, abc)) {
            assertEquals(1, page(cards));
            assertEquals(R.drawable.ic_m_stop, icon(cards, R.id.btn_start));
        }
        // While playing, the next button is hidden and a swipe leaves the page where it is.
        assertEquals("Ball", text(abc, R.id.tv_full));
        assertEquals(View.INVISIBLE, shown(abc, R.id.btn_next));
        swipeLeft(abc);
        assertEquals(1, page(abc));

        // Stopping switches the icon back to play, shows next again and makes swiping turn pages,
        // so the swipe reaches page 2.
        abc.findViewById(R.id.btn_start).performClick();
        assertEquals(R.drawable.ic_m_play, icon(abc, R.id.btn_start));
        assertEquals(View.VISIBLE, shown(abc, R.id.btn_next));
        swipeLeft(abc);
        assertEquals(2, page(abc));
        assertEquals("Cat", text(abc, R.id.tv_full));

        Thread.sleep(Math.max(0, 4000 - (System.nanoTime() - started) / 1000000)); // between the 3 s and the 5 s tick
        shadowOf(getMainLooper()).idle();
        // abc was stopped, so it stays on page 2 through this later tick.
        assertEquals(2, page(abc));
        // Numbers and vowels have ended play on page 1: repeat is shown, start is hidden and its
        // icon is back to play.
        for (ShowImagesActivity cards : Arrays.asList(numbers, vowels)) {
            assertEquals(1, page(cards));
            assertEquals(View.VISIBLE, shown(cards, R.id.btn_repeat));
            assertEquals(View.GONE, shown(cards, R.id.btn_start));
            assertEquals(R.drawable.ic_m_play, icon(cards, R.id.btn_start));
        }
        // The Gujarati vowels topic is still playing at this point; stopping it by hand shows
        // repeat.
        assertEquals(R.drawable.ic_m_stop, icon(slow, R.id.btn_start));
        assertEquals(View.GONE, shown(slow, R.id.btn_repeat));
        slow.findViewById(R.id.btn_start).performClick();
        assertEquals(R.drawable.ic_m_play, icon(slow, R.id.btn_start));
        assertEquals(View.VISIBLE, shown(slow, R.id.btn_repeat));
    }

    @Test
    public void muteIsRememberedByTheNextCardsAndSilencesThem() {
        ShowImagesActivity gujarati = cards(section(R.id.img_guj), 0);
        assertEquals(R.drawable.ic_m_un_mute, icon(gujarati, R.id.btn_sound));
        // Muting switches the icon and stores true under muted, so the next click on next creates
        // no player.
        gujarati.findViewById(R.id.btn_sound).performClick();
        assertEquals(R.drawable.ic_m_mute, icon(gujarati, R.id.btn_sound));
        assertTrue(MainActivityTest.prefs().getBoolean("muted", false));
        idle(1000);
        gujarati.findViewById(R.id.btn_next).performClick();
        assertTrue(players.isEmpty());

        // A cards screen opened later reads the stored flag and starts muted, so nothing is spoken
        // after the idle.
        ShowImagesActivity english = cards(section(R.id.img_eng), 0);
        assertEquals(R.drawable.ic_m_mute, icon(english, R.id.btn_sound));
        idle(1000);
        assertTrue(tts().getSpokenTextList().isEmpty());
        english.findViewById(R.id.btn_sound).performClick();
        assertEquals(R.drawable.ic_m_un_mute, icon(english, R.id.btn_sound));
        english.findViewById(R.id.btn_next).performClick();
        // After unmuting, only the next card is spoken, because nothing was spoken while muted.
        assertEquals(Collections.singletonList("b for Ball"), tts().getSpokenTextList());
        // Unmuting is also stored, so a cards screen opened after it starts with the unmuted icon.
        assertEquals(R.drawable.ic_m_un_mute, icon(cards(section(R.id.img_eng), 1), R.id.btn_sound));
    }
}
