package uk.co.quarator.smpan;

import uk.co.quarator.smpan.media.model.MediaMetadataUpdate;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

/**
 * One player: commands, listeners and user interface entry points.
 */
public interface SMP extends SMPCommandable, SMPObservable, SMPUserInterface {

    void registerPlugin(PlayoutWindow.PluginFactory pluginFactory);

    void updateMediaMetadata(MediaMetadataUpdate mediaMetadataUpdate);
}
