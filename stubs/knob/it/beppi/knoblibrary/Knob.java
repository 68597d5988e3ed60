package it.beppi.knoblibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the knob view of the knob library (it.beppi.knoblibrary), which no registry
 * serves. It keeps only what the app calls: a rotary view with a whole-number state from 0 to
 * numberOfStates - 1, changed by touch or by setState, each change told to the OnStateChanged
 * listener. It draws a plain circle with an indicator line pointing at the state.
 *
 * The states sweep 300 degrees clockwise, from 150 degrees left of the top to 150 degrees right
 * of it. Touching or dragging on the knob turns it to the state under the finger.
 */
public class Knob extends View {

    /**
     * 241 states (0..240): the wet and dry knobs send state - 120 as dB, so they reach -120 to
     * +120 dB with 0 dB at state 120.
     */
    private static final int DEFAULT_NUMBER_OF_STATES = 241;
    private static final float SWEEP_DEGREES = 300f;

    private int numberOfStates = DEFAULT_NUMBER_OF_STATES;
    private int state = 0;
    private boolean showBalloonValues = true;
    private OnStateChanged onStateChanged;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnStateChanged {
        void onState(int state);
    }

    public Knob(Context context) {
        super(context);
        init();
    }

    public Knob(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.GRAY);
        indicatorPaint.setStyle(Paint.Style.STROKE);
        indicatorPaint.setColor(0xFFFF8C00);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStateChanged(OnStateChanged onStateChanged) {
        this.onStateChanged = onStateChanged;
    }

    /**
     * Whether the current state is written in the middle of the knob.
     */
    public void setShowBalloonValues(boolean showBalloonValues) {
        this.showBalloonValues = showBalloonValues;
        invalidate();
    }

    public int getState() {
        return state;
    }

    /**
     * Moves to newState, kept within 0..numberOfStates - 1, and tells the listener even when the
     * state is unchanged.
     */
    public void setState(int newState) {
        state = clamp(newState);
        invalidate();
        if (onStateChanged != null) {
            onStateChanged.onState(state);
        }
    }

    /**
     * At least 2; the current state is kept within the new range without telling the listener.
     */
    public void setNumberOfStates(int numberOfStates) {
        this.numberOfStates = Math.max(2, numberOfStates);
        state = clamp(state);
        invalidate();
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(numberOfStates - 1, value));
    }

    /**
     * The indicator's angle for a state, in degrees clockwise from the top.
     */
    private float angleOfState(int value) {
        return -SWEEP_DEGREES / 2 + SWEEP_DEGREES * value / (numberOfStates - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a surrounding pager or list from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                turnTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                turnTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                turnTo(event.getX(), event.getY());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Turns to the state under the point; the listener hears only a change of state.
     */
    private void turnTo(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (dx == 0 && dy == 0) {
            return;
        }
        // Clockwise from the top, -180..180.
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        angle = Math.max(-SWEEP_DEGREES / 2, Math.min(SWEEP_DEGREES / 2, angle));
        int newState = clamp((int) Math.round((angle + SWEEP_DEGREES / 2) / SWEEP_DEGREES * (numberOfStates - 1)));
        if (newState != state) {
            setState(newState);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        if (radius <= 0) {
            return;
        }
        circlePaint.setStrokeWidth(radius * 0.08f);
        indicatorPaint.setStrokeWidth(radius * 0.1f);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        double angle = Math.toRadians(angleOfState(state));
        float sin = (float) Math.sin(angle);
        float cos = (float) Math.cos(angle);
        canvas.drawLine(centerX + sin * radius * 0.4f, centerY - cos * radius * 0.4f,
                centerX + sin * radius * 0.85f, centerY - cos * radius * 0.85f, indicatorPaint);

        if (showBalloonValues) {
            textPaint.setTextSize(radius * 0.35f);
            canvas.drawText(Integer.toString(state), centerX,
                    centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
