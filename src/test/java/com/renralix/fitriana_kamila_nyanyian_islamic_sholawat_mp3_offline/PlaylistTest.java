/*
 * Robolectric tests of playlist mode on the song list, each starting from a fresh MainActivity via
 * AppTest.startApp. The player is driven through the PlayerTest helpers (click, tap, play), and a
 * finger swipe is simulated here. Results are read from the views, the toasts, Settings and
 * MainActivity's static audios list and isPlaylistMode flag.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline;

import static com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.PlayerTest.click;
import static com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.PlayerTest.play;
import static com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.PlayerTest.shown;
import static com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.PlayerTest.tap;
import static com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.PlayerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.utils.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = AppTest.startApp();
    }

    private String toast() {
        // Reads the custom toast's tvToast text. If no toast has been shown, getLatestToast gives
        // null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    /** Drags the first song to the right by a finger on the list. */
    private void swipeFirstSong() {
        RecyclerView list = main.findViewById(R.id.rvAudios);
        View first = list.getChildAt(0);
        // Touches the vertical middle of the first row so every event lands on that row.
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves, 10 ms apart, each 1/12 of the list width further right. With a width of 1200
        // the finger goes from x=110 to x=1010.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 10 + i * list.getWidth() / 12f, y, 0));
        }
        // Lifts at 90% of the width (1090 for 1200), 110 ms after the press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 10 + list.getWidth() * 0.9f, y, 0));
        // Runs two seconds of main-looper time so work posted by the swipe, such as an animation
        // or a removal, finishes before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void playlistPlaysTheNextSongsUntilTheLast() {
        // The first click turns playlist mode on. It is seen in the toast and the selected icon.
        click(main, R.id.ibPlaylist);
        assertEquals(main.getString(R.string.playlist_on), toast());
        assertEquals(R.drawable.ic_subscriptions_big_selected,
                shadowOf(((ImageButton) main.findViewById(R.id.ibPlaylist)).getDrawable()).getCreatedFromResId());

        tap(main, 1, R.id.ibPlay);
        // The repeat button stays hidden while playlist mode is on.
        assertFalse(shown(main, R.id.btnRepeat));
        // After 4,200 ms of playback from the song in row 1, the next song is playing and its
        // index, 2, is saved in Settings.
        play(main, 4200);
        assertEquals("Sample Song Three", text(main, R.id.tvTitle));
        assertTrue(shown(main, R.id.containerPlayerParent));
        assertFalse(shown(main, R.id.btnRepeat));
        assertEquals(2, new Settings(main).getCurrentIndex());

        // Playing past the last song closes the player, and the title falls back to the main
        // label.
        play(main, 5200);
        assertEquals(main.getString(R.string.label_main), text(main, R.id.tvTitle));
        assertFalse(shown(main, R.id.containerPlayerParent));
    }

    @Test
    public void songEndsWithoutPlaylistMode() {
        tap(main, 1, R.id.ibPlay);
        // Without playlist mode the same 4,200 ms ends the song and closes the player instead of
        // going on.
        play(main, 4200);
        assertEquals(main.getString(R.string.label_main), text(main, R.id.tvTitle));
        assertFalse(shown(main, R.id.containerPlayerParent));
    }

    @Test
    public void swipeRemovesASongOnlyOutsidePlaylistMode() {
        click(main, R.id.ibPlaylist);
        // In playlist mode the swipe removes nothing, so all 3 songs remain.
        swipeFirstSong();
        assertEquals(3, MainActivity.audios.size());

        // A second click turns the mode off, after which the same swipe removes the first song.
        click(main, R.id.ibPlaylist);
        assertEquals(main.getString(R.string.playlist_off), toast());
        swipeFirstSong();
        assertEquals(2, MainActivity.audios.size());
        assertEquals("Sample Song Two", MainActivity.audios.get(0).getTitle());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvAudios)).getChildCount());
    }

    @Test
    public void backLeavesPlaylistModeFirstThenTheScreen() {
        click(main, R.id.ibPlaylist);
        tap(main, 0, R.id.ibPlay);
        main.onBackPressed();
        // Runs the work posted by the back press before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.isPlaylistMode);
        assertTrue(shown(main, R.id.btnRepeat));
        assertFalse(shown(main, R.id.containerPlayerParent));
        // The first back press only leaves playlist mode and closes the player; the activity stays
        // open.
        assertFalse(main.isFinishing());

        tap(main, 0, R.id.ibPlay);
        // With the mode already off, back closes the player, starts SplashActivity and finishes
        // this screen.
        main.onBackPressed();
        assertFalse(shown(main, R.id.containerPlayerParent));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
