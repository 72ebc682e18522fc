// Stand-in for the panorama (360-degree video) engine's library object and its builder, under the
// scrambled name the app calls it by (IfengPanoVideoView). The engine that maps the video onto a
// sphere and turns it with the phone or the finger is not rebuilt: this stand-in keeps the
// settings the app hands it, gives the GLSurfaceView a renderer that clears it to black, hands the
// app a video Surface (over a SurfaceTexture made on the GL thread, so the video decodes and its
// sound plays while no picture is drawn), tells the app of the first video frame, and reports a
// tap on the view to the gesture listener. Called members only.
package unnamed;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class qm {

    /**
     * Hands the app the Surface the video is to be decoded into.
     */
    public interface SurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    /**
     * Told when a display or interactive mode cannot run on this phone.
     */
    public interface NotSupportCallback {
        void onNotSupport(int mode);
    }

    /**
     * Told of a tap on the panorama.
     */
    public interface GestureListener {
        void onClick(MotionEvent e);
    }

    /**
     * The app's own projection for a mode; null leaves the engine's sphere.
     */
    public interface ProjectionFactory {
        Object createProjection(int mode);
    }

    /**
     * The starting camera position of each eye (index 0 left, 1 right).
     */
    public interface DirectorFactory {
        rf createDirector(int index);
    }

    /**
     * Told when the first video frame reaches the engine after a Surface was handed over.
     */
    public interface FrameListener {
        void onFirstFrame();
    }

    private final Activity activity;
    private int displayMode;
    private int interactiveMode;
    private boolean pinchEnabled;
    private boolean gestureEnabled;
    private SurfaceReadyCallback surfaceCallback;
    private NotSupportCallback notSupportCallback;
    private GestureListener gestureListener;
    private ProjectionFactory projectionFactory;
    private DirectorFactory directorFactory;
    private rc distortion;
    private FrameListener frameListener;
    private GLSurfaceView surfaceView;
    private SurfaceTexture videoTexture;
    private boolean firstFrameSeen;

    private qm(Activity activity) {
        this.activity = activity;
    }

    /**
     * A builder for the given page.
     */
    public static qm b(Activity activity) {
        return new qm(activity);
    }

    /**
     * display mode (101 one picture, 102 two pictures side by side for glasses)
     */
    public qm a(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    /**
     * interactive mode (1 phone motion, 2 touch, 3 both)
     */
    public qm b(int interactiveMode) {
        this.interactiveMode = interactiveMode;
        return this;
    }

    /**
     * pinch to zoom
     */
    public qm a(boolean pinchEnabled) {
        this.pinchEnabled = pinchEnabled;
        return this;
    }

    /**
     * gestures on the picture
     */
    public qm b(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
        return this;
    }

    public qm a(SurfaceReadyCallback callback) {
        this.surfaceCallback = callback;
        return this;
    }

    public qm a(NotSupportCallback callback) {
        this.notSupportCallback = callback;
        return this;
    }

    public qm a(GestureListener listener) {
        this.gestureListener = listener;
        return this;
    }

    public qm a(ProjectionFactory factory) {
        this.projectionFactory = factory;
        return this;
    }

    public qm a(rc distortion) {
        this.distortion = distortion;
        return this;
    }

    public qm a(DirectorFactory factory) {
        this.directorFactory = factory;
        return this;
    }

    /**
     * Builds the library on the given view: a renderer that clears it, the video Surface once
     * the GL surface exists, taps reported to the gesture listener.
     */
    public qm a(GLSurfaceView view) {
        this.surfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                createVideoSurface();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                                && gestureListener != null) {
                            gestureListener.onClick(event);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        return this;
    }

    private void createVideoSurface() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        if (videoTexture != null) {
            videoTexture.release();
        }
        videoTexture = new SurfaceTexture(textures[0]);
        firstFrameSeen = false;
        videoTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (!firstFrameSeen) {
                    firstFrameSeen = true;
                    if (frameListener != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                frameListener.onFirstFrame();
                            }
                        });
                    }
                }
            }
        });
        final Surface surface = new Surface(videoTexture);
        if (surfaceCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    surfaceCallback.onSurfaceReady(surface);
                }
            });
        }
    }

    /**
     * Listens for the first video frame.
     */
    public void a(FrameListener listener) {
        this.frameListener = listener;
    }

    /**
     * The page turned: the picture is laid out again with the view.
     */
    public void a(Activity activity) {
        if (surfaceView != null) {
            surfaceView.requestLayout();
        }
    }

    /**
     * Switches the display mode while playing (101 one picture, 102 glasses).
     */
    public void a(Activity activity, int displayMode) {
        this.displayMode = displayMode;
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }
}
