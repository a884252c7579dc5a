/*
 * Declares the controls for a video session: pausing and resuming capture, switching and probing
 * the camera, muting, first-frame tracking, attaching and swapping surface views, and reading
 * remote frame size, round-trip time, traffic and status text.
 */
package com.priveria.yy.sdk.outlet;

import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

public interface VideoController {
    void checkConnect();

    boolean switchCamera();

    boolean isCameraUsable();

    boolean isCameraSwitchable();

    int getVideoRTT();

    int getNetworkVideoTraffic();

    void pauseCapture();

    void resumeCapture();

    boolean isCapturePaused();

    void muteVideo();

    void unmuteVideo();

    void clearFirstIFrameFlag();

    boolean IsFirstFrameArrived();

    boolean IsPreviewInFront();

    void setSurfaceView(SurfaceView surfaceH263, GLSurfaceView surfaceI420, GLSurfaceView preview);

    void setViewBorderWidth(GLSurfaceView view, int width);

    int getRemoteWidth();

    int getRemoteHeight();

    void switchViews();

    void getVideoStatusInfo(StringBuilder info);
}
