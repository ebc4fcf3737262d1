/*
 * Declares add and remove pairs for four activity events. Each event has its own single-method
 * listener interface that an implementation calls when that event happens.
 */
package uk.co.quarator.smpan;

/**
 * Rotate, pause, resume and finish notifications for the activity that shows a player.
 */
public interface ActivityCallbacks {

    void addRotationListener(Rotate rotateListener);

    void removeRotationListener(Rotate rotateListener);

    void addPauseListener(Pause pauseListener);

    void removePauseListener(Pause pauseListener);

    void addResumeListener(Resume resumeListener);

    void removeResumingListener(Resume resumeListener);

    void addFinishListener(Finish finishListener);

    void removeFinishListener(Finish finishListener);

    interface Rotate {
        void rotate();
    }

    interface Pause {
        void pause();
    }

    interface Resume {
        void resume();
    }

    interface Finish {
        void finish();
    }
}
