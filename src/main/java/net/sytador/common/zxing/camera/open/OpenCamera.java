package net.sytador.common.zxing.camera.open;

import android.hardware.Camera;

/**
 * An opened device camera with the facing and the mounting rotation (in degrees) it reported.
 */
public final class OpenCamera {

    public enum Facing {
        BACK, FRONT
    }

    private final int index;
    private final Camera camera;
    private final Facing facing;
    private final int orientation;

    private OpenCamera(int index, Camera camera, Facing facing, int orientation) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    /**
     * Opens the first camera with the given facing (Camera.CameraInfo.CAMERA_FACING_BACK or
     * CAMERA_FACING_FRONT), or the first camera of all when none has it.
     *
     * @return null when the device has no camera
     */
    public static OpenCamera open(int cameraFacing) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            return null;
        }

        int index = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == cameraFacing) {
                index = i;
                break;
            }
        }
        Camera.getCameraInfo(index, cameraInfo);

        Camera camera = Camera.open(index);
        if (camera == null) {
            return null;
        }
        Facing facing = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Facing.FRONT : Facing.BACK;
        return new OpenCamera(index, camera, facing, cameraInfo.orientation);
    }

    public int getIndex() {
        return index;
    }

    public Camera getCamera() {
        return camera;
    }

    public Facing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + index + " : " + facing + ',' + orientation;
    }
}
