// Stand-in for CameraView 1.x (a device camera): a placeholder preview that "captures" a generated JPEG.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY); // placeholder preview
    }

    /**
     * Only sets a flag: no device camera is opened, unlike CameraView, whose start() opens the
     * camera.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /** Delivers a JPEG of a placeholder frame to the listeners on the main looper; ignored while stopped. */
    public void capturePicture() {
        if (!started) return;
        // A generated 640x480 placeholder image stands in for a real camera capture.
        final byte[] jpeg = placeholderJpeg();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener l : new ArrayList<>(listeners)) l.onPictureTaken(jpeg);
            }
        });
    }

    private static byte[] placeholderJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(320, 240, 100, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
