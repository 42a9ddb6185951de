// Stand-in for ExoPlayer 2's SphericalGLSurfaceView (com.google.android.exoplayer2:exoplayer-ui), which
// no registry here serves. The stand-in PlayerView has no video surface, so none is ever made.
package com.google.android.exoplayer2.ui.spherical;

import android.content.Context;
import android.opengl.GLSurfaceView;

public final class SphericalGLSurfaceView extends GLSurfaceView {

    private SphericalGLSurfaceView(Context context) {
        super(context);
    }

    public void setUseSensorRotation(boolean useSensorRotation) {
    }
}
