/*
 * Shows a full-screen controller for media playing on a cast device, driven by the companion
 * library's VideoCastManager singleton. onCreate registers the activity as a cast consumer, fills
 * the toolbar title, subtitle and buttons, starts a cover-art download, wires the caption button
 * and seeds the seek bar. Later metadata and status callbacks rerun the caption, toolbar and
 * cover-art steps. The activeTrackIds field is re-read from the manager before each caption
 * decision instead of being trusted across calls. onDestroy removes the consumer added in
 * onCreate, and onResume closes the screen once no cast connection remains.
 */
package co.pelberix.axischromecast.cast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import co.pelberix.axischromecast.plugin.Chromecast;

import com.welsavo.us.R;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.tracks.ui.TracksChooserDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener for the done, volume and caption buttons and as a
 * VideoCastConsumer, though most consumer callbacks are left empty.
 */
public class ExpandedControllerActivity extends VideoCastControllerActivity
        implements View.OnClickListener, VideoCastConsumer {
    /**
     * Caption toggle found by resource name; it stays null when the layout lacks it, and the
     * caption UI steps check for that before touching it.
     */
    private ImageButton closedCaptionIcon;
    /**
     * Track ids last read from the manager; null or an empty array means no caption track is
     * active.
     */
    private long[] activeTrackIds;
    /**
     * These two buttons are looked up by generated R ids, unlike the caption and toolbar views,
     * and onClick matches them by identity.
     */
    private ImageButton volumeButton;
    private ImageButton doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoCastManager vcmgr = VideoCastManager.getInstance();
        // Registers for metadata and status callbacks, which rerun the toolbar, cover-art and
        // caption steps below; onDestroy removes this registration.
        vcmgr.addVideoCastConsumer(this);
        toolBarTexts();
        toolBarButton();
        coverArt();
        // The button must be found and wired before its status is set, because
        // updateCaptionsButton does nothing while closedCaptionIcon is null.
        setupCloseCaptionsButton();
        updateCaptionsButtonStatus();
        activeTrackIds = vcmgr.getActiveTrackIds();
        // Shows the current position and duration once; if the connection is lost the seek bar is
        // left untouched.
        initializeSeekBar(vcmgr);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the consumer added in onCreate so the singleton manager keeps no reference
        // to a destroyed activity.
        VideoCastManager.getInstance().removeVideoCastConsumer(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            VideoCastManager vcmgr = VideoCastManager.getInstance();
            // throws when there is no connection to the cast device
            vcmgr.isRemoteMediaLoaded();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            // With no session there is nothing to control, so the screen closes instead of showing
            // stale state.
            finish();
        }
    }

    /**
     * Initializes close caption button to the correct resource and adds onClick listener to it.
     */
    private void setupCloseCaptionsButton() {
        // The null check makes repeat calls skip the lookup and avoids attaching the listener a
        // second time.
        if (closedCaptionIcon == null) {
            closedCaptionIcon = (ImageButton)getResource("ccButton");
            if (null != closedCaptionIcon) {
                closedCaptionIcon.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setClosedCaptionState(int status) {

    }

    /**
     * Updates the close caption icon. States:
     * 1) a track is active: icon shown as "subtitles on".
     * 2) tracks are available but none is active: icon shown as "subtitles off".
     * 3) no track is available: icon hidden.
     */
    private void updateCaptionsButton(int status) {
        if (closedCaptionIcon != null) {
            // Status values are the three states listed above; any other value leaves the icon as
            // it is.
            switch (status) {
                case 1:
                    closedCaptionIcon.setVisibility(View.VISIBLE);
                    closedCaptionIcon.setImageDrawable(getDrawable("ic_subtitles_on"));
                    break;
                case 2:
                    closedCaptionIcon.setVisibility(View.VISIBLE);
                    closedCaptionIcon.setImageDrawable(getDrawable("ic_subtitles_off"));
                    break;
                case 3:
                    closedCaptionIcon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calculates the current state of the close captions based on which tracks are active and
     * how many text tracks we have, and then it adjust the icon and the click behavior based on
     * that.
     */

    private void updateCaptionsButtonStatus() {
        // Re-read on every call so the icon follows the receiver's current selection rather than a
        // value cached in onCreate.
        activeTrackIds = VideoCastManager.getInstance().getActiveTrackIds();
        if (null != closedCaptionIcon) {
            // Example: ids {} with two caption tracks gives state 2 (off icon), ids {} with no
            // caption tracks gives 3 (hidden), and ids {5} gives 1 whatever the track count.
            if (null == activeTrackIds || activeTrackIds.length == 0) {
                // no active track, check if there are any
                List<MediaTrack> textTracks = getSubtitleTrackList();
                if (textTracks.size() > 0) {
                    updateCaptionsButton(2);
                } else {
                    updateCaptionsButton(3);
                }
            } else {
                updateCaptionsButton(1);
            }
        }
    }

    /**
     * Returns the remote media info, or null when the manager reports no connection;
     * getSubtitleTrackList(MediaInfo) treats that null as no tracks.
     */
    private MediaInfo getMediaInfo() {
        MediaInfo info = null;
        try {
            VideoCastManager vcmgr = VideoCastManager.getInstance();
            info = vcmgr.getRemoteMediaInformation();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Reads position and duration from the manager and narrows both to int for updateSeekbar; a
     * disconnection skips the update.
     */
    private void initializeSeekBar(VideoCastManager vcmgr) {
        try {

            long position = vcmgr.getCurrentMediaPosition();
            long duration = vcmgr.getMediaDuration();
            updateSeekbar((int)position, (int)duration);

        } catch (TransientNetworkDisconnectionException |
                NoConnectionException ignored) {

        }
    }

    /**
     * Returns the list of available text tracks.
     */
    private List<MediaTrack> getSubtitleTrackList() {
        // Fetches media info fresh on each call, so the list follows whatever media is loaded on
        // the receiver now.
        MediaInfo mediaInfo = getMediaInfo();
        return getSubtitleTrackList(mediaInfo);
    }

    /**
     * Filters the media's tracks down to caption tracks; null media info or a null track list
     * yields an empty list, so callers can use size() without null checks.
     */
    private List<MediaTrack> getSubtitleTrackList(MediaInfo mediaInfo) {
        List<MediaTrack> tracks;
        if (mediaInfo != null) {
            tracks = mediaInfo.getMediaTracks();
        } else {
            tracks = new ArrayList<MediaTrack>();
        }
        List<MediaTrack> subTracks = new ArrayList<MediaTrack>();
        if (tracks != null) {
            for (MediaTrack track : tracks) {
                // Only caption tracks count, and of those, any whose content id is the literal
                // string "false" is skipped.
                if (track.getSubtype() != MediaTrack.SUBTYPE_CAPTIONS) {
                    continue;
                }
                if (!track.getContentId().equals("false")) {
                    subTracks.add(track);
                }
            }
        }
        return subTracks;
    }


    /**
     * Registers the media route button, then copies title and subtitle from the remote metadata;
     * any failure, such as no connection or missing metadata, is caught and leaves the text views
     * unchanged.
     */
    private void toolBarTexts() {

        MediaRouteButton mediaRouteButton = ((MediaRouteButton) getResource("mediaRouterButton"));
        Chromecast.registerMediaRouteButton(mediaRouteButton);
        TextView titleTextView = (TextView)getResource("toolbarTitle");
        TextView subtitleTextView = (TextView)getResource("toolbarSubTitle");
        try {
            VideoCastManager vcmgr = VideoCastManager.getInstance();

            MediaInfo mediaInfo = vcmgr.getRemoteMediaInformation();

            MediaMetadata metadata = mediaInfo.getMetadata();
            //toolbar setup
            String title = metadata.getString(MediaMetadata.KEY_TITLE);
            String subtitle = metadata.getString(MediaMetadata.KEY_SUBTITLE);
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
            if (subtitleTextView != null) {
                // A null or empty subtitle hides the view, and any other value shows it again, so
                // a later metadata update can bring it back.
                subtitleTextView.setVisibility((subtitle == null || subtitle.isEmpty()) ? View.GONE : View.VISIBLE);
                subtitleTextView.setText(subtitle);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void toolBarButton(){

        // Either button may be missing from the layout; only the ones found get this activity as
        // their click listener.
        doneButton = (ImageButton) findViewById(R.id.custom_toolbar_done_button);
        volumeButton = (ImageButton)findViewById(R.id.button_volume_software);

        if (doneButton != null) {
            doneButton.setOnClickListener(this);
        }
        if (volumeButton != null) {
            volumeButton.setOnClickListener(this);
        }

    }

    /**
     * Takes the first image of the remote metadata as cover art and downloads it off the UI
     * thread; no connection, no metadata or an empty image list ends in a caught exception and no
     * download.
     */
    private void coverArt(){

        try{
            VideoCastManager vcmgr = VideoCastManager.getInstance();
            MediaInfo mediaInfo = vcmgr.getRemoteMediaInformation();
            MediaMetadata metadata = mediaInfo.getMetadata();
            WebImage webImage = metadata.getImages().get(0);
            Uri url = webImage.getUrl();
            String urlStr = url.toString();
            new AsyncGettingBitmapFromUrl().execute(urlStr);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns to the Cordova host, whose class comes from Chromecast.getMainActivity();
        // CLEAR_TOP brings an existing instance forward and closes anything above it in the task.
        Intent intent = new Intent(getApplicationContext(), Chromecast.getMainActivity().getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The controller then finishes itself rather than staying on the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Done reuses the back behavior and returns early; the other buttons are matched by
        // identity below.
        if (v == doneButton) {
            onBackPressed();
            return;
        }

        if (v == closedCaptionIcon) {
            onCloseCaptionButtonPressed();
        } else if (v == volumeButton) {
            onVolumeButtonPressed();
        }
    }

    private void onVolumeButtonPressed() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // only shows the volume UI, the volume itself is left unchanged
        audio.adjustSuggestedStreamVolume(AudioManager.ADJUST_SAME,
                AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Opens up a {@link android.support.v4.app.DialogFragment} that lets users select among
     * available text tracks.
     */
    private void showTracksChooserDialog(MediaInfo mediaInfo) {
        // Any earlier dialog tagged "dialog" is removed in the same transaction so only one
        // chooser shows, and the back-stack entry lets Back dismiss it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        TracksChooserDialog.newInstance(mediaInfo).show(ft, "dialog");
    }

    /**
     * Resolves a view id from its name in the app package at runtime instead of a generated R id;
     * callers null-check the result.
     */
    private View getResource(String rName) {

        String packname = this.getApplicationContext().getPackageName();
        return findViewById(getApplicationContext().getResources().getIdentifier(rName, "id", packname));
    }

    /**
     * Resolves a drawable by name in the app package the same way; used for the subtitle on and
     * off icons.
     */
    private Drawable getDrawable(String rName) {

        String packname = getApplicationContext().getPackageName();
        int drawableId = getApplicationContext().getResources().getIdentifier(rName, "drawable", packname);
        return ContextCompat.getDrawable(this, drawableId);
    }
    /**
     * If there is not active track then pops up the track selection dialog. If there is only one
     * text track available it activates that. If there is already an active track, it disables
     * the text tracks.
     */

    private void onCloseCaptionButtonPressed() {
        VideoCastManager castManager = VideoCastManager.getInstance();
        activeTrackIds = castManager
                .getActiveTrackIds();
        // Any active track means captions are on, so setting an empty id array turns them all off.
        if (null != activeTrackIds && activeTrackIds.length != 0) {
            castManager
                    .setActiveTrackIds(new long[0]);
        } else {
            // no active tracks right now, check to see if there is only one track and if yes,
            // then activate it, otherwise pop up the dialog
            List<MediaTrack> subTracks = getSubtitleTrackList();
            // Example: exactly one caption track with id 7 activates {7} directly; zero tracks or
            // two or more open the chooser instead.
            if (subTracks.size() == 1) {
                long[] trackId = new long[]{subTracks.get(0).getId()};
                castManager.setActiveTrackIds(trackId);
            } else {
                MediaInfo mediaInfo = getMediaInfo();
                showTracksChooserDialog(mediaInfo);
            }
        }
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {

    }

    @Override
    public void onApplicationConnectionFailed(int errorCode) {

    }

    @Override
    public void onApplicationStopFailed(int errorCode) {

    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {

    }

    @Override
    public void onVolumeChanged(double value, boolean isMute) {

    }

    @Override
    public void onApplicationDisconnected(int errorCode) {

    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        // New metadata can change the tracks, the title and the image, so all three parts of the
        // UI are rebuilt.
        updateCaptionsButtonStatus();
        toolBarTexts();
        coverArt();
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        // A status change can change which tracks are active, so only the caption icon is
        // recomputed.
        updateCaptionsButtonStatus();
    }

    @Override
    public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {
        updateCaptionsButtonStatus();
    }

    @Override
    public void onNamespaceRemoved() {

    }

    @Override
    public void onDataMessageSendFailed(int errorCode) {

    }

    @Override
    public void onDataMessageReceived(String message) {

    }

    @Override
    public void onTextTrackStyleChanged(TextTrackStyle style) {

    }

    @Override
    public void onTextTrackEnabledChanged(boolean isEnabled) {

    }

    @Override
    public void onTextTrackLocaleChanged(Locale locale) {

    }

    @Override
    public void onMediaLoadResult(int statusCode) {

    }

    @Override
    public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle) {

    }

    @Override
    public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {

    }

    @Override
    public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {

    }

    @Override
    public void onMediaQueueOperationResult(int operationId, int statusCode) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDisconnectionReason(int reason) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {

    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {

    }

    @Override
    public void onRouteRemoved(MediaRouter.RouteInfo info) {

    }

    @Override
    public void onConnectivityRecovered() {

    }

    @Override
    public void onUiVisibilityChanged(boolean visible) {

    }

    @Override
    public void onReconnectionStatusChanged(int status) {

    }

    @Override
    public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo routeInfo) {

    }

    @Override
    public void onFailed(int resourceId, int statusCode) {

    }

    /**
     * Downloads the cover art from the given URL and shows it.
     */
    private class AsyncGettingBitmapFromUrl extends AsyncTask<String, Void, Bitmap> {

        /**
         * Runs on a worker thread: it opens an HTTP connection to params[0], decodes the body as a
         * bitmap and disconnects in finally; an I/O error or an undecodable body returns null.
         */
        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                String url_string = params[0];

                // A malformed URL raises MalformedURLException, a subclass of IOException, so it
                // is caught together with network errors.
                URL url = new URL(url_string);

                connection =
                        (HttpURLConnection) url.openConnection();

                connection.setDoInput(true);

                connection.connect();

                InputStream input = connection.getInputStream();

                bitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return bitmap;
        }

        /**
         * Hands the result, which may be null, to setImage on the UI thread; a cancelled task
         * passes null instead of the downloaded bitmap.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if(isCancelled()) {
                bitmap = null;
            }

            setImage(bitmap);
        }

    }
}
