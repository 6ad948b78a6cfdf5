/*
 * Draws an arc-shaped progress indicator. Progress is a percentage mapped onto sweepAngle degrees
 * from startAngle, drawn clockwise or counterclockwise. onDraw first paints the part not yet
 * reached with drawGradientProgress, then paints the reached part on top with drawGradientTrack.
 * Both use offsetAngle and getSweepUnitAngle for direction, and blendColor for per-degree colors.
 * animatedProgress is the value actually drawn; when animation is on it chases progress one
 * percent per frame. The arc bounds in rect are set in onMeasure, so drawing needs a prior measure
 * pass.
 */
package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hd.smartCharge.R;

public final class GradientCircleProgress extends View {
   public static final GradientCircleProgress.Companion Companion = new GradientCircleProgress.Companion();
   private static final int START_COLOR = -7829368;
   private static final int BG_COLOR = -3355444;
   private static final int PROGRESS_ORIENTATION = 0;
   private static final float PROGRESS = 0.0F;
   private static final float STROKE_WIDTH = 8.0F;
   /**
    * arcPaint draws the remaining arc and secondArcPaint the reached part; both get the same
    * stroke width and round cap in the constructor.
    */
   private final Paint arcPaint;
   /**
    * Percentage currently drawn; it lags behind progress while animating and is lowered by
    * setProgress when the target drops.
    */
   private float animatedProgress;
   private int orientation;
   private final int startAngle;
   private final int sweepAngle;
   private final boolean animate;
   private float progress;
   private final Paint secondArcPaint;
   private final int startColor;
   private final int endColor;
   private final int defaultColor;
   private final int gradientStartColor;
   private final int gradientEndColor;
   private final float strokeWidth;
   /**
    * Degrees per percent, sweepAngle / 100; with a 180-degree sweep, 50 percent maps to 90
    * degrees.
    */
   private final float progressScale;
   private RectF rect;

   /**
    * Turns an angle measured along the arc into a canvas angle: clockwise adds it to startAngle,
    * otherwise subtracts it, so startAngle 180 and 30 give 210 or 150.
    */
   private final float offsetAngle(float a) {
      return this.isClockwise() ? (float)this.startAngle + a : (float)this.startAngle - a;
   }

   /**
    * Interpolates each ARGB channel linearly after clamping offset to 0..1, truncating toward
    * zero; offset 0.5 between a red of 0 and a red of 200 yields 100.
    */
   private final int blendColor(float offset, int startColor, int endColor) {
      offset = Math.max(Math.min(offset, 1.0F), 0.0F);
      int startA = Color.alpha(startColor);
      int startR = Color.red(startColor);
      int startG = Color.green(startColor);
      int startB = Color.blue(startColor);
      int endA = Color.alpha(endColor);
      int endR = Color.red(endColor);
      int endG = Color.green(endColor);
      int endB = Color.blue(endColor);
      return Color.argb((int)((float)startA + offset * (float)(endA - startA)), (int)((float)startR + offset * (float)(endR - startR)), (int)((float)startG + offset * (float)(endG - startG)), (int)((float)startB + offset * (float)(endB - startB)));
   }

   private final void drawGradientProgress(Canvas canvas) {
      // When all three remaining-arc colors are equal, one solid arc replaces the per-degree loop;
      // the constructor's fallbacks make this the case when none of them is set.
      if(this.defaultColor == this.gradientStartColor && this.gradientStartColor == this.gradientEndColor) {
         this.arcPaint.setColor(this.defaultColor);
         float start = this.offsetAngle(this.animatedProgress * this.progressScale);
         float swap = (float)this.sweepAngle;
         // The sweep runs from the progress point to the end of the arc, signed by direction:
         // sweep 180 and progress 50 start at startAngle + 90 and cover 90 degrees.
         canvas.drawArc(this.rect, start, this.getSweepUnitAngle() * (swap - this.animatedProgress * this.progressScale), false, this.arcPaint);
      } else {
         // Remaining arc, one degree at a time: gradientStartColor in the middle,
         // fading to gradientEndColor toward the end and to defaultColor toward the start.
         float sweep = (float)this.sweepAngle;
         // Integer division, so an odd sweep such as 181 gives 90.
         float half = (float)(this.sweepAngle / 2);
         float progressAngle = this.animatedProgress * this.progressScale;

         float angle;
         for(angle = sweep; angle > progressAngle; --angle) {
            float diff = angle - half;
            // With sweep 180, angle 135 gives diff 45 and offset 0.5 toward gradientEndColor,
            // while angle 45 takes the else branch with offset 0.5 toward defaultColor.
            if((double)diff > 0.0D) {
               this.arcPaint.setColor(this.blendColor(diff / half, this.gradientStartColor, this.gradientEndColor));
            } else {
               this.arcPaint.setColor(this.blendColor((half - angle) / half, this.gradientStartColor, this.defaultColor));
            }

            // Each step draws a one-degree arc starting at angle, in the current direction.
            canvas.drawArc(this.rect, this.offsetAngle(angle), this.getSweepUnitAngle(), false, this.arcPaint);
         }
      }

   }

   private final void drawGradientTrack(Canvas canvas) {
      // Progress arc, one degree at a time, blending from startColor to endColor.
      float progressAngle = this.animatedProgress * this.progressScale;

      // Steps in whole degrees from the arc start, so a fractional progressAngle such as 90.5
      // stops at 90.
      for(float angle = 0.0F; angle <= progressAngle; angle += 1.0F) {
         // angle / progressAngle runs from 0 at the arc start to 1 at the progress point, so the
         // reached part ends in endColor.
         this.secondArcPaint.setColor(this.blendColor(angle / progressAngle, this.startColor, this.endColor));
         canvas.drawArc(this.rect, this.offsetAngle(angle), this.getSweepUnitAngle(), false, this.secondArcPaint);
      }

   }

   private final boolean isClockwise() {
      // Orientation 0 is clockwise; any other value draws counterclockwise.
      return this.orientation == 0;
   }

   private final float getSweepUnitAngle() {
      return this.isClockwise()?1.0F:-1.0F;
   }

   public final float getProgress() {
      return this.progress;
   }

   /**
    * Attributes are read by styleable index with chained fallbacks: endColor defaults to
    * startColor, and both gradient colors default to defaultColor.
    */
   public GradientCircleProgress(Context context, AttributeSet attrs) {
      super(context, attrs);
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GradientCircleProgress);
      this.startColor = array.getColor(8, START_COLOR);
      this.endColor = array.getColor(4, this.startColor);
      this.defaultColor = array.getColor(2, BG_COLOR);
      this.gradientStartColor = array.getColor(1, this.defaultColor);
      this.gradientEndColor = array.getColor(0, this.defaultColor);
      this.progress = array.getFloat(5, PROGRESS);
      this.strokeWidth = array.getDimension(10, STROKE_WIDTH);
      this.startAngle = array.getInt(7, 180);
      this.sweepAngle = array.getInt(9, 180);
      this.animate = array.getBoolean(6, true);
      this.orientation = array.getInt(3, PROGRESS_ORIENTATION);
      array.recycle();
      this.progressScale = (float)((double)this.sweepAngle / (double)100);
      this.arcPaint = new Paint(5);
      this.arcPaint.setStyle(Paint.Style.STROKE);
      this.arcPaint.setStrokeCap(Paint.Cap.ROUND);
      this.arcPaint.setStrokeWidth(this.strokeWidth);
      this.secondArcPaint = new Paint(5);
      this.secondArcPaint.setStyle(Paint.Style.STROKE);
      this.secondArcPaint.setStrokeCap(Paint.Cap.ROUND);
      this.secondArcPaint.setStrokeWidth(this.strokeWidth);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // With animation off, the target is drawn at once.
      if(!this.animate) {
         this.animatedProgress = this.progress;
      }

      // The order matters: the reached part is painted over the remaining part.
      this.drawGradientProgress(canvas);
      this.drawGradientTrack(canvas);
      // Each frame advances one percent, so a fractional target overshoots: 42.5 ends at 43.
      // Nothing here lowers animatedProgress; setProgress drops it when a smaller value is set.
      if(this.animatedProgress < this.progress) {
         ++this.animatedProgress;
         // Schedules the next frame, which repeats the step until animatedProgress reaches
         // progress.
         this.postInvalidate();
      }

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      float halfStroke = this.strokeWidth / (float)2;
      // The rect is created on the first measure and updated on every measure. It is inset by
      // padding plus half the stroke so the round-capped stroke stays inside the view.
      if(this.rect == null) {
         this.rect = new RectF();
      }
      this.rect.set((float)this.getPaddingLeft() + halfStroke, (float)this.getPaddingTop() + halfStroke, (float)this.getMeasuredWidth() - halfStroke - (float)this.getPaddingRight(), (float)this.getMeasuredHeight() - halfStroke - (float)this.getPaddingBottom());

   }

   public final void setOrientation(int orientation) {
      // Redraws only on an actual change.
      if(orientation != this.orientation) {
         this.orientation = orientation;
         this.invalidate();
      }

   }

   public final void setProgress(float value) {
      // A smaller value is shown at once; otherwise onDraw moves animatedProgress toward it.
      this.progress = value;
      if(value < this.animatedProgress) {
         this.animatedProgress = value;
      }
      // When the value grew, this redraw starts the per-frame stepping in onDraw.
      this.invalidate();
   }

   /**
    * Empty holder with a private constructor, created once as the static Companion field.
    */
   public static final class Companion {
      private Companion() {
      }
   }
}
