/*
 * Drives the showing and auto-hiding of the player chrome. Show and hide clicks from the playout
 * window are forwarded to the scene, and a delayed runnable hides the chrome once hideOverlayAfter
 * has passed. The shown and hidden flags are set only by the chrome observable's callbacks, and
 * each shown callback restarts the timer. User interaction pauses the timer and re-arms it when it
 * ends, while the current HideStrategy decides whether a fired timer actually hides anything.
 */
package uk.co.quarator.smpan.ui.systemui;

import java.lang.ref.WeakReference;

import uk.co.quarator.smpan.timing.DelayedExecutor;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindowScene;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesSpacerScene;
import uk.co.quarator.smpan.ui.transportcontrols.AccessibilityViewModel;

public class SMPChromePresenter implements SMPChrome, PlayoutWindowScene.InteractionListener, AttachmentDetachmentListener {
    /**
     * Held weakly so the presenter does not keep the scene alive; getScene may return null, and
     * both callers check for that before using it.
     */
    private WeakReference<SMPChromeScene> smpChromeScene;
    private final PlayoutWindowScene playoutWindowScene;
    private final SMPChromeObservable observableSMPChrome;
    private final SubtitlesSpacerScene subtitleSpacerScene;
    private Interval hideOverlayAfter;
    private final DelayedExecutor delayedExecutor;
    /**
     * Both flags start false, so the first show or hide request always reaches the scene; they
     * change only in the observable's shown and hidden callbacks, never when a request is made.
     */
    private boolean hidden;
    private boolean shown;
    private final UINavigationController uiNavigationController;
    /**
     * Starts with auto-hide on; disableAutohide and enableAutohide swap it, and it is consulted
     * only when the delayed runnable fires.
     */
    HideStrategy hideStrategy = new AutoHideOnStrategy();

    public SMPChromePresenter(SMPChromeScene smpChromeScene,
                              PlayoutWindowScene playoutWindowScene,
                              SMPChromeObservable observableSMPChrome,
                              SubtitlesSpacerScene subtitleSpacerScene,
                              DelayedExecutor delayedExecutor,
                              Interval hideOverlayAfter,
                              final UINavigationController uiNavigationController) {

        this.smpChromeScene = new WeakReference<SMPChromeScene>(smpChromeScene);
        this.playoutWindowScene = playoutWindowScene;
        this.observableSMPChrome = observableSMPChrome;
        this.subtitleSpacerScene = subtitleSpacerScene;
        this.hideOverlayAfter = hideOverlayAfter;
        this.delayedExecutor = delayedExecutor;
        this.uiNavigationController = uiNavigationController;

        // Arms the first auto-hide countdown at construction; field initializers run before the
        // constructor body, so runnable is already assigned here.
        this.delayedExecutor.executeAfterDelay(runnable, hideOverlayAfter);
        playoutWindowScene.addHideOverlayListener(new ButtonEvent() {
            @Override
            public void clicked() {
                hideChrome();
            }
        });

        playoutWindowScene.addShowOverlayListener(new ButtonEvent() {
            @Override
            public void clicked() {
                showChrome();
            }
        });

        playoutWindowScene.addInteractionListener(this);

        observableSMPChrome.addUIListener(new SMPChromeObservable.ChromeEventListener() {
            @Override
            public void shown() {
                playoutWindowScene.setAccessibilityViewModel(new AccessibilityViewModel("player", "hide play controls"));
                subtitleSpacerScene.show();
                shown = true;
                hidden = false;

                // Cancelling before re-arming makes each shown event start a fresh countdown from
                // this moment.
                delayedExecutor.cancel(runnable);
                delayedExecutor.executeAfterDelay(runnable, hideOverlayAfter);
            }

            @Override
            public void hidden() {
                playoutWindowScene.setAccessibilityViewModel(new AccessibilityViewModel("player", "show play controls"));
                subtitleSpacerScene.hide();
                hidden = true;
                shown = false;
            }
        });
    }

    /**
     * The delayed executor runs this; it goes through hideStrategy, so with auto-hide disabled the
     * timer expires without hiding anything.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideStrategy.hideChrome();
        }
    };

    @Override
    public void interactionStarted() {
        // An ongoing interaction suspends auto-hide, and interactionStopped then arms the full
        // delay again.
        delayedExecutor.cancel(runnable);
    }

    @Override
    public void interactionStopped() {
               delayedExecutor.executeAfterDelay(runnable, hideOverlayAfter);
    }

    private SMPChromeScene getScene() {
        return smpChromeScene.get();
    }

    public void hideChrome() {
        // Skips the scene when the observable last reported hidden; the flag is not changed here
        // but only when the scene reports back.
        if(!hidden) {
            SMPChromeScene scene = getScene();
            if (scene != null) {
                scene.hideChrome();
            }
        }
    }

    public void showChrome() {
        if (!shown) {
            SMPChromeScene scene = getScene();
            if (scene != null) {
                scene.showChrome();
            }
        }
    }

    @Override
    public void disableAutohide() {
        // Only the strategy changes, so a countdown that is already pending still fires, but its
        // hide does nothing.
        hideStrategy = new AutoHideOffStrategy();
    }

    @Override
    public void enableAutohide() {
        hideStrategy = new AutoHideOnStrategy();
        delayedExecutor.cancel(runnable);
        delayedExecutor.executeAfterDelay(runnable, hideOverlayAfter);
    }

    @Override
    public void detached() {
        // Stops a pending hide on detach; attached does not re-arm it, so the countdown restarts
        // only on the next show, interaction end or enableAutohide.
        delayedExecutor.cancel(runnable);
    }

    @Override
    public void attached() {
    }

    private interface HideStrategy {
        void hideChrome();
    }

    private class AutoHideOffStrategy implements HideStrategy {
        @Override
        public void hideChrome() {
        }
    }

    private class AutoHideOnStrategy implements HideStrategy {
        @Override
        public void hideChrome() {
            SMPChromePresenter.this.hideChrome();
        }
    }

}
