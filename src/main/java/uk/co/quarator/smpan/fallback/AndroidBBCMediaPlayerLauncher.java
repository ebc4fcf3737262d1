/*
 * Starts an external media player app by its explicit component name. When metadata is present, it
 * is passed as URL-encoded JSON in the "pObj" extra.
 */
package uk.co.quarator.smpan.fallback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

import uk.co.quarator.smpan.media.model.MediaMetadata;

final class AndroidBBCMediaPlayerLauncher implements NoPlayableContentFallbackAction {
    private Context context;

    public AndroidBBCMediaPlayerLauncher(Context context) {
        // Keeps the application context rather than the one passed in; this is why NEW_TASK is
        // added below.
        this.context = context.getApplicationContext();
    }

    @Override
    public void invoke(MediaMetadata mediaMetadata) {
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("air.uk.co.bbc.android.mediaplayer", "air.uk.co.bbc.android.mediaplayer.AppEntry"));

        if (mediaMetadata != null) {
            try {
                intent.putExtra("pObj", new PlaylistObject(mediaMetadata).toUrlEncodedJson());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
