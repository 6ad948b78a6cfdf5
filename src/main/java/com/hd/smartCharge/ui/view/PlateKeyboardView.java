package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.hd.smartCharge.R;

public final class PlateKeyboardView extends KeyboardView {
   private boolean plateNoContentMode;
   private Drawable keyBackground;
   private final Paint textPaint = new Paint();

   private final void drawKeyText(Canvas canvas, Keyboard.Key key) {
      // Key coordinates are relative to the padded content, so the padding is added to place the
      // rect in view coordinates.
      Rect keyRect = new Rect(key.x + this.getPaddingLeft(), key.y + this.getPaddingTop(), key.x + key.width + this.getPaddingLeft(), key.y + key.height + this.getPaddingTop());
      Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();
      // Centers the text vertically: with a rect from 0 to 100 and a font top of -30 and bottom of
      // 8, the baseline is (100 - 8 + 30) / 2 = 61.
      float baseline = (keyRect.bottom + keyRect.top - fontMetrics.bottom - fontMetrics.top) / 2.0F;
      canvas.drawText(key.label.toString(), (float)keyRect.centerX(), baseline, this.textPaint);
   }

   private final void drawKeyBackground(Canvas canvas, Keyboard.Key key, Drawable keyBackground) {
      // Nothing is drawn when no drawable is available.
      if(keyBackground != null) {
         keyBackground.setBounds(key.x + this.getPaddingLeft(), key.y + this.getPaddingTop(), key.x + key.width + this.getPaddingLeft(), key.y + key.height + this.getPaddingTop());
         keyBackground.draw(canvas);
      }

   }

   private final void initViews() {
      this.keyBackground = ContextCompat.getDrawable(this.getContext(), R.drawable.bg_corner_white_2dp);
      this.textPaint.setTypeface(Typeface.DEFAULT);
      // CENTER alignment lets drawKeyText pass the rect's center x directly.
      this.textPaint.setTextAlign(Paint.Align.CENTER);
   }

   public final boolean isPlateNoContentMode() {
      return this.plateNoContentMode;
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Keyboard keyboard = this.getKeyboard();
      int size = keyboard.getKeys().size();

      // Redraws only delete (-5), done (-4), cancel (-3), "I"/"O" and digit keys;
      // every other key keeps the default rendering.
      for(int index = 0; index < size; ++index) {
         Keyboard.Key key = (Keyboard.Key)this.getKeyboard().getKeys().get(index);
         // Delete and done keep 16sp; the other redrawn keys switch to 14sp below.
         int textSizeRes = R.dimen.txt_size_16sp;
         int color;
         if(key.codes[0] == -5) {
            this.drawKeyBackground(canvas, key, this.keyBackground);
            color = ContextCompat.getColor(this.getContext(), R.color.color_8C939F);
         } else if(key.codes[0] != -4) {
            textSizeRes = R.dimen.txt_size_14sp;
            if(key.codes[0] != 73 && key.codes[0] != 79) {
               int code = key.codes[0];
               if(48 > code || 57 < code) {
                  // The cancel key gets only the background, with no label drawn here; other
                  // non-digit keys are left as drawn by the default rendering.
                  if(key.codes[0] == -3) {
                     this.drawKeyBackground(canvas, key, this.keyBackground);
                  }
                  continue;
               }

               if(this.plateNoContentMode) {
                  color = ContextCompat.getColor(this.getContext(), R.color.color_081530);
               } else {
                  color = ContextCompat.getColor(this.getContext(), R.color.color_D8D8D8);
               }
            } else if(this.plateNoContentMode) {
               color = ContextCompat.getColor(this.getContext(), R.color.color_D8D8D8);
            } else {
               color = ContextCompat.getColor(this.getContext(), R.color.color_081530);
            }
         } else {
            this.drawKeyBackground(canvas, key, this.keyBackground);
            color = ContextCompat.getColor(this.getContext(), R.color.color_common_green);
         }

         this.textPaint.setColor(color);
         // The size is set per key because delete and done use a different size from the rest.
         this.textPaint.setTextSize((float)this.getContext().getResources().getDimensionPixelSize(textSizeRes));
         this.drawKeyText(canvas, key);
      }

   }

   public final void setPlateNoContentMode(boolean plateNoContentMode) {
      // There is no invalidate here, so the change shows only on the next redraw.
      this.plateNoContentMode = plateNoContentMode;
   }

   public PlateKeyboardView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews();
   }

   public PlateKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initViews();
   }
}
