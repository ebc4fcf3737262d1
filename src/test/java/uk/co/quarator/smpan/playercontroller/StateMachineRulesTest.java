/*
 * Drives PlayerController's state machine with a decoder factory that hands out recording
 * FakeDecoders synchronously. A PeriodicExecutor runs each runnable once at start and keeps it for
 * manual ticks, and a bus consumer records selected events. Each test reads the state through
 * controller.toString() and the decoder's work through its list of call strings. The test plays
 * the decoder's part by calling the listener the controller registered. Because decoder() returns
 * the newest decoder, a step that creates a fresh decoder is checked on that one. The last test
 * checks TimerBasedItemRetryRule against Robolectric's clock.
 */
package uk.co.quarator.smpan.playercontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Surface;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.Configuration;
import uk.co.quarator.smpan.PlayerSurfaceManager;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.domainEvents.PlayIntent;
import uk.co.quarator.smpan.domainEvents.SeekEvent;
import uk.co.quarator.smpan.domainEvents.StopInvokedEvent;
import uk.co.quarator.smpan.domainEvents.TryAgainEvent;
import uk.co.quarator.smpan.media.errors.MediaResolverError;
import uk.co.quarator.smpan.media.model.DashResolvedContentUrl;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.media.model.ResolvedContentSupplier;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.media.model.TimerBasedItemRetryRule;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;
import uk.co.quarator.smpan.playback.abstraction.DecoderListener;
import uk.co.quarator.smpan.playback.abstraction.MediaEncodingMetadataListener;
import uk.co.quarator.smpan.playback.abstraction.SubtitlesAvailability;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.playercontroller.media.MediaStartTime;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

/**
 * The player state machine's rules, driven through PlayerController with a recording decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class StateMachineRulesTest {
    private final EventBus bus = new EventBus();
    /**
     * One entry per createDecoder call, oldest first.
     */
    private final List<FakeDecoder> decoders = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    /**
     * Started runnables in start order, removed on stopRunnable; the tests run them by hand as
     * later ticks.
     */
    private final List<Runnable> ticking = new ArrayList<>();
    private PlayerController controller;

    @Before
    public void setUp() {
        // Succeeds synchronously, so a load has its decoder before it returns; the first test
        // counts one decoder right after load.
        DecoderFactory factory = new DecoderFactory() {
            @Override
            public void createDecoder(DecoderResult result) {
                FakeDecoder decoder = new FakeDecoder();
                decoders.add(decoder);
                result.success(decoder);
            }
        };
        PeriodicExecutor executor = new PeriodicExecutor() {
            @Override
            public void startRunning(Runnable runnable, Interval interval) {
                ticking.add(runnable);
                // This immediate run is each runnable's first tick, so one manual run later is its
                // second.
                runnable.run();
            }

            @Override
            public void stopRunnable(Runnable runnable) {
                ticking.remove(runnable);
            }
        };
        controller = new PlayerController(factory, executor, Interval.fromMillis(1000), bus, Interval.fromMillis(5000),
                new PlayerSurfaceManager(), Configuration.NULL, Interval.fromMillis(60000));
        // recorder is declared below but, as an instance field, is set at construction, before
        // @Before runs. Only these five event types are recorded, so count ignores any other event
        // the controller announces.
        for (Class<?> type : new Class<?>[]{PlayIntent.class, TryAgainEvent.class, SeekEvent.class, StopInvokedEvent.class, PlaybackResumedEvent.class}) {
            bus.register(type, recorder);
        }
    }

    private final EventBus.Consumer<Object> recorder = new EventBus.Consumer<Object>() {
        @Override
        public void invoke(Object event) {
            events.add(event);
        }
    };

    /**
     * The asserted strings show toString giving the current state's name, such as "Preparing".
     */
    private String state() {
        return controller.toString();
    }

    private FakeDecoder decoder() {
        return decoders.get(decoders.size() - 1);
    }

    private ResolvedContentConnection connection(String url) {
        return new ResolvedContentConnection(new DashResolvedContentUrl(url, ""), new ResolvedContentSupplier("cdn-a"),
                null, null, new ResolvedTransferFormat("dash"));
    }

    /** Loads, plays the connection and makes the decoder ready; autoplay decides playing or prepared. */
    private void prepare(boolean autoplay) {
        // Written directly so prepare can choose between reaching Playing and reaching Prepared.
        controller.autoplay = autoplay;
        controller.load(MediaPosition.fromMilliseconds(5000));
        // The decoder loads the URL and holds 5000 as the pending position, giving the calls load,
        // then seek 5000 on ready, then play only with autoplay.
        controller.playFromConnection(connection("http://127.0.0.1/a.mpd"), MediaPosition.fromMilliseconds(5000), MediaMetadata.MediaType.ONDEMAND);
        decoder().listener.decoderReady();
    }

    /**
     * isInstance counts subclasses of type too.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (Object event : events) {
            if (type.isInstance(event)) n++;
        }
        return n;
    }

    @Test
    public void unpreparedIgnoresCommandsUntilALoadPreparesADecoder() {
        // In Unprepared each of these commands is expected to do nothing and to create no decoder.
        controller.play();
        controller.pause();
        controller.seekTo(MediaPosition.fromMilliseconds(10));
        controller.stop();
        assertEquals("Unprepared", state());
        assertTrue(decoders.isEmpty());

        controller.load(MediaPosition.UNKNOWN);
        assertEquals("Preparing", state());
        assertEquals(1, decoders.size());
    }

    @Test
    public void preparingTurnsPlayIntoAutoplayAndReadyStartsAtThePendingPosition() {
        controller.load(MediaPosition.fromMilliseconds(5000));
        // Two plays while preparing announce one PlayIntent between them and turn into autoplay,
        // so ready goes straight to Playing.
        controller.play();
        controller.play();
        assertEquals("Preparing", state());
        assertEquals(1, count(PlayIntent.class));

        controller.playFromConnection(connection("http://127.0.0.1/a.mpd"), MediaPosition.fromMilliseconds(5000), MediaMetadata.MediaType.ONDEMAND);
        decoder().listener.decoderReady();
        assertEquals("Playing", state());
        assertEquals("[load http://127.0.0.1/a.mpd, seek 5000, play]", decoder().calls.toString());
    }

    @Test
    public void pauseWhilePreparingStopsTheLoad() {
        controller.load(MediaPosition.UNKNOWN);
        FakeDecoder decoder = decoder();
        // Expected order: the load is cancelled, then the decoder stopped and released, and one
        // StopInvokedEvent announced.
        controller.pause();
        assertEquals("Unprepared", state());
        assertEquals("[cancelLoad, stop, release]", decoder.calls.toString());
        assertEquals(1, count(StopInvokedEvent.class));
    }

    @Test
    public void readyWithoutAutoplayIsPreparedAndPlayResumes() {
        prepare(false);
        assertEquals("Prepared", state());
        // In Prepared a seek reaches the decoder at once as seek 9000 and announces one SeekEvent;
        // the following play adds play, announces PlaybackResumedEvent and sets autoplay.
        controller.seekTo(MediaPosition.fromMilliseconds(9000));
        controller.play();
        assertEquals("Playing", state());
        assertEquals("[load http://127.0.0.1/a.mpd, seek 5000, seek 9000, play]", decoder().calls.toString());
        assertEquals(1, count(SeekEvent.class));
        assertEquals(1, count(PlaybackResumedEvent.class));
        assertTrue(controller.autoplay);
    }

    @Test
    public void playingPausesBuffersAndEnds() {
        prepare(true);
        // Pausing clears autoplay, and buffering and ended from the decoder are ignored while
        // paused.
        controller.pause();
        assertEquals("Paused", state());
        assertFalse(controller.autoplay);
        decoder().listener.decoderBuffering();
        decoder().listener.decoderEnded();
        assertEquals("Paused", state());
        controller.play();
        assertEquals("Playing", state());

        decoder().listener.decoderBuffering();
        assertEquals("Buffering", state());
        // play while buffering changes nothing; only decoderReady returns to Playing.
        controller.play();
        assertEquals("Buffering", state());
        decoder().listener.decoderReady();
        assertEquals("Playing", state());

        decoder().listener.decoderEnded();
        assertEquals("Ended", state());
        // Reaching Ended stops the decoder; play and pause are then ignored and only stop leaves
        // Ended.
        assertEquals("stop", decoder().calls.get(decoder().calls.size() - 1));
        controller.play();
        controller.pause();
        assertEquals("Ended", state());
        controller.stop();
        assertEquals("Unprepared", state());
    }

    @Test
    public void pausedStopsOnTheSecondTickOfThePauseTimeout() {
        prepare(true);
        controller.pause();
        // The last runnable started is the one pause started, taken as the pause timeout; it
        // already ticked once when started.
        Runnable timeout = ticking.get(ticking.size() - 1);
        assertEquals("Paused", state());
        // This manual run is the timeout's second tick, which is expected to stop playback and
        // release the decoder.
        timeout.run();
        assertEquals("Unprepared", state());
        assertTrue(decoder().calls.contains("release"));
    }

    @Test
    public void errorReleasesTheDecoderSwallowsFurtherErrorsAndPlayTriesAgain() {
        prepare(true);
        FakeDecoder decoder = decoder();
        controller.error(new MediaResolverError());
        assertEquals("Error", state());
        assertTrue(decoder.calls.contains("release"));
        // A second error and a pause while in Error change nothing; play announces one
        // TryAgainEvent and a load then prepares again.
        controller.error(new MediaResolverError());
        controller.pause();
        assertEquals("Error", state());
        controller.play();
        assertEquals(1, count(TryAgainEvent.class));
        controller.load(MediaPosition.UNKNOWN);
        assertEquals("Preparing", state());
    }

    @Test
    public void failoverFromPlayingPausedAndPreparedReloadsAtTheLastPosition() {
        for (String from : new String[]{"Playing", "Paused", "Prepared"}) {
            // Each round makes a new decoder through load; Prepared needs autoplay off, the other
            // two need it on.
            prepare(!from.equals("Prepared"));
            if (from.equals("Paused")) {
                controller.pause();
            }
            decoder().position = 12000;
            // getMediaProgress now reports 12000, and running the first started runnable lets the
            // controller read it.
            ticking.get(0).run();
            assertEquals(from, state());
            // The failover's 1 ms position is expected to lose to the 12000 last read, so the
            // reload seeks 12000 and adds play only when coming from Playing.
            controller.CDNfailedOver(connection("http://127.0.0.1/b.mpd"), MediaPosition.fromMilliseconds(1), MediaMetadata.MediaType.ONDEMAND);
            assertEquals(from, "Preparing", state());
            decoder().listener.decoderReady();
            assertEquals(from, "[load http://127.0.0.1/b.mpd, seek 12000" + (from.equals("Playing") ? ", play]" : "]"),
                    decoder().calls.toString());
            controller.stop();
        }
    }

    @Test
    public void failoverFromBufferingAndPreparingRetriesAndPauseHoldsTheRetry() {
        prepare(true);
        decoder().listener.decoderBuffering();
        // From Buffering a failover goes to Retrying with a fresh decoder that loads b and seeks
        // nothing.
        controller.CDNfailedOver(connection("http://127.0.0.1/b.mpd"), MediaPosition.fromMilliseconds(3000), MediaMetadata.MediaType.ONDEMAND);
        assertEquals("Retrying", state());
        assertEquals("[load http://127.0.0.1/b.mpd]", decoder().calls.toString());

        controller.CDNfailedOver(connection("http://127.0.0.1/c.mpd"), MediaPosition.fromMilliseconds(3000), MediaMetadata.MediaType.ONDEMAND);
        assertEquals("Retrying", state());
        // Pausing while retrying cancels the load and holds the retry in RetryingPaused.
        controller.pause();
        assertEquals("RetryingPaused", state());
        assertTrue(decoder().calls.contains("cancelLoad"));
        // Resuming makes another fresh decoder, which loads only c, the last failover URL.
        controller.play();
        assertEquals("Retrying", state());
        assertEquals("[load http://127.0.0.1/c.mpd]", decoder().calls.toString());
        decoder().listener.decoderReady();
        assertEquals("Playing", state());

        controller.stop();
        controller.load(MediaPosition.UNKNOWN);
        // A failover while still Preparing also goes to Retrying, and an end from there goes to
        // Ended.
        controller.CDNfailedOver(connection("http://127.0.0.1/d.mpd"), MediaPosition.fromMilliseconds(7000), MediaMetadata.MediaType.ONDEMAND);
        assertEquals("Retrying", state());
        decoder().listener.decoderEnded();
        assertEquals("Ended", state());
    }

    @Test
    public void reloadingAConnectionThatBringsItsOwnDecoderKeepsThatDecoder() {
        FakeDecoder own = new FakeDecoder();
        controller.load(MediaPosition.UNKNOWN);
        controller.playFromConnection(new ResolvedContentConnection(new DashResolvedContentUrl("http://127.0.0.1/a.mpd", ""),
                new ResolvedContentSupplier("cdn-a"), null, own, new ResolvedTransferFormat("dash")), MediaPosition.UNKNOWN, MediaMetadata.MediaType.ONDEMAND);
        // Reloading the last connection is expected to reuse own, giving it two loads of the same
        // URL.
        controller.loadLastResolvedContentConnection();
        assertEquals("[load http://127.0.0.1/a.mpd, load http://127.0.0.1/a.mpd]", own.calls.toString());
    }

    @Test
    public void liveHeadSnapForgetsTheProgressOfThePreviousItem() {
        // A SIMULCAST item at 1000 ms within 100000 to 200000 ms; the on-demand item that follows
        // must still seek to its own 5000, not to that progress.
        bus.announce(metadata(MediaMetadata.MediaType.SIMULCAST));
        bus.announce(new MediaProgressEvent(new MediaProgress(MediaStartTime.fromMilliseconds(100000),
                MediaPosition.fromMilliseconds(1000), MediaEndTime.fromMilliseconds(200000), false)));
        bus.announce(metadata(MediaMetadata.MediaType.ONDEMAND));
        prepare(true);
        assertEquals("[load http://127.0.0.1/a.mpd, seek 5000, play]", decoder().calls.toString());
    }

    private static MediaMetadata metadata(MediaMetadata.MediaType type) {
        // Only the media type and the AV type are set; every other field is null.
        return new MediaMetadata(null, null, null, null, null, null, type, null, null, MediaMetadata.MediaAvType.VIDEO, null);
    }

    @Test
    public void retryRuleRetriesOnceOnlyAfterPlayingLongEnough() {
        TimerBasedItemRetryRule rule = new TimerBasedItemRetryRule(40, TimeUnit.SECONDS);
        // With no playbackResumed yet, the rule refuses.
        assertFalse(rule.shouldRetry());
        rule.playbackResumed();
        // 39 s after a resume is short of the 40 s threshold.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(39));
        assertFalse(rule.shouldRetry());
        rule.playbackResumed();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        // After 40 s more of clock the rule answers yes, then no on the very next call, so it
        // grants one retry.
        assertTrue(rule.shouldRetry());
        assertFalse(rule.shouldRetry());
    }

    /** Records what the state machine asks of it; the test plays the decoder's part. */
    static final class FakeDecoder implements Decoder {
        /**
         * One string per call the controller makes, such as "load <url>", "seek 5000" or
         * "release", compared as a list in the tests.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Only the most recently added listener is kept; the tests call it to make ready,
         * buffering and ended happen.
         */
        DecoderListener listener;
        /**
         * Set by seekTo or directly by a test, and reported by getMediaProgress within a fixed 0
         * to 30000 ms range.
         */
        long position;

        @Override public void loadFromUri(ResolvedContentUrl url) { calls.add("load " + url.contentUrl()); }
        @Override public void cancelLoad() { calls.add("cancelLoad"); }
        @Override public void addMediaEncodingMetadataListener(MediaEncodingMetadataListener l) { }
        @Override public void attachSurface(Surface surface) { }
        @Override public void detachSurface() { }
        @Override public void play() { calls.add("play"); }
        @Override public void pause() { calls.add("pause"); }
        @Override public void setVolume(float volume) { }
        @Override public void seekTo(long ms) { calls.add("seek " + ms); position = ms; }
        @Override public void addDecoderListener(DecoderListener l) { listener = l; }
        @Override public void stop() { calls.add("stop"); }
        @Override public void release() { calls.add("release"); }
        @Override public MediaProgress getMediaProgress() {
            return new MediaProgress(MediaStartTime.fromMilliseconds(0), MediaPosition.fromMilliseconds(position), MediaEndTime.fromMilliseconds(30000), false);
        }
        @Override public SubtitlesAvailability getSubtitlesAvailability() { return new SubtitlesAvailability(false); }
        @Override public void attachSubtitlesToHolder(ViewGroup holder) { }
        @Override public void detachSubtitlesFromHolder() { }
    }
}
