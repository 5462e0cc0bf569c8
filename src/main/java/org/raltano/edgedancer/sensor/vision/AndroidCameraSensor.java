/*
 * Camera sensor whose output is the latest frame given to cacheOutput, redrawn into a
 * targetSize-by-targetSize ARGB_8888 bitmap; currentOutput returns null until the first frame
 * arrives. Each conversion also stores the inverse transform, so getCropToFrameTransform lets
 * callers map positions in the square back onto the original frame.
 */
package org.raltano.edgedancer.sensor.vision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import org.raltano.edgedancer.intelligence.tensorflow.util.ImageUtils;
import org.raltano.edgedancer.sensor.GeneralSensor;

public class AndroidCameraSensor extends GeneralSensor<Bitmap> {

    private Bitmap imageCache;

    private Matrix cropToFrameTransform;

    /**
     * Side length in pixels of the square bitmap that every frame is drawn into.
     */
    private int targetSize;

    public AndroidCameraSensor(int targetSize){
        this.targetSize = targetSize;
    }

    /**
     * Each call replaces both the cached square and the inverse transform, and the conversion runs
     * on the caller's thread.
     */
    public void cacheOutput(Bitmap image){
        imageCache = convertPic(image);
    }

    private Bitmap convertPic(Bitmap bitmap){

        int sensorOrientation = 0;
        boolean MAINTAIN_ASPECT = false;

        final Matrix frameToCropTransform =
                ImageUtils.getTransformationMatrix(
                        bitmap.getWidth(), bitmap.getHeight(),
                        targetSize, targetSize,
                        sensorOrientation, MAINTAIN_ASPECT);
        cropToFrameTransform = new Matrix();
        // The inverse maps positions in the square back to the source frame's coordinates.
        frameToCropTransform.invert(cropToFrameTransform);

        Bitmap croppedBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        // The whole source frame is drawn through the forward transform into the new square.
        canvas.drawBitmap(bitmap, frameToCropTransform, null);

        return croppedBitmap;
    }

    @Override
    public boolean isValid() {
        //TODO 應該要檢查imageCache的值。

        return true;
    }

    @Override
    public Bitmap currentOutput() {
        return imageCache;
    }

    public Matrix getCropToFrameTransform(){
        return cropToFrameTransform;
    }
}
