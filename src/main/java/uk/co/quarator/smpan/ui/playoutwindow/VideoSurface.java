/*
 * A TextureView that wraps its SurfaceTexture in an android.view.Surface and reports that Surface
 * to one SurfaceStateListener. Android drives the texture callbacks, while addSurfaceStateListener
 * may be called before or after the surface exists, because a late listener is told at once about
 * a surface already created. On destruction the listener hears detached, then the Surface is
 * released and the field cleared.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public final class VideoSurface extends TextureView implements TextureView.SurfaceTextureListener {


    private PlayoutWindowScene.SurfaceStateListener surfaceStateListener;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private static final String TAG = VideoSurface.class.getSimpleName();
    /**
     * Counts instances constructed in this process; each view takes the next value into count to
     * tag its log lines.
     */
    private static int COUNT;
    private int count = ++COUNT;

    public VideoSurface(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Replaces any earlier listener rather than adding to a list, so only the most recent one
     * receives callbacks.
     */
    public final void addSurfaceStateListener(PlayoutWindowScene.SurfaceStateListener listener) {
        Log.d(TAG, count + " addSurfaceStateListener");
        surfaceStateListener = listener;
        if (surface != null) {
            listener.attached(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, count + " onSurfaceTextureAvailable " + surfaceTexture + " w:" + width + " h: " + height);
        // The identity check skips a repeated callback for the texture already wrapped, so the
        // listener is not told about a second Surface for the same texture.
        if (this.surfaceTexture != surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
            this.surface = new Surface(surfaceTexture);
            if (surfaceStateListener != null) {
                surfaceStateListener.attached(surface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        Log.d(TAG, count + " onSurfaceTextureSizeChanged " + surfaceTexture + " w:" + width + " h: " + height);
        // A size change that arrives with a different texture is handled like a new one; for the
        // same texture only the log line is written.
        if (this.surfaceTexture != surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
            this.surface = new Surface(surfaceTexture);
            if (surfaceStateListener != null) {
                surfaceStateListener.attached(surface);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, count + " onSurfaceTextureDestroyed " + surfaceTexture);
        if (surfaceStateListener != null) {
            surfaceStateListener.detached(surface);
        }
        // Releasing frees the Surface's resources, and nulling it stops a listener added later
        // from being handed a released surface.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself, since nothing
        // will render into it after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
}
