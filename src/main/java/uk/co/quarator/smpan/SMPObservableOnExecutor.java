/*
 * Wraps another SMPObservable so that each listener callback reaches its caller through a given
 * Executor rather than on the thread that fires the event. Each add method builds a wrapper
 * listener and registers the wrapper, not the caller, with the wrapped observable. It then records
 * the caller-to-wrapper pair in a per-type WeakHashMap, and the matching remove method looks the
 * wrapper up there and passes it to the wrapped observable's remove. Wrappers reach their caller
 * only through a WeakReference, so registering here does not keep a caller reachable. Once a
 * caller has been collected, its events are skipped.
 */
package uk.co.quarator.smpan;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import uk.co.quarator.smpan.SMPObservable.PlayerState.Ended;
import uk.co.quarator.smpan.SMPObservable.PlayerState.Error;
import uk.co.quarator.smpan.SMPObservable.PlayerState.Loading;
import uk.co.quarator.smpan.SMPObservable.PlayerState.Paused;
import uk.co.quarator.smpan.SMPObservable.PlayerState.Playing;
import uk.co.quarator.smpan.SMPObservable.PlayerState.Stopped;
import uk.co.quarator.smpan.SMPObservable.PlayerState.Unprepared;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

/**
 * Implements the same interface it wraps, so it can stand wherever the wrapped observable is
 * expected while changing only the thread that callbacks are delivered on.
 */
public class SMPObservableOnExecutor implements SMPObservable {

    /**
     * Caller-to-wrapper maps, one per listener type. Keys are weak, and each wrapper refers to its
     * caller only through a WeakReference, so an entry does not keep its own key alive and drops
     * out once the caller is otherwise unreachable. Adding the same caller a second time creates a
     * new wrapper and replaces the stored one.
     */
    private Map<ProgressListener, ProgressListener> progressListeners = new WeakHashMap<ProgressListener, ProgressListener>();
    private Map<Stopped, Stopped> stoppedListeners = new WeakHashMap<Stopped, Stopped>();
    private Map<Playing, Playing> playingListeners = new WeakHashMap<Playing, Playing>();
    private Map<Paused, Paused> pausedListeners = new WeakHashMap<Paused, Paused>();
    private Map<ErrorListener, ErrorListener> errorListeners = new WeakHashMap<ErrorListener, ErrorListener>();
    private Map<Ended, Ended> endedListeners = new WeakHashMap<Ended, Ended>();
    private Map<MetadataListener, MetadataListener> metadataListeners = new WeakHashMap<MetadataListener, MetadataListener>();
    private Map<Loading, Loading> loadingListeners = new WeakHashMap<Loading, Loading>();
    private Map<SubtitlesStatusListener, SubtitlesStatusListener> subtitleStatusListeners = new WeakHashMap<SubtitlesStatusListener, SubtitlesStatusListener>();
    private Map<MediaEncodingListener, MediaEncodingListener> mediaEncodingListeners = new WeakHashMap<MediaEncodingListener, MediaEncodingListener>();
    private Map<Unprepared, Unprepared> unpreparedListeners = new WeakHashMap<Unprepared, Unprepared>();
    private Map<Error, Error> errorStateListeners = new WeakHashMap<Error, Error>();
    /**
     * Observable that actually fires the events; every add and remove below hands it a wrapper, or
     * the result of a map lookup, never the caller's own listener.
     */
    private SMPObservable smpObservable;
    /**
     * Runs every forwarded callback, so the thread and ordering of delivery are whatever this
     * executor provides.
     */
    private Executor executor;

    /**
     * Neither argument is checked: a null observable fails on the first add or remove, and a null
     * executor fails only when a wrapper receives its first event.
     */
    public SMPObservableOnExecutor(SMPObservable smpObservable, Executor executor) {
        this.smpObservable = smpObservable;
        this.executor = executor;
    }

    /**
     * Pattern shared by every add method below: take the WeakReference, build the wrapper,
     * register it with the wrapped observable, then store the pair so remove can find it. The
     * progress value is captured as a final parameter and passed unchanged to the caller.
     */
    @Override
    public void addProgressListener(final ProgressListener progressListener) {

        final WeakReference<ProgressListener> weakReference = new WeakReference<ProgressListener>(progressListener);
        // The anonymous wrapper captures only the WeakReference and, through the enclosing
        // instance, the executor; it holds no strong reference to the caller, which is what lets
        // the WeakHashMap key be collected.
        ProgressListener progressListenerWrapper = new ProgressListener() {
            @Override
            public void progress(final MediaProgress mediaProgress) {
                // Posting instead of calling directly moves delivery onto the executor, so the
                // caller never runs on the thread that fired the event.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Resolved when the task runs rather than when the event fired; a caller
                        // collected in between yields null and the event is dropped.
                        ProgressListener progressListener = weakReference.get();
                        if (progressListener != null) {
                            progressListener.progress(mediaProgress);
                        }
                    }
                });
            }
        };
        // The wrapper is registered before the map entry exists; an event fired in between is
        // still delivered, because the wrapper needs no map lookup.
        smpObservable.addProgressListener(progressListenerWrapper);
        progressListeners.put(progressListener, progressListenerWrapper);
    }

    /**
     * Translates the caller to the wrapper stored by addProgressListener. For a caller never added
     * here, get returns null, and null is what the wrapped observable's remove receives. The map
     * entry itself stays until its key is collected.
     */
    @Override
    public void removeProgressListener(ProgressListener progressListener) {
        smpObservable.removeProgressListener(progressListeners.get(progressListener));
    }

    /**
     * Stopped callbacks carry no data, so each task only checks the weak reference and calls
     * stopped.
     */
    @Override
    public void addStoppingListener(final Stopped stoppedListener) {
        final WeakReference<Stopped> weakReference = new WeakReference<Stopped>(stoppedListener);
        PlayerState.Stopped stoppedListenerWrapper = new PlayerState.Stopped() {
            @Override
            public void stopped() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Stopped stoppedListener = weakReference.get();
                        if (stoppedListener != null) { stoppedListener.stopped(); }

                    }
                });
            }
        };
        smpObservable.addStoppingListener(stoppedListenerWrapper);
        stoppedListeners.put(stoppedListener, stoppedListenerWrapper);
    }

    @Override
    public void removeStoppingListener(Stopped stoppedListener) {
        smpObservable.removeStoppingListener(stoppedListeners.get(stoppedListener));
    }

    /**
     * Both entering and leaving the playing state are forwarded, each as a separate executor task,
     * so the caller sees them in the order the executor runs those tasks.
     */
    @Override
    public void addPlayingListener(final Playing playing) {
        final WeakReference<Playing> weakReference = new WeakReference<Playing>(playing);
        Playing playingWrapper = new PlayerState.Playing() {
            @Override
            public void playing() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Playing playing = weakReference.get();
                        if (playing != null)
                            playing.playing();
                    }
                });
            }

            @Override
            public void leavingPlaying() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Playing playing = weakReference.get();
                        if (playing != null) {
                            playing.leavingPlaying();
                        }
                    }
                });
            }
        };
        smpObservable.addPlayingListener(playingWrapper);
        playingListeners.put(playing, playingWrapper);
    }

    /**
     * Looks up the wrapper from addPlayingListener; a caller never added yields null.
     */
    @Override
    public void removePlayingListener(Playing playing) {
        smpObservable.removePlayingListener(playingListeners.get(playing));
    }

    /**
     * Only the paused callback is forwarded, as one executor task per event.
     */
    @Override
    public void addPausedListener(final Paused paused) {
        final WeakReference<Paused> weakReference = new WeakReference<Paused>(paused);
        Paused pausedWrapper = new PlayerState.Paused() {
            @Override
            public void paused() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Paused paused = weakReference.get();
                        if (paused != null)
                            paused.paused();
                    }
                });
            }
        };
        smpObservable.addPausedListener(pausedWrapper);
        pausedListeners.put(paused, pausedWrapper);
    }

    @Override
    public void removePausedListener(Paused paused) {
        smpObservable.removePausedListener(pausedListeners.get(paused));
    }

    /**
     * The SMPError is captured when the wrapped observable reports it and handed to the caller
     * unchanged once the executor runs the task.
     */
    @Override
    public void addErrorListener(final ErrorListener errorListener) {
        final WeakReference<ErrorListener> weakReference = new WeakReference<ErrorListener>(errorListener);
        ErrorListener errorListenerWrapper = new ErrorListener() {

            @Override
            public void error(final SMPError errorMessage) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ErrorListener errorListener = weakReference.get();
                        if (errorListener != null) {
                            errorListener.error(errorMessage);
                        }
                    }
                });
            }
        };
        smpObservable.addErrorListener(errorListenerWrapper);
        errorListeners.put(errorListener, errorListenerWrapper);
    }

    @Override
    public void removeErrorListener(ErrorListener errorListener) {
        smpObservable.removeErrorListener(errorListeners.get(errorListener));
    }

    /**
     * The ended event carries no data; the wrapper only checks the weak reference before calling
     * ended.
     */
    @Override
    public void addEndedListener(final Ended endedListener) {
        final WeakReference<Ended> weakReference = new WeakReference<Ended>(endedListener);
        Ended endedListenerWrapper = new PlayerState.Ended() {
            @Override
            public void ended() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Ended endedListener = weakReference.get();
                        if (endedListener != null) {
                            endedListener.ended();
                        }
                    }
                });
            }
        };
        smpObservable.addEndedListener(endedListenerWrapper);
        endedListeners.put(endedListener, endedListenerWrapper);
    }

    @Override
    public void removeEndedListener(Ended endedListener) {
        smpObservable.removeEndedListener(endedListeners.get(endedListener));
    }

    /**
     * Each update posts its own task holding that update's MediaMetadata, so a later update does
     * not overwrite an earlier one that is still queued.
     */
    @Override
    public void addMetadataListener(final MetadataListener metadataListener) {
        final WeakReference<MetadataListener> weakReference = new WeakReference<MetadataListener>(metadataListener);
        MetadataListener metadataListenerWrapper = new MetadataListener() {
            @Override
            public void mediaUpdated(final MediaMetadata metadata) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MetadataListener metadataListener = weakReference.get();
                        if (metadataListener != null) {
                            metadataListener.mediaUpdated(metadata);
                        }
                    }
                });
            }
        };
        smpObservable.addMetadataListener(metadataListenerWrapper);
        metadataListeners.put(metadataListener, metadataListenerWrapper);
    }

    @Override
    public void removeMetadataListener(MetadataListener metadataListener) {
        smpObservable.removeMetadataListener(metadataListeners.get(metadataListener));
    }

    /**
     * As with playing, entering and leaving the loading state are two separate tasks that share
     * one weak reference.
     */
    @Override
    public void addLoadingListener(final Loading loading) {
        final WeakReference<Loading> weakReference = new WeakReference<Loading>(loading);
        Loading loadingWrapper = new PlayerState.Loading() {
            @Override
            public void loading() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Loading loading = weakReference.get();
                        if (loading != null) {
                            loading.loading();
                        }
                    }
                });
            }

            @Override
            public void leavingLoading() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Loading loading = weakReference.get();
                        if (loading != null) {
                            loading.leavingLoading();
                        }
                    }
                });
            }
        };
        smpObservable.addLoadingListener(loadingWrapper);
        loadingListeners.put(loading, loadingWrapper);
    }

    @Override
    public void removeLoadingListener(Loading loading) {
        smpObservable.removeLoadingListener(loadingListeners.get(loading));
    }

    /**
     * All four subtitle status callbacks share one WeakReference; each posts a separate task, so a
     * caller collected partway through a sequence gets none of the remaining calls.
     */
    @Override
    public void addSubtitlesStatusListener(final SubtitlesStatusListener subtitlesStatusListener) {
        final WeakReference<SubtitlesStatusListener> weakReference = new WeakReference<SubtitlesStatusListener>(subtitlesStatusListener);
        SubtitlesStatusListener subtitlesStatusListenerWrapper = new SubtitlesStatusListener() {
            @Override
            public void subtitlesAreOn() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener subtitlesStatusListener = weakReference.get();
                        if (subtitlesStatusListener != null) {
                            subtitlesStatusListener.subtitlesAreOn();
                        }
                    }
                });
            }

            @Override
            public void subtitlesAreOff() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener subtitlesStatusListener = weakReference.get();
                        if (subtitlesStatusListener != null) {
                            subtitlesStatusListener.subtitlesAreOff();
                        }
                    }
                });
            }

            @Override
            public void subtitlesAreAvailable() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener subtitlesStatusListener = weakReference.get();
                        if (subtitlesStatusListener != null) { subtitlesStatusListener.subtitlesAreAvailable(); }
                    }
                });
            }

            @Override
            public void subtitlesAreUnavailable() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SubtitlesStatusListener subtitlesStatusListener = weakReference.get();
                        if (subtitlesStatusListener != null) { subtitlesStatusListener.subtitlesAreUnavailable(); }
                    }
                });
            }
        };
        smpObservable.addSubtitlesStatusListener(subtitlesStatusListenerWrapper);
        subtitleStatusListeners.put(subtitlesStatusListener, subtitlesStatusListenerWrapper);
    }

    /**
     * Reads subtitleStatusListeners, the map filled by addSubtitlesStatusListener.
     */
    @Override
    public void removeSubtitleStatusListener(SubtitlesStatusListener subtitlesStatusListener) {
        smpObservable.removeSubtitleStatusListener(subtitleStatusListeners.get(subtitlesStatusListener));
    }

    /**
     * Each encoding update is captured in its own task and forwarded unchanged.
     */
    @Override
    public void addMediaEncodingListener(final MediaEncodingListener mediaEncodingListener) {
        final WeakReference<MediaEncodingListener> weakReference = new WeakReference<MediaEncodingListener>(mediaEncodingListener);
        MediaEncodingListener mediaEncodingListenerWrapper = new MediaEncodingListener() {
            @Override
            public void mediaEncodingUpdated(final MediaEncodingMetadata mediaEncodingMetadata) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaEncodingListener mediaEncodingListener = weakReference.get();
                        if (mediaEncodingListener != null) {
                            mediaEncodingListener.mediaEncodingUpdated(mediaEncodingMetadata);
                        }
                    }
                });
            }
        };
        smpObservable.addMediaEncodingListener(mediaEncodingListenerWrapper);
        mediaEncodingListeners.put(mediaEncodingListener, mediaEncodingListenerWrapper);
    }

    @Override
    public void removeMediaEncodingListener(MediaEncodingListener mediaEncodingListener) {
        smpObservable.removeMediaEncodingListener(mediaEncodingListeners.get(mediaEncodingListener));
    }

    /**
     * The Unprepared state's single callback is idle, forwarded as one task per event.
     */
    @Override
    public void addUnpreparedListener(final Unprepared unpreparedListener) {
        final WeakReference<Unprepared> weakReference = new WeakReference<Unprepared>(unpreparedListener);
        Unprepared unpreparedWrapper = new PlayerState.Unprepared() {
            @Override
            public void idle() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Unprepared unpreparedListener = weakReference.get();
                        if (unpreparedListener != null) {
                            unpreparedListener.idle();
                        }
                    }
                });
            }
        };
        smpObservable.addUnpreparedListener(unpreparedWrapper);
        unpreparedListeners.put(unpreparedListener, unpreparedWrapper);
    }

    @Override
    public void removeUnpreparedListener(Unprepared unpreparedListener) {
        smpObservable.removeUnpreparedListener(unpreparedListeners.get(unpreparedListener));
    }

    /**
     * Separate from addErrorListener: this wrapper implements PlayerState.Error, forwarding both
     * entering the error state with its SMPError and leaving it. It is stored in
     * errorStateListeners, not errorListeners, so each remove method finds only wrappers from its
     * own add method.
     */
    @Override
    public void addErrorStateListener(final Error errorListener) {
        final WeakReference<Error> weakReference = new WeakReference<Error>(errorListener);
        Error wrapper = new PlayerState.Error() {

            @Override
            public void leavingError() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Error errorListener = weakReference.get();
                        if (errorListener != null) {
                            errorListener.leavingError();
                        }
                    }
                });
            }

            @Override
            public void error(final SMPError errorMessage) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Error errorStateListener = weakReference.get();
                        if (errorStateListener != null) {
                            errorStateListener.error(errorMessage);
                        }
                    }
                });
            }
        };
        smpObservable.addErrorStateListener(wrapper);
        errorStateListeners.put(errorListener, wrapper);
    }

    /**
     * Looks up errorStateListeners only; a caller added through addErrorListener is not found
     * here.
     */
    @Override
    public void removeErrorStateListener(Error errorListener) {
        smpObservable.removeErrorStateListener(errorStateListeners.get(errorListener));
    }
}
