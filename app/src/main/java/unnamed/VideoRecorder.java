package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 视频录制类
 * 支持主线程录制限定时长60s的视频
 */
public class VideoRecorder implements SurfaceHolder.Callback {

    /**
     * Only one recorder exists at a time; it is created in startRecording and stopped and released
     * in stopMediaRecorder.
     */
    private MediaRecorder recorder;

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private SurfaceHolder holder;
    /**
     * State moves from 1 to 2 in prepareOutput and from 2 to 3 only in stopMediaRecorder. Nothing
     * here sets it back to 1, so a second recording goes from 3 straight to 2.
     */
    private int state = 1;           //录制状态：1-准备,2-录制,3-完成
    private int profileId = -1;
    private AudioRecordListener listener;
    private CountdownHandler handler;
    private int countdownMillis = 60 * 1000;    //倒计时时长

    //录制完成后生成的视频地址
    private String videoPath = "";
    //视频缩略图路径
    private String thumbnailPath = "";

    public VideoRecorder(SurfaceView surfaceView, AudioRecordListener listener, int profileId) {
        this.profileId = profileId;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // On API 11 and below the holder needs push buffers for the camera preview to appear on
        // the surface.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.listener = listener;
        // The no-argument Handler constructor binds to the constructing thread's Looper, so the
        // countdown ticks on that thread and the thread must have a Looper.
        handler = new CountdownHandler();
    }

    /**
     * 摧毁
     */
    public void release() {
        try {
            stopRecording();
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备录制
     *
     * @return true-准备成功，false-准备失败
     */
    private boolean prepareOutput() {
        if (camera == null) {
            openCamera();
        }
        // The file name is the calling thread's time in ms plus ".mp4". A null file abandons
        // recording with videoPath set to null.
        File video = IfengNewsApp.getResourceCacheManager().getFile(SystemClock.currentThreadTimeMillis() + ".mp4");
        if (video == null) {
            if (listener != null) {
                listener.onRecordError("抱歉，没有找到可存储视频的空间");
            }
            videoPath = null;
            stopRecording();
            return false;
        }
        videoPath = video.getAbsolutePath();
        File f = new File(videoPath);
        // A leftover file with the same name is removed so the recorder writes a fresh one.
        if (f.exists()) {
            f.delete();
        }
        thumbnailPath = null;

        // State becomes 2 before the recorder starts, so the countdown runs and stopRecording can
        // stop the recorder even if startup below fails.
        state = 2;
        countdownMillis = 60 * 1000;
        // The first tick comes after 1 s and each tick schedules the next: 60 ticks for 60 000 ms.
        handler.sendEmptyMessageDelayed(0, 1000);
        return true;
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        if (!prepareOutput()) {
            return;
        }
        try {
            // MediaRecorder can take the camera only once preview is stopped and the camera is
            // unlocked; reconnectCamera takes it back.
            camera.stopPreview();
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.reset();
            recorder.setCamera(camera);
            recorder.setPreviewDisplay(holder.getSurface());
            // MediaRecorder needs the sources set before the output format or profile. setProfile
            // sets the format and encoders, so it has to follow.
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //旧版本系统手动设置录制参数
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                setupRecorderParams();
            } else {
                CamcorderProfile camcorderProfile = getProfile();
                // Without a usable profile id, the high-quality profile of the default camera is
                // used.
                if (camcorderProfile == null) {
                    recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
                } else {
                    recorder.setProfile(camcorderProfile);
                }

            }
            // Matches the 90-degree rotation set on the camera in openCamera.
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            if (listener != null) {
                listener.onRecordError("照相机启动失败");
            }
            stopRecording();
            e.printStackTrace();
        }
    }

    private void setupRecorderParams() {
        // The output format must be set before the encoders and the video size.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        String Model = Build.MODEL;
        // Only models starting with these prefixes get H.264; all others get MPEG-4 SP.
        if ((Model.contains("GT") && Model.startsWith("GT")) || Model.startsWith("HUAWEI")) {
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        } else {
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        }
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setAudioSamplingRate(8000);
        // Same 60 s limit as the countdown.
        recorder.setMaxDuration(60 * 1000);
        // Reuses the preview size from openCamera when one was found; otherwise the recorder
        // default applies.
        if (previewWidth > 0 && previewHeight > 0) {
            recorder.setVideoSize(previewWidth, previewHeight);
        }
        recorder.setVideoEncodingBitRate(15000000);
    }

    private CamcorderProfile getProfile() {
        // -1 means no preferred profile. An id the device rejects also gives null, and both make
        // startRecording fall back to QUALITY_HIGH.
        if (profileId == -1) {
            return null;
        }

        CamcorderProfile camcorderProfile = null;
        try {
            camcorderProfile = CamcorderProfile.get(profileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camcorderProfile;
    }

    /**
     * 完成录制
     */
    public void stopRecording() {
        // Order matters: stop the recorder, then reclaim the camera, then cancel pending ticks.
        // Repeated calls stop the recorder only while state is 2.
        stopMediaRecorder();
        reconnectCamera();
        handler.removeMessages(0);
    }

    private void releaseCamera() {
        if (camera != null)

        {
            // Locks first so the camera is taken back from MediaRecorder before it is released.
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    private void reconnectCamera() {
        try {
            camera.stopPreview();
            // Regains the camera after MediaRecorder used it. On API 11 and below the camera is
            // then released, so prepareOutput opens it again for the next recording. Errors,
            // including having no open camera, are only logged.
            camera.reconnect();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                releaseCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMediaRecorder() {
        if (recorder != null && state == 2) {
            try {
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                recorder.reset();
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // State becomes 3 even when stop throws.
            state = 3;
        }
    }

    /**
     * 获取当前录制状态
     */
    public int getState() {
        return state;
    }

    private void startPreview() {
        camera.startPreview();
    }


    private void openCamera() {
        try {
            // If the default camera can't be opened, the last camera index is tried. If both fail,
            // camera stays null and setup below is skipped.
            camera = Camera.open();
        } catch (Exception e) {
            //默认摄像头打开失败时尝试最后一个摄像头
            try {
                camera = Camera.open(Camera.getNumberOfCameras() - 1);
            } catch (Exception e1) {

            }
        }

        try {
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();

            // 手机摄像头支持的分辨率
            List<Camera.Size> localSizes = parameters.getSupportedPreviewSizes();

            if (parameters != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    //自动对焦
                    List<String> focusModes = parameters.getSupportedFocusModes();
                    if (focusModes != null) {
                        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                            //优先选择支持的持续对焦测量
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                            //其次选择支持的自动对焦
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }
                    }
                }
                try {
                    if (localSizes != null && localSizes.size() >= 1) {
                        // Takes the middle entry of the supported sizes, e.g. 7 sizes gives index
                        // 3.
                        previewWidth = localSizes.get(localSizes.size() / 2).width;
                        previewHeight = localSizes.get(localSizes.size() / 2).height;
                    }
                } catch (Exception e) {
                    previewWidth = localSizes.get(0).width;
                    previewHeight = localSizes.get(0).height;
                    e.printStackTrace();
                } finally {
                    // Applied only when a size was found; zero keeps the camera default.
                    if (previewWidth > 0 && previewHeight > 0) {
                        parameters.setPreviewSize(previewWidth, previewHeight);
                    }
                }
                // Rotation applies to captured output and display orientation turns the on-screen
                // preview. Both are 90 degrees, matching setOrientationHint in startRecording.
                parameters.setRotation(90); //设置旋转角度
                camera.setParameters(parameters);
            }

            camera.setDisplayOrientation(90); // 默认旋转90度
            camera.setPreviewDisplay(holder);
            startPreview();
        } catch (Exception e) {
            if (listener != null) {
                listener.onRecordError("照相机启动失败");
            }
            // Paths are cleared on failure so getThumbnail returns null.
            videoPath = null;
            thumbnailPath = null;
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera opens and preview starts only once the surface exists, since
        // setPreviewDisplay needs a created surface.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Unregisters so this instance gets no further callbacks. Errors, such as having no open
        // camera, are ignored.
        holder.removeCallback(this);
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
        }
    }

    /**
     * 获取缩略图
     */
    public Bitmap getThumbnail() {
        // The thumbnail is built from the video file on every call; returns null when there is no
        // video path.
        if (!TextUtils.isEmpty(videoPath)) {
            return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        return null;
    }

    /**
     * 获取视频保存路径
     */
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * 获取缩略图路径
     */
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void saveThumbnail(Bitmap videoThumbnail) {
        if (videoThumbnail == null) {
            return;
        }
        try {
            // JPEG at quality 80 in the cache, named by thread time. thumbnailPath changes only
            // when a file was obtained and nothing threw.
            File image = IfengNewsApp.getResourceCacheManager().getFile(SystemClock.currentThreadTimeMillis() + ".jpg");
            if (image == null) {
                return;
            }
            FileOutputStream out = new FileOutputStream(image);
            if (videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                out.flush();
                out.close();
            }
            thumbnailPath = image.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CountdownHandler extends Handler {

        private CountdownHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Ticks stop once recording has left state 2.
            if (state != 2) {
                return;
            }
            countdownMillis -= 1000;
            // For example, after 50 ticks 60 000 becomes 10 000 and the tip fires once.
            if (countdownMillis / 1000 == 10 && listener != null) {
                //剩余10s开始倒计时
                listener.onRecordFailed("剩余拍摄时间10s");
            }
            if (listener != null) {
                listener.onDurationChanged(countdownMillis);
            }
            // At 0 the listener is told; the recorder itself is not stopped here.
            if (countdownMillis == 0) {
                if (listener != null) {
                    listener.onMaxDurationReached();
                }
                handler.removeMessages(0);
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

}
