/*
 * Tests the song list and the player screen, each test starting a fresh app through
 * AppTest.startApp. The static helpers tap, click, play, text and shown drive views and the main
 * looper, and OtherAppsTest reuses them. play moves the looper's clock, so playback progress in
 * these tests moves only when a test calls it. The bundled songs are expected to be titled Sample
 * Song One and Two and to last three and four seconds, with the third long enough to seek past 3.6
 * s.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = AppTest.startApp();
    }

    /**
     * Uses the child index as the position, which relies on every row being laid out.
     */
    static View item(MainActivity main, int position) {
        return ((RecyclerView) main.findViewById(R.id.rvAudios)).getChildAt(position);
    }

    static void tap(MainActivity main, int position, int id) {
        item(main, position).findViewById(id).performClick();
        // Idling lets posted work, such as row rebinds, run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void play(MainActivity main, long ms) {
        // idleFor moves the looper clock forward by ms and runs all work due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean playing(MainActivity main, int position) {
        ImageButton button = item(main, position).findViewById(R.id.ibPlay);
        // The pause icon is AudioAdapter's sign that the row's song is playing.
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause_small;
    }

    private MediaPlayer player() throws Exception {
        // mediaPlayer is private, so reflection reads it; renaming the field breaks these tests at
        // run time.
        Field field = MainActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(main);
    }

    private int background(int id) {
        // Expects a plain ColorDrawable background; any other drawable throws ClassCastException.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void listsEverySongWithNumberTitleAndAuthor() {
        // Numbers are expected to run from 1 in array order.
        String[] titles = main.getResources().getStringArray(R.array.audios_titles);
        String[] authors = main.getResources().getStringArray(R.array.audios_authors);
        for (int i = 0; i < titles.length; i++) {
            assertEquals(String.valueOf(i + 1), ((TextView) item(main, i).findViewById(R.id.tvNumber)).getText().toString());
            assertEquals(titles[i], ((TextView) item(main, i).findViewById(R.id.tvAudioTitle)).getText().toString());
            assertEquals(authors[i], ((TextView) item(main, i).findViewById(R.id.tvAuthor)).getText().toString());
        }
    }

    @Test
    public void playButtonPlaysSwitchesAndStopsItsOwnSong() {
        tap(main, 0, R.id.ibPlay);
        assertTrue(shown(main, R.id.containerPlayerParent));
        assertEquals("Sample Song One", text(main, R.id.tvTitle));
        assertEquals("00:03", text(main, R.id.tvDuration));
        assertTrue(playing(main, 0));
        // Each play tap is expected to raise the stored click count by one.
        assertEquals(1, new Settings(main).getClickCount());

        // Tapping another song switches the player to it and clears the first row's pause icon.
        tap(main, 1, R.id.ibPlay);
        assertEquals("Sample Song Two", text(main, R.id.tvTitle));
        assertEquals("00:04", text(main, R.id.tvDuration));
        assertFalse(playing(main, 0));
        assertTrue(playing(main, 1));

        // Tapping the playing song's own button stops it, hides the player and puts the main label
        // back.
        tap(main, 1, R.id.ibPlay);
        assertFalse(shown(main, R.id.containerPlayerParent));
        assertEquals(main.getString(R.string.label_main), text(main, R.id.tvTitle));
        assertFalse(playing(main, 1));
    }

    @Test
    public void pauseKeepsThePositionAndResumeGoesOnFromIt() {
        tap(main, 2, R.id.ibPlay);
        // 1.2 s of playback shows 00:01, in whole seconds cut down, not rounded.
        play(main, 1200);
        assertEquals("00:01", text(main, R.id.tvProgress));
        click(main, R.id.btnPause);
        assertEquals(main.getString(R.string.play), text(main, R.id.btnPause));
        assertFalse(main.findViewById(R.id.sbTime).isEnabled());
        // While paused, 2 s more on the clock leave the text at 00:01.
        play(main, 2000);
        assertEquals("00:01", text(main, R.id.tvProgress));

        click(main, R.id.btnPause);
        assertEquals(main.getString(R.string.pause), text(main, R.id.btnPause));
        // Resuming from 1.2 s, 1.1 s more makes 2.3 s, shown as 00:02.
        play(main, 1100);
        assertEquals("00:02", text(main, R.id.tvProgress));
    }

    @Test
    public void stopHidesThePlayer() {
        tap(main, 0, R.id.ibPlay);
        click(main, R.id.btnStop);
        assertFalse(shown(main, R.id.containerPlayerParent));
        assertEquals(main.getString(R.string.label_main), text(main, R.id.tvTitle));
        assertFalse(playing(main, 0));
    }

    @Test
    public void leavingReleasesThePlayerAlsoWhenNoSongIsOn() throws Exception {
        // Taken before any song plays, so even an unused player is expected to be released and end
        // in state END.
        MediaPlayer unused = player();
        main.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());

        main = AppTest.startApp();
        tap(main, 0, R.id.ibPlay);
        // 4 s passes the end of the three-second song, so the player has completed before back is
        // pressed.
        play(main, 4000);
        MediaPlayer finished = player();
        main.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
    }

    @Test
    public void repeatLoopsTheSongUntilTurnedOff() throws Exception {
        tap(main, 0, R.id.ibPlay);
        click(main, R.id.btnRepeat);
        // The repeat toast uses its own layout, so its text is read from tvToast.
        assertEquals(main.getString(R.string.repeat_on),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
        assertEquals(ContextCompat.getColor(main, R.color.player_btn_selected_bg), background(R.id.btnRepeat));
        // With repeat on, 4 s passes the song's end, yet playback is expected to go on and the
        // player to stay shown.
        play(main, 4000);
        assertTrue(player().isPlaying());
        assertTrue(shown(main, R.id.containerPlayerParent));

        click(main, R.id.btnRepeat);
        assertEquals(ContextCompat.getColor(main, R.color.player_btn_bg), background(R.id.btnRepeat));
        assertFalse(player().isLooping());
        // With repeat off, another 4 s runs the song out and the player is expected to hide.
        play(main, 4000);
        assertFalse(shown(main, R.id.containerPlayerParent));
    }

    @Test
    public void speedButtonsSetTheSpeedAndTakeItBackToNormal() throws Exception {
        tap(main, 0, R.id.ibPlay);
        // Slow is expected to give 0.75 and mark its button, and fast to give 1.25 while unmarking
        // slow; a second press of the active button returns to 1.
        click(main, R.id.btnSpeedSlow);
        assertEquals(0.75f, player().getPlaybackParams().getSpeed(), 0f);
        assertEquals(ContextCompat.getColor(main, R.color.player_btn_selected_bg), background(R.id.btnSpeedSlow));
        click(main, R.id.btnSpeedFast);
        assertEquals(1.25f, player().getPlaybackParams().getSpeed(), 0f);
        assertEquals(ContextCompat.getColor(main, R.color.player_btn_bg), background(R.id.btnSpeedSlow));
        click(main, R.id.btnSpeedFast);
        assertEquals(1f, player().getPlaybackParams().getSpeed(), 0f);
        click(main, R.id.btnSpeedSlow);
        click(main, R.id.btnSpeedSlow);
        assertEquals(1f, player().getPlaybackParams().getSpeed(), 0f);
    }

    @Test
    public void speedResumesAPausedSong() throws Exception {
        tap(main, 0, R.id.ibPlay);
        // Changing speed on a paused song is expected to resume it and set the button text back to
        // pause.
        click(main, R.id.btnPause);
        click(main, R.id.btnSpeedFast);
        assertTrue(player().isPlaying());
        assertEquals(main.getString(R.string.pause), text(main, R.id.btnPause));
    }

    @Test
    public void seekMovesPlaybackOnlyWhilePlaying() throws Exception {
        tap(main, 2, R.id.ibPlay);
        SeekBar seekBar = main.findViewById(R.id.sbTime);
        // setProgress alone does not seek; calling onStopTrackingTouch acts out the user's
        // release.
        seekBar.setProgress(3000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // 3000 ms plus 600 ms is 3.6 s, shown as 00:03.
        play(main, 600);
        assertEquals("00:03", text(main, R.id.tvProgress));

        click(main, R.id.btnPause);
        // Seeking while paused is expected to do nothing, leaving the position at 3 s or more.
        seekBar.setProgress(500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(player().getCurrentPosition() >= 3000);
    }

    @Test
    public void progressTextKeepsStillInTheLastSecond() {
        tap(main, 0, R.id.ibPlay);
        // 2.1 s shows 00:02; 0.92 s more makes 3.02 s, yet the text is expected to stay at 00:02
        // rather than reach 00:03.
        play(main, 2100);
        assertEquals("00:02", text(main, R.id.tvProgress));
        play(main, 920);
        assertEquals("00:02", text(main, R.id.tvProgress));
    }

    @Test
    public void lyricsButtonShowsAndHidesTheLyrics() {
        TextView lyrics = item(main, 1).findViewById(R.id.tvLyrics);
        assertEquals(View.GONE, lyrics.getVisibility());
        tap(main, 1, R.id.ibLyrics);
        // Looked up again after the tap, since rebinding may give the row a different view.
        lyrics = item(main, 1).findViewById(R.id.tvLyrics);
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        assertEquals(main.getResources().getStringArray(R.array.audios_lyrics)[1], lyrics.getText().toString());
        tap(main, 1, R.id.ibLyrics);
        assertEquals(View.GONE, item(main, 1).findViewById(R.id.tvLyrics).getVisibility());
    }
}
