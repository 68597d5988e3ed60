/*
 * Draws a knob from a background image, a rotor image and a label, and turns touches into either
 * an on/off toggle or a rotation percentage. Touch events pass through a GestureDetector back into
 * this class. onDown stores a start angle, onSingleTapUp toggles when the tap ended near that
 * angle, and onScroll turns the rotor and reports a percentage. All three handlers use
 * cartesianToPolar, and the rotor never enters a dead zone between 150 and 210 degrees.
 */
package garnera.products.apps.vybonaudioplayer.utilities;

import garnera.products.apps.vybonaudioplayer.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RoundKnobButton extends RelativeLayout implements GestureDetector.OnGestureListener {

	private boolean mState = false;
	private ImageView ivRotor;
	private RoundKnobButtonListener m_listener;
	private Bitmap bmpRotorOn;
	private Bitmap bmpRotorOff;
	private GestureDetector gestureDetector;
	private int m_nWidth;
	private int m_nHeight;
	private float mAngleDown;
	private float mAngleUp;

	public interface RoundKnobButtonListener {
		public void onStateChange(boolean newstate);

		public void onRotate(int percentage);
	}

	/**
	 * Gives the angle in degrees, clockwise from the top, between -180 and 180. Callers pass 1
	 * minus each coordinate fraction, so a touch at the right middle gives atan2(-0.5, 0) = -90,
	 * which is negated to 90, and the left middle gives -90.
	 */
	private float cartesianToPolar(float x, float y) {
		return (float) -Math.toDegrees(Math.atan2(x - 0.5f, y - 0.5f));
	}

	public void SetListener(RoundKnobButtonListener l) {
		m_listener = l;
	}

	public void SetState(boolean newstate) {
		mState = newstate;

		if (mState) {
			ivRotor.setImageBitmap(bmpRotorOn);
		} else {
			ivRotor.setImageBitmap(bmpRotorOff);
		}
	}

	public RoundKnobButton(Context context, int nBackgroundID, int nKnobOnID,
			int nKnobOffID, int size, int nInset, String strLabel) {

		super(context);

		m_nHeight = nInset;
		m_nWidth = size;
		// Background
		ImageView ivBack = new ImageView(context);
		ivBack.setImageResource(nBackgroundID);
		ivBack.setId(R.id.button_back);
		LayoutParams lpBack = new LayoutParams(size, nInset);
		lpBack.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(ivBack, lpBack);

		// Prepare the Rotors
		Bitmap backRotorOn = BitmapFactory.decodeResource(context
				.getResources(), nKnobOnID);
		Bitmap backRotorOff = BitmapFactory.decodeResource(context
				.getResources(), nKnobOffID);
		// Both factors come from the on bitmap and also scale the off bitmap, so the off image
		// ends at size by nInset only when its pixel size matches the on image.
		float scaleWidth = ((float) size) / backRotorOn.getWidth();
		float scaleHeight = ((float) nInset) / backRotorOn.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		bmpRotorOn = Bitmap.createBitmap(backRotorOn, 0, 0, backRotorOn
				.getWidth(), backRotorOn.getHeight(), matrix, true);
		bmpRotorOff = Bitmap.createBitmap(backRotorOff, 0, 0, backRotorOff
				.getWidth(), backRotorOff.getHeight(), matrix, true);

		// Knob
		ivRotor = new ImageView(context);

		ivRotor.setImageBitmap(bmpRotorOn);
		LayoutParams lpKnob = new LayoutParams(size, nInset);
		lpKnob.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(ivRotor, lpKnob);

		// Label
		TextView tvLabel = new TextView(context);
		tvLabel.setText(strLabel);
		tvLabel.setGravity(Gravity.CENTER_HORIZONTAL);
		LayoutParams lpLabel = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
		lpLabel.addRule(RelativeLayout.BELOW, R.id.button_back);
		addView(tvLabel, lpLabel);

		// Shows the initial off image, replacing the on bitmap set on the rotor above.
		SetState(mState);

		gestureDetector = new GestureDetector(getContext(), this);
	}

	@SuppressWarnings("deprecation") @Override
	public boolean onTouchEvent(MotionEvent motion) {
		boolean result = gestureDetector.onTouchEvent(motion);
		if (result)
			return true;
		else
			return super.onTouchEvent(motion);
	}

	public boolean onDown(MotionEvent ev) {

		mAngleDown = cartesianToPolar(1.f - ev.getX() / getWidth(), 1.f
				- ev.getY() / getHeight());
		// Returning true claims the gesture, so the later move and up events reach the detector.
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		mAngleUp = cartesianToPolar(1.f - e.getX() / getWidth(), 1.f
				- e.getY() / getHeight());
		if (!(Float.isNaN(mAngleDown) || Float.isNaN(mAngleUp))) {
			// Toggles only when the tap ended within 10 degrees of its start angle, and the
			// listener is told the new state after the image has changed.
			if (Math.abs(mAngleUp - mAngleDown) < 10.0f) {
				SetState(!mState);
				if (m_listener != null) {
					m_listener.onStateChange(mState);
				}
			}

		}

		return true;
	}

	public void setRotorPosAngle(float angle) {
		// Ignores angles strictly between 150 and 210. Values above 180 are made signed, so 300
		// rotates by -60.
		if ((angle >= 210.0f) || (angle <= 150.0f)) {
			if (angle > 180)
				angle = angle - 360;

			Matrix matrix = new Matrix();
			ivRotor.setScaleType(ImageView.ScaleType.MATRIX); // required
			matrix.postRotate(angle, m_nWidth / 2, m_nHeight / 2);
			ivRotor.setImageMatrix(matrix);
		}

	}

	public void setRotorPercentage(int percent) {

		// Maps percent onto -150 to 150 degrees: 50 gives 0 and 100 gives 150, while 0 gives 210,
		// which setRotorPosAngle turns back into -150. Values from 101 to 119 fall in the dead
		// zone and change nothing.
		int nAngle = percent * 3 - 150;
		if (nAngle < 0) {
			nAngle = percent * 3 + 210;
		}

		setRotorPosAngle(nAngle);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float angleNow = cartesianToPolar(1.f - e2.getX() / getWidth(), 1.f
				- e2.getY() / getHeight());

		if (!Float.isNaN(angleNow)) {
			float anglePos = angleNow;
			if (anglePos < 0) {
				anglePos += 360;
			}
			if ((anglePos > 210.0f) || (anglePos < 150.0f)) {

				setRotorPosAngle(anglePos);

				// percentage is derived from the signed angle
				int nTemp = (int) ((angleNow + 150.0f) / 3.0f);

				// The signed angle here is strictly between -150 and 150, so nTemp runs from 0 to
				// 99: -149 gives 0, 0 gives 50 and 90 gives 80.
				if (m_listener != null) {
					m_listener.onRotate((nTemp));
				}
				return true;
			}
			return false;
		} else
			return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}
}
