/*
 * Wires two button callbacks to subtitle commands and one status listener back to the scene and
 * holder; the buttons only issue commands, and what is shown changes only when SMP reports back
 * through the listener.
 */
package uk.co.quarator.smpan.ui.subtitle;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.ButtonEvent;

/**
 * Connects the subtitle buttons to SMP commands, and SMP subtitle status to which button is shown
 * and whether the subtitles holder shows.
 */
public final class SubtitlesPresenter implements AttachmentDetachmentListener {
    private final SMPCommandable smp;
    private final SMPObservable smpObservable;
    private final SMPObservable.SubtitlesStatusListener subtitlesStatusListener;

    public SubtitlesPresenter(SMPCommandable smp,
                              SMPObservable smpObservable,
                              final SubtitleControlsScene subtitleControlsScene,
                              final SubtitlesHolder subtitlesHolder) {

        this.smp = smp;
        this.smpObservable = smpObservable;
        // A click reaches smp through the outer instance and sends a command, but changes no view
        // until SMP reports the new status.
        subtitleControlsScene.setTurnOnSubtitlesListener(new ButtonEvent() {
            @Override public void clicked() { SubtitlesPresenter.this.smp.subtitlesOn(); }
        });
        subtitleControlsScene.setTurnOffSubtitlesListener(new ButtonEvent() {
            @Override public void clicked() { SubtitlesPresenter.this.smp.subtitlesOff(); }
        });
        // Availability events only show or hide the subtitle button as a whole, while on and off
        // events swap which button is shown and toggle the holder, so both kinds are needed for a
        // correct display.
        subtitlesStatusListener = new SMPObservable.SubtitlesStatusListener() {
            @Override public void subtitlesAreOn() { subtitleControlsScene.showTurnSubtitlesOffButton(); subtitlesHolder.showSubtitles(); }
            @Override public void subtitlesAreOff() { subtitleControlsScene.showTurnSubtitlesOnButton(); subtitlesHolder.hideSubtitles(); }
            @Override public void subtitlesAreAvailable() {subtitleControlsScene.showSubtitlesButton(); }
            @Override public void subtitlesAreUnavailable() {subtitleControlsScene.hideSubtitlesButton(); }
        };
        // Registration happens as soon as the presenter is built, before attached is called.
        this.smpObservable.addSubtitlesStatusListener(subtitlesStatusListener);
    }

    @Override
    public void detached() {
        // Passes the same stored listener instance that was registered, so the observable can
        // match it for removal.
        smpObservable.removeSubtitleStatusListener(subtitlesStatusListener);
    }

    @Override
    public void attached() {
        smpObservable.addSubtitlesStatusListener(subtitlesStatusListener);
    }
}
