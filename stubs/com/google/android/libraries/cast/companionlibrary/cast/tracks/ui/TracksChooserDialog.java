/* Stand-in for the Cast Companion Library (not served by any registry here): only the members the app calls. */
package com.google.android.libraries.cast.companionlibrary.cast.tracks.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.util.ArrayList;
import java.util.List;

/** Lets the user pick one of the media's text tracks, or none; the pick goes to the receiver. */
public class TracksChooserDialog extends DialogFragment {
    private MediaInfo mediaInfo;

    public static TracksChooserDialog newInstance(MediaInfo mediaInfo) {
        TracksChooserDialog dialog = new TracksChooserDialog();
        dialog.mediaInfo = mediaInfo;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<MediaTrack> tracks = new ArrayList<>();
        if (mediaInfo != null && mediaInfo.getMediaTracks() != null) {
            for (MediaTrack track : mediaInfo.getMediaTracks()) {
                if (track.getType() == MediaTrack.TYPE_TEXT) {
                    tracks.add(track);
                }
            }
        }
        String[] names = new String[tracks.size() + 1];
        names[0] = "None";
        for (int i = 0; i < tracks.size(); i++) {
            names[i + 1] = tracks.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("Subtitles")
                .setItems(names, (dialog, which) -> VideoCastManager.getInstance().setActiveTrackIds(
                        which == 0 ? new long[0] : new long[]{tracks.get(which - 1).getId()}))
                .create();
    }
}
