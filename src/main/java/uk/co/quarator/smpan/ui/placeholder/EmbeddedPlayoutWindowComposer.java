/*
 * Builds the embedded placeholder when asked to attach to a view group. It wraps the group's
 * context in the play request's theme, adds an AndroidEmbeddedPlayoutWindow that fills the group,
 * and creates an EmbeddedPlayoutWindowPresenter to drive it. An OnAttachDetachListener on the
 * group forwards detach events to the presenter, and forwards the next attach only after a detach,
 * so the presenter's listener registration follows the group's window attachment. Each
 * attachToViewGroup call creates a new view and presenter.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.smpan.AndroidActivityCallbacks;
import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.SMPUserInterface;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.ui.EmbeddedWindowPresentation;
import uk.co.quarator.smpan.ui.SMPTheme;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.launchview.EmbeddedPlayoutWindow;

public class EmbeddedPlayoutWindowComposer implements EmbeddedPlayoutWindow {

    private SMPCommandable smpCommandable;
    private SMPObservable smpObservable;
    private SMPUserInterface smpUserInterface;
    private PlayRequest playRequest;
    private final ArtworkFetcher artworkFetcher;
    private UINavigationController uiNavigationController;
    private final SMPTheme theme;
    private final EmbeddedWindowPresentation embeddedWindowPresentation;

    public EmbeddedPlayoutWindowComposer(SMPCommandable smpCommandable, SMPObservable smpObservable, SMPUserInterface smpUserInterface, PlayRequest playRequest,
                                         ArtworkFetcher artworkFetcher, UINavigationController androidUINavigationController) {
        // Uses EmbeddedWindowPresentation.EMBEDDED as the presentation.
        this(smpCommandable, smpObservable, smpUserInterface, playRequest, artworkFetcher, androidUINavigationController, EmbeddedWindowPresentation.EMBEDDED);
    }

    public EmbeddedPlayoutWindowComposer(SMPCommandable smpCommandable, SMPObservable smpObservable, SMPUserInterface smpUserInterface, PlayRequest playRequest,
                                         ArtworkFetcher artworkFetcher, UINavigationController androidUINavigationController, EmbeddedWindowPresentation embeddedWindowPresentation) {
        this.smpCommandable = smpCommandable;
        this.smpObservable = smpObservable;
        this.smpUserInterface = smpUserInterface;
        this.playRequest = playRequest;
        this.artworkFetcher = artworkFetcher;
        uiNavigationController = androidUINavigationController;
        // The theme is read once here, so later calls use the play request's theme as it was at
        // construction.
        theme = playRequest.getSmpTheme();
        this.embeddedWindowPresentation = embeddedWindowPresentation;
    }

    @Override public void attachToViewGroup(ViewGroup viewGroup) {
        // The themed context is passed to the view, so the inflated layout resolves attributes
        // from the theme's style.
        Context context = new ContextThemeWrapper(viewGroup.getContext(), theme.styleId());
        AndroidEmbeddedPlayoutWindow androidEmbeddedPlayoutWindow = new AndroidEmbeddedPlayoutWindow(context);
        androidEmbeddedPlayoutWindow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view is added before the presenter exists, because the presenter's constructor
        // configures the scene straight away.
        viewGroup.addView(androidEmbeddedPlayoutWindow);

        EmbeddedPlayoutWindowPresenter embeddedPlayoutWindowPresenter = new EmbeddedPlayoutWindowPresenter(smpCommandable,  smpObservable, smpUserInterface,  androidEmbeddedPlayoutWindow, playRequest, artworkFetcher,
                new AndroidActivityCallbacks(context), uiNavigationController, embeddedWindowPresentation);
        // The listener is registered on the host group, not on the new view, so it reacts when the
        // group enters or leaves a window.
        viewGroup.addOnAttachStateChangeListener(new OnAttachDetachListener(embeddedPlayoutWindowPresenter));

    }

    private static class OnAttachDetachListener implements View.OnAttachStateChangeListener {
        /**
         * Starts false because the presenter's constructor already registers its listeners, and
         * calling attached on the first attach would register them a second time.
         */
        private boolean wasDetached = false;
        private final EmbeddedPlayoutWindowPresenter embeddedPlayoutWindowPresenter;

        public OnAttachDetachListener(EmbeddedPlayoutWindowPresenter embeddedPlayoutWindowPresenter) {
            this.embeddedPlayoutWindowPresenter = embeddedPlayoutWindowPresenter;
        }

        @Override public void onViewAttachedToWindow(View v) {
            // Only a re-attach after a detach restores the listeners.
            if(wasDetached){
                embeddedPlayoutWindowPresenter.attached();
                wasDetached = false;
            }
        }

        @Override public void onViewDetachedFromWindow(View v) {
            // Each detach unregisters the presenter's listeners and marks the next attach as a
            // re-attach.
            embeddedPlayoutWindowPresenter.detached();
            wasDetached = true;
        }
    }
}
