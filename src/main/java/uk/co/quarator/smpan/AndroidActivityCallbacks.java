/*
 * Turns Android lifecycle and configuration callbacks for one activity into rotate, pause, resume
 * and finish notifications for registered listeners. The constructor resolves the activity behind
 * the given context and registers an inner callback object application-wide; that object filters
 * activity events to the captured activity and dispatches through the outer class's private
 * methods. A stop becomes finish when the activity is finishing and pause otherwise, while every
 * configuration change becomes rotate. The activity is held weakly, so this object does not keep
 * it alive.
 */
package uk.co.quarator.smpan;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidActivityCallbacks implements uk.co.quarator.smpan.ActivityCallbacks {
    /**
     * Copy-on-write lists let listeners add or remove listeners during dispatch; each loop
     * iterates over the list as it was when iteration began.
     */
    private List<Rotate> rotationListeners = new CopyOnWriteArrayList<Rotate>();
    private List<Pause> pauseListeners = new CopyOnWriteArrayList<Pause>();
    private List<Resume> resumeListeners = new CopyOnWriteArrayList<Resume>();
    private List<Finish> finishListeners = new CopyOnWriteArrayList<Finish>();
    private CallbackImpl callbackImplementation;

    public AndroidActivityCallbacks(Context context) {
        // The context's application context must be an Application, or the cast in CallbackImpl
        // throws ClassCastException.
        callbackImplementation = new CallbackImpl(context, this);
    }

    @Override
    public void addRotationListener(Rotate rotateListener) {
        // Null listeners are ignored; adding the same listener twice makes it fire twice per
        // event.
        if (rotateListener != null) {
            rotationListeners.add(rotateListener);
        }
    }

    @Override
    public void removeRotationListener(Rotate rotateListener) {
        if (rotateListener != null) {
            rotationListeners.remove(rotateListener);
        }
    }

    @Override
    public void addPauseListener(Pause pauseListener) {
        if (pauseListener != null) {
            pauseListeners.add(pauseListener);
        }
    }

    @Override
    public void removePauseListener(Pause pauseListener) {
        if (pauseListener != null) {
            pauseListeners.remove(pauseListener);
        }
    }

    @Override
    public void addResumeListener(Resume resumeListener) {
        if (resumeListener != null) {
            resumeListeners.add(resumeListener);
        }
    }

    @Override
    public void removeResumingListener(Resume resumeListener) {
        if (resumeListener != null) {
            // Each remove drops only the first occurrence, so these two calls remove up to two
            // registrations of the listener.
            resumeListeners.remove(resumeListener);
            resumeListeners.remove(resumeListener);
        }
    }

    @Override
    public void addFinishListener(Finish finishListener) {
        if (finishListener != null) {
            finishListeners.add(finishListener);
        }
    }

    @Override
    public void removeFinishListener(Finish finishListener) {
        if (finishListener != null) {
            finishListeners.remove(finishListener);
        }
    }

    /**
     * Listeners are called in registration order.
     */
    private void pause() {
        for (Pause pauseListener : pauseListeners) {
            pauseListener.pause();
        }
    }

    private void resume() {
        for (Resume resumeListener: resumeListeners) {
            resumeListener.resume();
        }
    }

    private void rotate() {
        for (Rotate rotateListener: rotationListeners) {
            rotateListener.rotate();
        }
    }

    private void finish() {
        for (Finish finishListener: finishListeners) {
            finishListener.finish();
        }
    }


    private static class ActivityFromCurrentContext {
        private WeakReference<Activity> activity;

        public ActivityFromCurrentContext(Context context) {
            storeActivity(getParentActivity(context));
        }

        /**
         * Walks ContextThemeWrapper base contexts until an Activity is found; any other context
         * type ends the walk with null.
         */
        private Activity getParentActivity(Context context) {
            return
                    context instanceof Activity
                            ? (Activity) context
                            : context instanceof ContextThemeWrapper
                            ? getParentActivity(((ContextThemeWrapper) context).getBaseContext())
                            : null;
        }

        private void storeActivity(Context context) {
            // The weak reference lets the activity be garbage collected; a null activity is stored
            // as a reference to null.
            activity = new WeakReference<Activity>((Activity)context);
        }

        private boolean matches(Activity otherActivity) {
            // False when no activity was found or it has been collected, so events are then
            // ignored; the argument must be non-null because equals is called on it.
            Activity thisActivity = activity.get();

            return (thisActivity != null && otherActivity.equals(thisActivity));

        }
    }


    /**
     * Registers and manages Android activity lifecycle callbacks.
     */
    private static class CallbackImpl
            implements Application.ActivityLifecycleCallbacks, ComponentCallbacks
    {
        private ActivityFromCurrentContext activity;
        private AndroidActivityCallbacks activityCallbacks;

        CallbackImpl(Context context, AndroidActivityCallbacks activityCallbacks)
        {
            activity = new ActivityFromCurrentContext(context);
            this.activityCallbacks = activityCallbacks;

            // Registration is app-wide, so callbacks arrive for every activity and are filtered
            // through matches.
            Context applicationContext = context.getApplicationContext();
            applicationContext.registerComponentCallbacks(this);
            ((Application)applicationContext).registerActivityLifecycleCallbacks(this);
        }

        /* ActivityLifecycleCallBacks methods: */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) { }
        @Override
        public void onActivityStarted(Activity activity) { }
        @Override
        public void onActivityResumed(Activity thatActivity) {
            if (this.activity.matches(thatActivity)) {
               activityCallbacks.resume();
            }
        }
        @Override
        public void onActivityPaused(Activity thatActivity) { }
        @Override
        public void onActivityStopped(Activity activity) {
            // Pause and finish are driven by the stop event; onActivityPaused does nothing.
            if ( this.activity.matches(activity) ) {
                // isFinishing separates leaving for good (finish) from going to the background
                // (pause).
                if (this.activity.activity.get().isFinishing()) {
                    activityCallbacks.finish();
                }
                else {
                    activityCallbacks.pause();
                }
            }
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
        /**
         * The captured activity's end releases the app-wide registrations made at construction.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            if (this.activity.matches(activity)) {
                Context applicationContext = activity.getApplicationContext();
                // Component callbacks are removed too, so rotate notifications also stop from here
                // on.
                applicationContext.unregisterComponentCallbacks(this);
                ((Application)applicationContext).unregisterActivityLifecycleCallbacks(this);
            }
        }

        /* ComponentCallbacks methods: */
        @Override
        public void onConfigurationChanged(android.content.res.Configuration configuration) {
            // Fires for any configuration change, not only orientation, and whichever activity is
            // in front.
            activityCallbacks.rotate();
        }

        @Override
        public void onLowMemory() { }
    }
}
