// Stand-in for CameraView 1.x (a device camera): listener for captured pictures.
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    /** Called on the main looper with the JPEG bytes of a captured picture. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
