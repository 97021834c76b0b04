// A Robolectric shadow of MediaPlayer, completing the host (Robolectric) for this app: the host's
// own shadow keeps no playback parameters and must be told each data source's length. Registered
// for every run in robolectric.properties.
package host;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.IOException;

@Implements(MediaPlayer.class)
public class PlaybackMediaPlayerShadow extends ShadowMediaPlayer {
    /** The bundled MP3s are encoded at a constant 32 kbit/s: 4 bytes a millisecond. */
    private static final int BYTES_PER_MS = 4;

    private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // Duration here is the data length divided by 4, so 16,800 bytes give 4,200 ms, where a
        // real MediaPlayer reads it from the stream.
        addMediaInfo(DataSource.toDataSource(fd, offset, length), new MediaInfo((int) (length / BYTES_PER_MS), 0));
        super.setDataSource(fd, offset, length);
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
        // As a device does, a speed above 0 starts a prepared or paused player.
        if (params.getSpeed() > 0 && (getState() == State.PREPARED || getState() == State.PAUSED)) {
            start();
        }
    }
}
