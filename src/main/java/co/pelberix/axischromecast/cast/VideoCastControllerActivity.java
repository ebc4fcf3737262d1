package co.pelberix.axischromecast.cast;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.widgets.ProgressWatcher;
import com.welsavo.us.R;

import java.util.Locale;

/**
 * The expanded controller screen: sets its layout and shows the cover art and the receiver's
 * position and progress; subclasses fill the toolbar and drive the captions button.
 */
public abstract class VideoCastControllerActivity extends AppCompatActivity {
    private ImageView cover;
    private SeekBar seekBar;
    private TextView time;
    private final ProgressWatcher progressWatcher = this::updateSeekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_controller_activity);
        cover = (ImageView) findViewById(R.id.controllerCover);
        seekBar = (SeekBar) findViewById(R.id.controllerSeekBar);
        time = (TextView) findViewById(R.id.controllerTime);
    }

    /** While shown, the seek bar follows the receiver's progress. */
    @Override
    protected void onResume() {
        super.onResume();
        VideoCastManager.getInstance().addProgressWatcher(progressWatcher);
    }

    @Override
    protected void onPause() {
        VideoCastManager.getInstance().removeProgressWatcher(progressWatcher);
        super.onPause();
    }

    /** 1 captions on, 2 captions off, 3 no captions. */
    public abstract void setClosedCaptionState(int status);

    /** Position and duration in milliseconds. */
    public void updateSeekbar(int position, int duration) {
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        time.setText(clock(position) + " / " + clock(duration));
    }

    public void setImage(Bitmap bitmap) {
        cover.setImageBitmap(bitmap);
    }

    private static String clock(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
