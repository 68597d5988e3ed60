/*
 * Plays a 700 ms flip between two views by turning about the vertical axis through the view's
 * center. From the midpoint on, it hides the first view and shows the second. reverse swaps the
 * two views and flips the turning direction.
 */
package garnera.products.apps.vybonaudioplayer.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation
{
    private View fromView;
    private View toView;
    private float centerX;
    private float centerY;
    private Camera camera;

    private boolean forward = true;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;

        this.setDuration(700);
        this.setFillAfter(false);
        this.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        forward = false;
        View switchView = toView;
        toView = fromView;
        fromView = switchView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2;
        centerY = height / 2;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float depthZ;
        // The PI factors cancel, so this is degrees: a time of 0.25 gives 45. From 0.5 on, 180 is
        // taken off, so 0.75 gives -45.
        depthZ = (float)(interpolatedTime * Math.PI * 180/Math.PI);
        if (interpolatedTime >= 0.5f) {
            depthZ -= 180.f;
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }
        if(forward)
            depthZ = -depthZ;
        final Matrix matrix = t.getMatrix();
        camera.save();
        // This pushes the view back by twice the angle, so the depth peaks at 180 at the midpoint
        // and is 0 at both ends.
        camera.translate(0.f, 0.f, Math.abs(depthZ) * 2);
        camera.getMatrix(matrix);
        camera.rotateY(depthZ);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the center to the origin first and back afterwards makes the turn pivot on the
        // view's center.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
