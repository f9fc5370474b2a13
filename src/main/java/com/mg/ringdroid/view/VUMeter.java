/*
 * Draws the latest amplitude as a horizontal rounded bar. setMaxAmplitude stores the value and
 * invalidates, and onDraw turns it into an angle and then the angle into a bar length.
 */
package com.mg.ringdroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mg.ringdroid.R;

/**
 * VUMeter only displays the realtime amplitude.
 */
public class VUMeter extends View {

  static final long ANIMATION_INTERVAL = 70;
  static final float SHADOW_OFFSET = 2.0f;
  static final float PIVOT_Y_OFFSET = 10.0f;
  static final float PIVOT_RADIUS = 3.5f;
  static final float SURGE_STEP = 0.35f;
  static final float DROPOFF_STEP = 0.18f;

  int mState;
  int mMaxAmplitude;
  float mCurrentAngle;

  Paint mPaint;
  RectF mRectF;


  public VUMeter(Context context) {
    super(context);
    init(context);
  }

  public VUMeter(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(getResources().getColor(R.color.navigation_background_color));
    mRectF = new RectF();
    mCurrentAngle = 0.0f;

  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The angle starts at π/8, adds up to 3π/4 in proportion to amplitude/32768, and is capped at
    // 7π/8.
    float target = (float) (Math.PI * 0.125);
    if (mMaxAmplitude != 0) {
      target += 3 * Math.PI * 0.25 * ((float) mMaxAmplitude / (float) 32768);
    }
    mCurrentAngle = target;
    mCurrentAngle = Math.min((float) (Math.PI * 0.875), mCurrentAngle);

    // Bar length follows the cosine of the needle angle
    float width = getWidth();
    float height = 15;
    float top = (getHeight() - height)/2;
    // Example with width 200: amplitude 0 gives cos(π/8)≈0.924, hw≈175.6, so the bar ends near
    // 24.4. Amplitude 16384 reaches π/2, hw 0, giving a full-width bar. Larger values give a
    // negative cosine, which is clamped, so the bar stays full width.
    float w2 = (width * 19) / 20;
    float hw = (float) (w2 * Math.cos(mCurrentAngle));
    if (hw < 0) {
      hw = 0;
    }
    float left = width - hw;

    mRectF.set(0, top, left, top + height);
    canvas.drawRoundRect(mRectF, 4, 4, mPaint);
  }

  public void setMaxAmplitude(int state,int amplitude) {

      mState = state;
      mMaxAmplitude = amplitude;

    invalidate();
  }

}
