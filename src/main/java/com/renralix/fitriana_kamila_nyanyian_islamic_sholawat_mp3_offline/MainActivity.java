/*
 * Plays a list of audio tracks bundled as raw resources, using one screen with a track list and a
 * bottom player card. The card offers pause and resume, stop, repeat, slow and fast speed, and a
 * seek bar. A play tap goes through onAudioItemClick, which sets the static currentAudio and the
 * stored index, calls stopPlayback to release the old player, and then calls startPlayback to
 * build, prepare and start a new one. A Handler loop started by startProgressUpdates moves the
 * seek bar and saves the position about every 500 ms. Per-track flags for playing, repeat,
 * expanded and position live on the static Audio list, and the adapter is refreshed after each
 * change. Playlist mode advances to the next index when a track completes. When AppConfig enables
 * ads, banner, interstitial and StartApp ads are set up, along with an other-apps list fetched as
 * JSON through Volley.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.application.StarterApplication;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.adapters.AppAdapter;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.adapters.AudioAdapter;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.config.AppConfig;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.callbacks.PlaylistSwipeCallback;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.models.AppItem;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.models.Audio;
import com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.utils.Settings;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, list-item and seek bar listener, so onClick tells buttons apart
 * by comparing the clicked view with each stored button field.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        AudioAdapter.AudioItemClickListener,
        AppAdapter.AppItemClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so the mode outlives one activity instance. While it is on, the swipe helper is
     * detached, the repeat button is hidden and completed tracks advance to the next index.
     */
    public static boolean isPlaylistMode = false;
    /**
     * Filled by loadAudioList in onCreate. A list position here is the same as the adapter
     * position and the index kept in settings.
     */
    public static ArrayList<Audio> audios = new ArrayList<>();

    /**
     * Static, so apps fetched once stay for later instances of the activity, and setupAds only
     * requests them again when the list is empty.
     */
    private static ArrayList<AppItem> apps = new ArrayList<>();
    /**
     * Null between stopPlayback and the next startPlayback, and startPlayback only builds a player
     * in that state.
     */
    private MediaPlayer mediaPlayer;
    private Handler handler;
    /**
     * Holds the tick most recently posted by startProgressUpdates, which stopPlayback removes from
     * the handler.
     */
    private Runnable progressRunnable;
    private Settings settings;
    /**
     * The item being played or paused. It is set by a play tap or by a playlist advance, and set
     * back to null when a track completes.
     */
    private static Audio currentAudio;
    /**
     * stopPlayback resets this to normal whenever a current item exists, and the speed buttons in
     * onClick toggle it.
     */
    private static int speedMode = 1008; // 1008-normal; 1007-slow; 1009-fast

    /**
     * Configured in onCreate to print each time part with at least two digits and no grouping,
     * e.g. 7 becomes "07".
     */
    private NumberFormat numberFormat;
    private ImageButton playlistButton, appsButton;
    private FloatingActionButton fab;
    private RelativeLayout appsContainer;
    private RecyclerView audiosRecycler, appsRecycler;
    private CardView playerCard;
    private SeekBar seekBar;
    private TextView titleView, progressView, durationView;
    private Button repeatButton, stopButton, speedFastButton, speedSlowButton, pauseButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Built with the activity as its context when the activity object is constructed, and shown by
     * onBackPressed when the user leaves.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    private AudioAdapter audioAdapter;
    private AppAdapter appsAdapter;
    private ItemTouchHelper touchHelper;
    private ItemTouchHelper.Callback swipeCallback;
    /**
     * Kept as a field so the completion listener can scroll the list to the track it advanced to.
     */
    private LinearLayoutManager layoutManager;

    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables referenced from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * When playlist mode is on, back only turns it off and keeps the activity open. A later press,
     * with the mode off, stops the audio, opens the splash screen, shows the StartApp ad and
     * finishes.
     */
    @Override
    public void onBackPressed() {
        // If playlist mode is ON, turn it OFF
        if (MainActivity.isPlaylistMode) {
            // Reattaches the swipe helper that was detached when playlist mode turned on, so list
            // items react to swipes again.
            touchHelper.attachToRecyclerView(audiosRecycler);
            MainActivity.isPlaylistMode = false;
            repeatButton.setVisibility(View.VISIBLE);
            playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
            showToast(getResources().getString(R.string.playlist_off));

            // Stop the audio if it is playing
            resetPlayback();
        } else {
            // Stop the audio if it is playing
            stopPlayback();

            // Start splash screen
            startActivity(new Intent(MainActivity.this, SplashActivity.class));

            // Show StartApp interstitial ad
            startAppAd.showAd();

            // Close the activity
            MainActivity.this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch below handles one button. Playlist, stop and back in playlist mode all end
        // in resetPlayback, so any toggle of the mode stops the current track.
        if (view == playlistButton) {
            // Playlist button
            if (MainActivity.isPlaylistMode) {
                touchHelper.attachToRecyclerView(audiosRecycler);
                // Turn OFF playlist mode
                MainActivity.isPlaylistMode = false;

                // Show repeat button
                repeatButton.setVisibility(View.VISIBLE);

                // Playlist button image
                playlistButton.setImageResource(R.drawable.ic_subscriptions_big);

                showToast(getResources().getString(R.string.playlist_off));
            } else {
                // Turn ON playlist mode
                touchHelper.attachToRecyclerView(null);
                // Repeat is cleared when the mode turns on, because a looping player never reports
                // completion, and the advance to the next track runs only from the completion
                // listener.
                MainActivity.isPlaylistMode = true;

                // Reset repeat button
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));

                // Hide repeat button
                repeatButton.setVisibility(View.GONE);

                // Turn off repeat if it is turned on
                if (mediaPlayer != null && currentAudio != null) {
                    // The item's repeat flag and the player's looping are turned off together, so
                    // they do not disagree after the mode switch.
                    currentAudio.setRepeat(false);
                    mediaPlayer.setLooping(false);
                }

                // Playlist button image
                playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);

                showToast(getResources().getString(R.string.playlist_on));
            }

            // Stop the audio if it is playing
            resetPlayback();

        } else if (view == appsButton) {
            // Apps button
            if (settings.isAppsVisible()) {
                // Hide apps container
                appsContainer.setVisibility(View.GONE);
                // The choice is stored in settings, so setupAds and loadApps later restore the
                // same container state and button image.
                settings.setAppsVisible(false);
                appsButton.setImageResource(R.drawable.ic_apps_big);
            } else {
                // Show apps container
                appsContainer.setVisibility(View.VISIBLE);
                settings.setAppsVisible(true);
                appsButton.setImageResource(R.drawable.ic_apps_big_selected);
            }
        } else if (view == seekBar) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        } else if (view == repeatButton) {
            // Repeat button
            if (currentAudio.isRepeat()) {
                // Turn OFF repeat
                currentAudio.setRepeat(false);
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                // With looping off, the track can reach completion again, which hides the player
                // card or advances in playlist mode.
                mediaPlayer.setLooping(false);
                showToast(getResources().getString(R.string.repeat_off));
            } else {
                // Turn ON repeat
                currentAudio.setRepeat(true);
                showToast(getResources().getString(R.string.repeat_on));
                repeatButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                // While looping, the completion listener is not called, so the track restarts in
                // place and the player card stays open.
                mediaPlayer.setLooping(true);
            }
            // Refreshes every row after the item's repeat flag changed.
            audioAdapter.notifyDataSetChanged();
        } else if (view == stopButton) {
            // Stop button
            resetPlayback();
        } else if (view == speedSlowButton) {
            // Slow button
            seekBar.setEnabled(true);
            // Both speed buttons enable the seek bar and show the pause state, because setting a
            // nonzero speed on a paused player starts it again.
            setPlayButtonState(true);
            // Pressing the active speed button returns to normal 1x speed. Pressing the slow
            // button while fast is active switches straight to 0.75x.
            if (MainActivity.speedMode == 1007) {
                MainActivity.speedMode = 1008;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                // setPlaybackParams exists only from API 23, which matches onCreate hiding both
                // speed buttons below that level.
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1f));
                }
            } else {
                MainActivity.speedMode = 1007;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.75f));
                }
            }
            // Restarts the tick loop, which ends on its own whenever the player is not playing,
            // e.g. after a pause.
            startProgressUpdates();
        } else if (view == speedFastButton) {
            // Fast button
            seekBar.setEnabled(true);
            setPlayButtonState(true);
            // Same toggle as the slow button, with 1.25x as the fast speed and the button colors
            // swapped.
            if (MainActivity.speedMode == 1009) {
                MainActivity.speedMode = 1008;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1f));
                }
            } else {
                MainActivity.speedMode = 1009;
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_selected_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1.25f));
                }
            }
            startProgressUpdates();
        } else if (view == pauseButton) {
            // Play/Pause button
            if (mediaPlayer != null && currentAudio != null) {
                if (mediaPlayer.isPlaying()) {
                    // The seek bar is disabled while paused, so a drag cannot be started against a
                    // player that is not moving.
                    seekBar.setEnabled(false);
                    mediaPlayer.pause();
                    setPlayButtonState(false);
                } else {
                    seekBar.setEnabled(true);
                    // Resumes from the position saved by onStepUpdate. That method stops saving in
                    // the last second of a track, so a resume never lands right at the end.
                    mediaPlayer.seekTo(currentAudio.getPosition());
                    mediaPlayer.start();
                    setPlayButtonState(true);
                    startProgressUpdates();
                }
            }
        } else if (view == fab) {
            // Rating prompt that back presses and outside touches cannot dismiss; only its two
            // buttons close it.
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            // A transparent window background lets the layout's own background show.
            // requireNonNull throws at once if the dialog has no window.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_vote);
            TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
            Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
            Button btnConfirm = (Button) dialog.findViewById(R.id.btnConfirm);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // The app name is put into the message and its character range is found, so the name
            // can be colored apart from the rest.
            String template = String.format(getString(R.string.vote_message), getString(R.string.app_name));
            int start = template.indexOf(getString(R.string.app_name));
            // end is inclusive. For a name found at index 10 with length 6, characters 10 to 15
            // get the accent color.
            int end = start + getString(R.string.app_name).length() - 1;

            char[] chars = template.toCharArray();
            // Each character is appended and given its own one-character color span: the accent
            // color inside the name range and the normal dialog color elsewhere.
            for (int i = 0; i < chars.length; i++) {
                builder.append(chars[i]);
                if (i >= start && i <= end) {
                    builder.setSpan(new ForegroundColorSpan(
                                    ContextCompat.getColor(this, R.color.dialog_accent_color)),
                            builder.length() - 1, builder.length(), 0);
                } else {
                    builder.setSpan(new ForegroundColorSpan(
                                    ContextCompat.getColor(this, R.color.dialog_color)),
                            builder.length() - 1, builder.length(), 0);
                }
            }
            // LinkMovementMethod makes any clickable spans in the text respond to taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvContent.setText(builder, TextView.BufferType.SPANNABLE);

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries the store app's market scheme first. If no app handles it,
                    // startActivity throws ActivityNotFoundException and the web store page opens
                    // instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, so these flags are added
                    // only there. They open the store in a separate task that is kept out of
                    // history.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    dialog.dismiss();
                }
            });

            // Showing a dialog while the activity is finishing can fail with a window token error,
            // so the dialog is skipped in that case.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the handler, player and settings exist before any listener can fire,
        // views are bound before colors and listeners are set, the audio list is loaded before the
        // adapter is built, and ads come last because setupAds uses the apps views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        handler = new Handler();
        // A player exists from the start, so isPlaying checks such as the one in
        // onStopTrackingTouch have an object to call before any track is chosen. It holds no data
        // until it is replaced.
        mediaPlayer = new MediaPlayer();
        settings = new Settings(this);

        // Initialize StartApp sdk
        StartAppSDK.init(
                MainActivity.this,
                "YOUR_STARTAPP_APP_ID",
                true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException when the stored theme string is not a
        // color it can parse.
        toolbar.setBackgroundColor(Color.parseColor(settings.getThemeColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(settings.getThemeColor()));
        }

        // Set up number format
        numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumIntegerDigits(2);
        numberFormat.setGroupingUsed(false);

        appsContainer = (RelativeLayout) findViewById(R.id.containerApps);
        appsRecycler = (RecyclerView) findViewById(R.id.rvApps);
        playerCard = (CardView) findViewById(R.id.containerPlayerParent);
        LinearLayout playerContainer = (LinearLayout) findViewById(R.id.containerPlayer);
        seekBar = (SeekBar) findViewById(R.id.sbTime);
        titleView = (TextView) findViewById(R.id.tvTitle);
        progressView = (TextView) findViewById(R.id.tvProgress);
        durationView = (TextView) findViewById(R.id.tvDuration);
        audiosRecycler = (RecyclerView) findViewById(R.id.rvAudios);
        playlistButton = (ImageButton) findViewById(R.id.ibPlaylist);
        appsButton = (ImageButton) findViewById(R.id.ibApps);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        repeatButton = (Button) findViewById(R.id.btnRepeat);
        stopButton = (Button) findViewById(R.id.btnStop);
        speedFastButton = (Button) findViewById(R.id.btnSpeedFast);
        speedSlowButton = (Button) findViewById(R.id.btnSpeedSlow);
        pauseButton = (Button) findViewById(R.id.btnPause);

        // The player background uses the theme color at 60% of its alpha and the fab at 90%, as
        // computed by withAlpha.
        playerContainer.setBackgroundColor(withAlpha(
                Color.parseColor(settings.getThemeColor()), 0.6f));
        fab.setBackgroundTintList(ColorStateList.valueOf(withAlpha(
                Color.parseColor(settings.getThemeColor()), 0.9f)));

        playlistButton.setOnClickListener(this);
        appsButton.setOnClickListener(this);
        fab.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        speedFastButton.setOnClickListener(this);
        speedSlowButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // Playback speed needs API 23, so both speed buttons are hidden on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            speedFastButton.setVisibility(View.GONE);
            speedSlowButton.setVisibility(View.GONE);
        }

        // The player stays hidden, and the title shows the main label, until startPlayback runs
        // for a track.
        playerCard.setVisibility(View.GONE);
        titleView.setText(getString(R.string.label_main));

        setSupportActionBar(toolbar);

        // Replaces the static list, together with any per-item flags left by an earlier instance.
        audios = loadAudioList(this);

        // Tells the RecyclerView that item changes never change its own size, so it can skip a
        // full relayout.
        audiosRecycler.setHasFixedSize(true);
        audioAdapter = new AudioAdapter(this);
        audiosRecycler.setAdapter(audioAdapter);
        audioAdapter.setAudioItemClickListener(this);
        layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        audiosRecycler.setLayoutManager(layoutManager);

        // The swipe callback wraps the adapter. The helper built on it is attached now and
        // detached only while playlist mode is on.
        swipeCallback = new PlaylistSwipeCallback(audioAdapter);
        touchHelper = new ItemTouchHelper(swipeCallback);
        touchHelper.attachToRecyclerView(audiosRecycler);

        seekBar.setOnSeekBarChangeListener(this);

        // The interstitial is built only when ads are enabled and a unit id is set. It is loaded
        // now and loaded again each time it closes, so one can be ready for the next play tap.
        if (AppConfig.adsEnabled) {
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(AppConfig.interstitialAdUnitId);
                AdRequest adRequest;
                // In the EEA or an unknown location with non-personalized consent, the request
                // carries the "npa" extra through the AdMob adapter; otherwise a plain request is
                // built. setupAds and onAdClosed repeat the same check.
                if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() &&
                        ConsentInformation.getInstance(this).getConsentStatus() ==
                                ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Consent is read again at close time rather than reusing the first
                        // request, so a consent change made since then applies to the next ad.
                        if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown() &&
                                ConsentInformation.getInstance(MainActivity.this).getConsentStatus() ==
                                        ConsentStatus.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                        } else {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
                // The first load starts only after the listener is attached, so every close leads
                // to another load.
                interstitialAd.loadAd(adRequest);
            }

            // Banner and other-apps setup runs whenever ads are enabled, even when no interstitial
            // unit id is set.
            setupAds();
        }
    }

    @Override
    public void onDestroy() {
        // Stop the audio if it is playing
        stopPlayback();

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The banner is paused and resumed together with the activity, so it does not refresh while
     * the screen is in the background.
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeking happens only when the finger lifts, not during the drag. The progress is in
     * milliseconds because startPlayback sets the bar's max to the duration, and a drag made while
     * the player is not playing is ignored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    private void startPlayback() {
        // Only acts when no player exists. Callers must set currentAudio and run stopPlayback
        // first, so the old player is released and nulled. This includes the player created in
        // onCreate.
        if (mediaPlayer == null) {
            seekBar.setEnabled(true);
            mediaPlayer = new MediaPlayer();
            try {
                // Load the audio file from the raw resources
                AssetFileDescriptor afd = getResources()
                        .openRawResourceFd(getResources()
                                .getIdentifier("raw/" + currentAudio.getFileName(),
                                        null,
                                        getPackageName()));

                // getIdentifier looks up raw/<fileName> by name and returns 0 when no such
                // resource exists. openRawResourceFd then throws Resources.NotFoundException,
                // which the catch below shows as a toast. The offset and length select this
                // track's bytes within the package file.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // prepare works synchronously, so the duration is known right after it, and the
                // descriptor can be closed once the player has its data source.
                mediaPlayer.prepare();
                afd.close();

                // Show the player
                playerCard.setVisibility(View.VISIBLE);

                // The max is the duration in milliseconds, so progress values and seekTo positions
                // use the same unit.
                seekBar.setMax(mediaPlayer.getDuration());

                mediaPlayer.start();

                // Every new track starts at 1x with both speed buttons unhighlighted, while
                // stopPlayback has already set speedMode back to normal.
                speedFastButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));
                speedSlowButton.setBackgroundColor(ContextCompat.getColor(this, R.color.player_btn_bg));

                if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1f));
                }

                // Set audio time text
                if (mediaPlayer.getDuration() < 3600000) {
                    // Set up the duration text below the seekbar
                    durationView.setText(String.format("%s:%s",
                            numberFormat
                                    .format(
                                            getMinutesPart(mediaPlayer.getDuration())),
                            numberFormat
                                    .format(
                                            getSecondsPart(mediaPlayer.getDuration()))));
                } else {
                    // Set up the duration text below the seekbar
                    durationView.setText(String.format("%s:%s:%s",
                            numberFormat
                                    .format(getHoursPart(
                                            mediaPlayer.getDuration())),
                            numberFormat
                                    .format(
                                            getMinutesPart(mediaPlayer.getDuration())),
                            numberFormat
                                    .format(
                                            getSecondsPart(mediaPlayer.getDuration()))));
                }


            } catch (IllegalStateException e) {
                // IllegalStateException is only logged. Any other failure, such as a missing
                // resource or an IOException from setDataSource, shows its message in a long
                // toast. In both cases the listeners below are still attached and the tick loop is
                // started.
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    seekBar.setSecondaryProgress(percent);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Runs only when a non-looping track ends. The player card and title return to
                    // their idle state and currentAudio is cleared, and only playlist mode picks
                    // another track.
                    seekBar.setProgress(0);
                    playerCard.setVisibility(View.GONE); // Hide the player

                    // Mark the audio as not playing
                    currentAudio.setPlaying(false);
                    audioAdapter.notifyDataSetChanged();
                    titleView.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                    currentAudio = null;

                    // Check if playlist mode is ON
                    if (isPlaylistMode) {
                        // Advances one step from the stored index and stops after the last item.
                        // With 5 tracks and index 4, nothing more plays.
                        if ((settings.getCurrentIndex() + 1) < audios.size()) {
                            currentAudio = audios.get(settings.getCurrentIndex() + 1);
                            if (currentAudio != null) {
                                settings.setCurrentIndex(settings.getCurrentIndex() + 1);
                                // currentAudio already points at the next item. stopPlayback
                                // releases the finished player, and startPlayback can then
                                // create a fresh one.
                                stopPlayback();

                                // Show repeat button
                                repeatButton.setVisibility(View.VISIBLE);

                                // Same start sequence as a play tap in onAudioItemClick, without
                                // the interstitial and without the stop-on-second-tap check.
                                currentAudio.setPlaying(true);
                                titleView.setText(currentAudio.getTitle());
                                startPlayback();
                                if (currentAudio.isRepeat()) {
                                    repeatButton.setBackgroundColor(ContextCompat.getColor(
                                            MainActivity.this, R.color.player_btn_selected_bg));
                                } else {
                                    repeatButton.setBackgroundColor(ContextCompat.getColor(
                                            MainActivity.this, R.color.player_btn_bg));
                                }
                                if (isPlaylistMode) {
                                    // Hide repeat button
                                    repeatButton.setVisibility(View.GONE);
                                    playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                                } else {
                                    playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                                }

                                // Clears the playing flag on every other item, so only the new
                                // track shows as playing, and then scrolls the list to it.
                                for (int i = 0; i < audios.size(); i++) {
                                    if (i != settings.getCurrentIndex()) {
                                        audios.get(i).setPlaying(false);
                                    }
                                }
                                audioAdapter.notifyDataSetChanged();
                                layoutManager.scrollToPosition(settings.getCurrentIndex());
                            }
                        }
                    }
                }
            });

            startProgressUpdates();
        }
    }

    private void stopPlayback() {
        // The player is released even while currentAudio is null. Repeat is cleared on the
        // current item only; its playing flag is left as it is.
        if (currentAudio != null) {
            currentAudio.setRepeat(false);

            // Reset the play/pause button
            setPlayButtonState(true);

            // Reset the speed
            MainActivity.speedMode = 1008;
        }

        // Stop the mediaPlayer if it is playing audio
        if (mediaPlayer != null) {
            // The bar and card are reset only when a player exists. stop followed by release frees
            // the native player, and setting it to null lets startPlayback build the next one.
            seekBar.setProgress(0);

            // Hide player
            playerCard.setVisibility(View.GONE);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // Cancels the pending progress tick, so no later tick reads the released player.
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Full stop used by the stop button, the playlist toggles and back in playlist mode. Besides
     * stopPlayback, it clears the playing and repeat flags on every item and restores the main
     * title.
     */
    private void resetPlayback() {
        // Stop the audio if it is playing
        stopPlayback();

        // Mark the audio as not playing
        if (currentAudio != null) {
            currentAudio.setPlaying(false);
        }

        titleView.setText(getString(R.string.label_main));

        for (int i = 0; i < audios.size(); i++) {
            audios.get(i).setRepeat(false);
            audios.get(i).setPlaying(false);
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the id of the tapped child view: the play button starts that row or stops it
     * if it was playing, and the lyrics button flips its expanded state. A null item at the
     * position is ignored.
     */
    @Override
    public void onAudioItemClick(int position, View view) {
        if (audios.get(position) != null) {
            // Play button
            if (view.getId() == R.id.ibPlay) {
                // Show interstitial ad
                showInterstitialIfDue();

                // Set the current audio that is playing or paused
                currentAudio = audios.get(position);

                // Store current audio index
                settings.setCurrentIndex(position);

                // Stop the audio if it is playing
                stopPlayback();

                // stopPlayback has already run with currentAudio set to the tapped item. It is
                // what releases the player and leaves mediaPlayer null. startPlayback only builds
                // a new player when mediaPlayer is null. stopPlayback does not touch the playing
                // flag, so this flag still tells whether the tapped item was the one playing:
                // tapping it again stops it.
                if (currentAudio.isPlaying()) {
                    // Mark as not playing
                    currentAudio.setPlaying(false);
                    titleView.setText(getString(R.string.label_main));
                    repeatButton.setVisibility(View.GONE);
                } else {
                    // Show repeat button
                    repeatButton.setVisibility(View.VISIBLE);

                    // A different row, or the same row after it stopped, is marked playing before
                    // startPlayback, so the adapter refresh below shows it as the active one.
                    currentAudio.setPlaying(true);
                    titleView.setText(currentAudio.getTitle());
                    startPlayback();
                    if (currentAudio.isRepeat()) {
                        repeatButton.setBackgroundColor(ContextCompat.getColor(
                                MainActivity.this, R.color.player_btn_selected_bg));
                    } else {
                        repeatButton.setBackgroundColor(ContextCompat.getColor(
                                MainActivity.this, R.color.player_btn_bg));
                    }
                    // Playlist mode hides the repeat button again, because looping would keep the
                    // completion listener from advancing.
                    if (isPlaylistMode) {
                        // Hide repeat button
                        repeatButton.setVisibility(View.GONE);
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_big_selected);
                    } else {
                        playlistButton.setImageResource(R.drawable.ic_subscriptions_big);
                    }
                }

                // Make other items paused
                for (int i = 0; i < audios.size(); i++) {
                    // Repeat is cleared on every item, including the tapped one, so a newly
                    // started track never loops. Playing flags are cleared only on the other rows.
                    audios.get(i).setRepeat(false);
                    if (i != position) {
                        audios.get(i).setPlaying(false);
                    }
                }
                audioAdapter.notifyDataSetChanged();

            } else if (view.getId() == R.id.ibLyrics) {
                // Lyrics button
                if (audios.get(position).isExpanded()) {
                    // The audio currently expanded, now collapse it
                    audios.get(position).setExpanded(false);
                } else {
                    // The audio not expanded, now expand it
                    audios.get(position).setExpanded(true);
                }
                // Redraws the rows after the expanded flag flipped.
                audioAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showAppInstallDialog(int position, View view) {
        final AppItem appItem = apps.get(position);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        Button btnExit = dialog.findViewById(R.id.btnExit);
        Button btnConfirm = dialog.findViewById(R.id.btnConfirm);

        if (isPackageInstalled(appItem.getPackageName())) {
            tvConfirm.setText(getString(R.string.run_app_message));
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // A null or empty description skips straight to the install message alone.
            if (!(appItem.getDescription() == null || appItem.getDescription().equals(""))) {
                String description = appItem.getDescription();
                // Adds a final period when missing, e.g. "Offline player" becomes "Offline
                // player.". The empty case is excluded above, so substring always has a last
                // character to check.
                if (!description.substring(description.length() - 1).equalsIgnoreCase(".")) {
                    description += ".";
                }
                builder.append(description);
                // The span start is measured back from the end by the description length, so it
                // covers exactly the appended description.
                builder.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(this, R.color.dialog_accent_color)),
                        builder.length() - description.length(), builder.length(), 0);
                // The second span's start is computed from the message length alone, so the
                // newline before the message keeps no color span.
                builder.append(String.format("\n%s", getString(R.string.install_app_message)));
                builder.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(this, R.color.dialog_color)),
                        builder.length() - getString(R.string.install_app_message).length(), builder.length(), 0);
            } else {
                builder.append(getString(R.string.install_app_message));
                builder.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(this, R.color.dialog_color)),
                        builder.length() - getString(R.string.install_app_message).length(), builder.length(), 0);
            }
            tvConfirm.setMovementMethod(LinkMovementMethod.getInstance());
            tvConfirm.setText(builder, TextView.BufferType.SPANNABLE);
        }

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The installed check is repeated at confirm time rather than reusing the result
                // from when the dialog opened.
                if (isPackageInstalled(appItem.getPackageName())) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(appItem.getPackageName());
                    startActivity(launchIntent);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + appItem.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    }
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appItem.getPackageName())));
                    }
                }
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds one Audio per entry in the files array. Titles, lyrics and authors are read from
     * parallel arrays only when that array has exactly as many entries as the files array. A title
     * falls back to a label plus the number, e.g. entry 3 becomes "<label> 3", while missing
     * lyrics and authors stay unset.
     */
    private ArrayList<Audio> loadAudioList(Context context) {
        ArrayList<Audio> audios = new ArrayList<>();
        String[] audiosFiles = getResources().getStringArray(R.array.audios_files);
        String[] audiosTitles = getResources().getStringArray(R.array.audios_titles);
        String[] audiosLyrics = getResources().getStringArray(R.array.audios_lyrics);
        String[] audiosAuthors = getResources().getStringArray(R.array.audios_authors);

        int id = 0;
        for (String audiosFile : audiosFiles) {
            Audio audio = new Audio();
            // The pre-increment makes the first id 1, so id - 1 is this file's index in every
            // parallel array.
            audio.setId(++id);

            audio.setFileName(audiosFile);

            audio.setNumber(id);

            // The length check comes first, so a shorter array is never indexed past its end.
            if ((audiosFiles.length == audiosTitles.length) && audiosTitles[id - 1] != null &&
                    !audiosTitles[id - 1].equals("")) {
                audio.setTitle(audiosTitles[id - 1]);
            } else {
                audio.setTitle(String.format("%s %s",
                        context.getString(R.string.title_audio_if_null), id));
            }

            if ((audiosFiles.length == audiosLyrics.length) && audiosLyrics[id - 1] != null &&
                    !audiosLyrics[id - 1].equals("")) {
                audio.setLyrics(audiosLyrics[id - 1]);
            }

            if ((audiosFiles.length == audiosAuthors.length) && audiosAuthors[id - 1] != null &&
                    !audiosAuthors[id - 1].equals("")) {
                audio.setAuthor(audiosAuthors[id - 1]);
            }

            audios.add(audio);
        }

        return audios;
    }

    /**
     * Each tick calls this method again, which posts the next tick 500 ms later and moves the seek
     * bar, and then calls onStepUpdate. The chain ends on the first tick that finds the player
     * null or not playing, so pausing stops it and resuming has to start it again.
     */
    private void startProgressUpdates() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                progressRunnable = new Runnable() {
                    public void run() {
                        startProgressUpdates();
                        onStepUpdate();
                    }
                };
                // Progress is set in milliseconds, matching the max set in startPlayback.
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(progressRunnable, 500);
            }
        }
    }

    private void onStepUpdate() {
        // Store the playback position and update the progress text
        if (currentAudio != null) {
            if (mediaPlayer != null) {
                // Positions within the last 999 ms are neither saved nor shown. For a 180000 ms
                // track, a position of 179200 leaves 800 ms and is skipped.
                if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration() ||
                        (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) <= 999) {
                    // Don't do anything
                } else {
                    currentAudio.setPosition(mediaPlayer.getCurrentPosition());

                    // Set up the progress text below the seekbar
                    if (mediaPlayer.getDuration() < 3600000) {
                        // The hour field appears only for tracks of an hour or longer, matching
                        // the duration text that startPlayback writes.
                        progressView.setText(String.format("%s:%s",
                                numberFormat.format(getMinutesPart(mediaPlayer.getCurrentPosition())),
                                numberFormat.format(getSecondsPart(mediaPlayer.getCurrentPosition()))));
                    } else {
                        progressView.setText(String.format("%s:%s:%s",
                                numberFormat.format(getHoursPart(mediaPlayer.getCurrentPosition())),
                                numberFormat.format(getMinutesPart(mediaPlayer.getCurrentPosition())),
                                numberFormat.format(getSecondsPart(mediaPlayer.getCurrentPosition()))));
                    }
                }
            }
        }
    }

    /**
     * Adds a smart banner to its container when a banner unit id is set. Sets up the other-apps
     * list when an apps URL is set; with no URL, the apps button and container are hidden.
     */
    private void setupAds() {
        if (!AppConfig.bannerAdUnitId.equals("")) {
            final RelativeLayout adsContainer = (RelativeLayout) findViewById(R.id.containerAds);
            adView = new AdView(this);
            adView.setAdUnitId(AppConfig.bannerAdUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            adsContainer.addView(adView);
            AdRequest adRequest;
            if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown() &&
                    ConsentInformation.getInstance(this).getConsentStatus() ==
                            ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            // The listener is attached after loadAd. The container is hidden when loading fails
            // and shown again when an ad loads or opens.
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adsContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    adsContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adsContainer.setVisibility(View.VISIBLE);
                }
            });
        }

        if (!AppConfig.appsUrl.equals("")) {
            appsRecycler.setHasFixedSize(true);
            appsAdapter = new AppAdapter(apps, this);
            appsRecycler.setAdapter(appsAdapter);
            appsAdapter.setAppItemClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    this, LinearLayoutManager.VERTICAL, false);
            appsRecycler.setLayoutManager(layoutManager);

            // apps is static, so an earlier instance may have filled it already. Only an empty
            // list starts a network load; otherwise the saved visibility is applied at once.
            if (apps.size() <= 0) {
                loadApps();
            } else {
                if (apps.size() > 0) {
                    appsButton.setVisibility(View.VISIBLE);
                    if (settings.isAppsVisible()) {
                        appsButton.setImageResource(R.drawable.ic_apps_big_selected);
                        appsContainer.setVisibility(View.VISIBLE);
                        appsAdapter.notifyDataSetChanged();
                    } else {
                        appsButton.setImageResource(R.drawable.ic_apps_big);
                        appsContainer.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            appsButton.setVisibility(View.GONE);
            appsContainer.setVisibility(View.GONE);
        }
    }

    private void loadApps() {
        // Fetches the other-apps JSON array, keeps the entries that pass the filters below in the
        // static list, and shows or hides the apps button and container from the result.
        TelephonyManager manager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The network country is the ISO code reported by the mobile network, used below to drop
        // apps whose deny list names it. requireNonNull throws if the service lookup returns null.
        final String networkCountry = Objects.requireNonNull(manager).getNetworkCountryIso();
        final JsonArrayRequest jsonRequest =
                new JsonArrayRequest(AppConfig.appsUrl,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    for (int i = 0; i < response.length(); i++) {
                                        // getString throws JSONException for a missing key, which
                                        // ends the whole loop. Items added before that stay in
                                        // apps.
                                        JSONObject jsonObject = (JSONObject) response.get(i);
                                        AppItem appItem = new AppItem();
                                        appItem.setTitle(jsonObject.getString("title"));
                                        appItem.setDescription(jsonObject.getString("description"));
                                        appItem.setImage(jsonObject.getString("image"));
                                        appItem.setPackageName(jsonObject.getString("package"));
                                        appItem.setDenyCountry(jsonObject.getString("deny_country"));

                                        // Skips entries with an empty title, description, package
                                        // or image, and entries naming this app's own package,
                                        // compared ignoring case.
                                        if (!appItem.getTitle().equals("") && !appItem.getDescription().equals("") &&
                                                !appItem.getPackageName().equals("") && !appItem.getImage().equals("")) {
                                            if (!getApplicationContext().getPackageName()
                                                    .equalsIgnoreCase(appItem.getPackageName())) {
                                                // contains is a substring test: with deny_country
                                                // "us,id" and network country "id", the app is
                                                // skipped. An empty country or an empty deny list
                                                // never excludes an app.
                                                if ((networkCountry != null && !networkCountry.equalsIgnoreCase("")) &&
                                                        (appItem.getDenyCountry() != null && !appItem.getDenyCountry().equalsIgnoreCase("")) &&
                                                        appItem.getDenyCountry().contains(networkCountry)) {
                                                    // Do nothing
                                                } else {
                                                    apps.add(appItem);
                                                }
                                            }
                                        }
                                    }

                                    // The apps button appears only when at least one app passed
                                    // the filters, and the container follows the saved visibility.
                                    if (apps.size() > 0) {
                                        appsButton.setVisibility(View.VISIBLE);
                                        if (settings.isAppsVisible()) {
                                            appsButton.setImageResource(R.drawable.ic_apps_big_selected);
                                            appsContainer.setVisibility(View.VISIBLE);
                                            appsAdapter.notifyDataSetChanged();
                                        } else {
                                            appsButton.setImageResource(R.drawable.ic_apps_big);
                                            appsContainer.setVisibility(View.GONE);
                                        }
                                    } else {
                                        appsContainer.setVisibility(View.GONE);
                                        appsButton.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    appsContainer.setVisibility(View.GONE);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A request or parse failure only hides the container; the apps button
                        // keeps the visibility it already had.
                        appsContainer.setVisibility(View.GONE);
                    }
                });
        // Volley delivers onResponse and onErrorResponse on the main thread, which is why both
        // callbacks change views directly.
        StarterApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Counts every play tap in settings and shows the interstitial when one has finished loading.
     * An interstitial that is absent or not yet loaded is skipped.
     */
    private void showInterstitialIfDue() {
        settings.setClickCount(settings.getClickCount() + 1);
        if ((settings.getClickCount() % 1) == 0) {
            if (interstitialAd != null) {
                if (this.interstitialAd.isLoaded()) {
                    this.interstitialAd.show();
                }
            }
        }
    }

    /**
     * Seconds within the minute. 3723000 ms gives hours 1, minutes 62 - 60 = 2 and seconds 3723 -
     * 3600 - 120 = 3, shown as 01:02:03.
     */
    private int getSecondsPart(long timeInMilliseconds) {
        int hours = (int) (timeInMilliseconds / (1000 * 60 * 60));
        int minutes = (int) (timeInMilliseconds / (1000 * 60) - (hours * 60));
        return (int) (timeInMilliseconds / 1000 - (hours * 3600) - (minutes * 60));
    }

    /**
     * Minutes within the hour. Below one hour it is the total minutes: 307000 ms gives 5, and with
     * getSecondsPart giving 7 the text is "05:07".
     */
    private int getMinutesPart(long timeInMilliseconds) {
        int hours = (int) (timeInMilliseconds / (1000 * 60 * 60));
        return (int) (timeInMilliseconds / (1000 * 60) - (hours * 60));
    }

    /**
     * Whole hours, truncated. The divisor 3600000 fits in an int, and the division is done in long
     * before the cast.
     */
    private int getHoursPart(long timeInMilliseconds) {
        return (int) (timeInMilliseconds / (1000 * 60 * 60));
    }

    /**
     * Scales the existing alpha instead of replacing it. An opaque color with 0.6 gets alpha
     * round(255 * 0.6) = 153, and its red, green and blue stay the same.
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * false. A null name is also false.
     */
    private boolean isPackageInstalled(String packageName) {
        if (packageName != null) {
            try {
                getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * true shows the pause label and icon, for audio that is or is about to be running; false
     * shows the play label and icon.
     */
    private void setPlayButtonState(boolean isPlay) {
        if (isPlay) {
            pauseButton.setText(R.string.pause);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_pause_small, 0, 0);
        } else {
            pauseButton.setText(R.string.play);
            pauseButton.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_play_arrow_small, 0, 0);
        }
    }

    private void showToast(String message) {
        // Inflates the custom toast layout, puts the message in its text view and shows it
        // centered with the long duration.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom,
                (ViewGroup) findViewById(R.id.customToast));

        // Set text to view with id tvToast
        TextView tvToast = layout.findViewById(R.id.tvToast);
        tvToast.setText(message);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
