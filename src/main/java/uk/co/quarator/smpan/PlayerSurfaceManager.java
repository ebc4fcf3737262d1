/*
 * Keeps a stack of surfaces and a stack of subtitle holders, and passes whichever entry is on top
 * to the one attached decoder. Attach calls push a new top and notify the decoder. Detach calls
 * remove an entry and re-attach the next one, or tell the decoder to detach when none is left.
 * attachPlayer binds the notifiers to a decoder and sends it the current tops at once;
 * detachPlayer restores no-op notifiers, so the stacks keep changing while no decoder is attached.
 */
package uk.co.quarator.smpan;

import android.view.Surface;

import java.util.Stack;

import uk.co.quarator.smpan.playback.abstraction.MediaContentDecoder;
import uk.co.quarator.smpan.playercontroller.CanManageSurfaces;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;

public class PlayerSurfaceManager implements CanManageSurfaces, CanManagePlayer{

    /**
     * The decoder that receives the top entries. It is null while no player is attached, which the
     * detach paths check before calling it.
     */
    private MediaContentDecoder surfaceAttachable;
    /**
     * Both notifiers run after every attach call and stay no-ops until attachPlayer binds them to
     * a decoder.
     */
    private Runnable surfaceStateChange = new NoOp();
    private Runnable subtitlesHolderStateChange = new NoOp();

    /**
     * The most recently attached surface is on top. Attach compares only against the top, so a
     * surface can appear twice: attaching A, B, A gives [A, B, A].
     */
    private Stack<Surface> surfaces = new Stack<>();
    private Stack<SubtitlesHolder> subtitlesHolders = new Stack<>();

    @Override
    public final void attachSurface(Surface surface) {
        Surface currentSurface = surfaces.empty() ? null : surfaces.peek();
        if (surface != currentSurface && surface != null) {
            surfaces.push(surface);
        }
        // Runs even when nothing was pushed, so passing null or the current top re-sends the top
        // to the decoder.
        surfaceStateChange.run();
    }

    @Override
    public void attachSubtitlesToHolder(SubtitlesHolder subtitlesHolder) {
        SubtitlesHolder currentSubtitlesHolder = subtitlesHolders.empty() ? null : subtitlesHolders.peek();
        if(subtitlesHolder != currentSubtitlesHolder && subtitlesHolder != null) {
            subtitlesHolders.push(subtitlesHolder);
        }
        subtitlesHolderStateChange.run();
    }

    @Override
    public final void detachSurface(Surface surface) {
        if (surface != null) {
            boolean surfaceExistsInStack = surfaces.contains(surface);
            if (surfaceExistsInStack) {
                // Removes the first matching entry counted from the bottom, wherever it sits, not
                // only the top.
                surfaces.remove(surface);
                // The next surface is popped and then pushed back by attachSurface, which also
                // notifies the decoder. For [A, B], detaching B leaves [A] and re-sends A.
                Surface surfaceToAttach = surfaces.empty() ? null : surfaces.pop();
                // When nothing is left, an attached decoder is told to detach directly.
                if (surfaceToAttach == null) {
                    if (surfaceAttachable != null) {
                        surfaceAttachable.detachSurface();
                    }
                } else {
                    attachSurface(surfaceToAttach);
                }
            }
        }
    }

    @Override
    public void detachSubtitlesFromHolder(SubtitlesHolder subtitlesHolder) {
        if(subtitlesHolder != null) {
            boolean subtitlesHolderExistsInStack = subtitlesHolders.contains(subtitlesHolder);
            if (subtitlesHolderExistsInStack) {
                subtitlesHolders.remove(subtitlesHolder);
                SubtitlesHolder subtitlesHolderToAttach = subtitlesHolders.empty() ? null : subtitlesHolders.pop();
                if (subtitlesHolderToAttach == null) {
                    if (surfaceAttachable != null) {
                        surfaceAttachable.detachSubtitlesFromHolder();
                    }
                } else {
                    attachSubtitlesToHolder(subtitlesHolderToAttach);
                }
            }
        }
    }

    @Override
    public final void attachPlayer(final MediaContentDecoder surfaceAttachable){
        this.surfaceAttachable = surfaceAttachable;
        surfaceStateChange = new Runnable() {
            @Override
            public void run() {
                Surface surface = surfaces.empty() ? null : surfaces.peek();
                // Uses the parameter rather than the field, so this runnable keeps its decoder;
                // detachPlayer replaces the runnable itself.
                surfaceAttachable.attachSurface(surface);
            }
        };
        // Gives the new decoder the current top straight away, or null when the stack is empty.
        surfaceStateChange.run();

        subtitlesHolderStateChange = new Runnable() {
            @Override
            public void run() {
                SubtitlesHolder subtitlesHolder = subtitlesHolders.empty() ? null : subtitlesHolders.peek();
                surfaceAttachable.attachSubtitlesToHolder(subtitlesHolder);
            }
        };
        subtitlesHolderStateChange.run();
    }

    @Override
    public final void detachPlayer(){
        surfaceAttachable = null;
        surfaceStateChange = new NoOp();
        subtitlesHolderStateChange = new NoOp();
    }

    private static class NoOp implements Runnable {

        @Override
        public void run() {

        }
    }

}
