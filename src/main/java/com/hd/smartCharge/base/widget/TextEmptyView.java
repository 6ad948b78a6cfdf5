/*
 * A text view shown in place of list content to report either an empty result or a load failure.
 * showResult makes the view visible and applies one of two looks: the configured drawable and
 * wording, or the icon_no_wifi drawable with the notice_load_err string. hide removes the view
 * from layout.
 */
package com.hd.smartCharge.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.hd.smartCharge.base.R;

public class TextEmptyView extends AppCompatTextView {

  private int topDrawable = R.drawable.icon_no_wifi;
  private String wording = "无结果";

  public TextEmptyView(Context context) {
    this(context,null);
  }

  public TextEmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only the text is set here; color, size and drawable are applied on the first showResult
    // call.
    setText("无结果");
  }
  private void setTopDrawable(int topDrawable) {

    setTextColor(getResources().getColor(R.color.color_no_net));

    setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));

    setCompoundDrawablesWithIntrinsicBounds(0, topDrawable, 0, 0);
    setCompoundDrawablePadding(60);

  }

  private void setWording (String wording){
    this.wording = wording;
  }

  public void hide(){
    setVisibility(GONE);
  }

  public void showResult(boolean isSuccess){
    setVisibility(VISIBLE);
    if (isSuccess){
      setTopDrawable(topDrawable);
      setText(wording);
    }else {
      setTopDrawable(R.drawable.icon_no_wifi);
      setText(R.string.notice_load_err);
    }
  }

  public void setTextViewStyle(int topDrawable){
    // Only stored here; it takes effect on the next showResult(true).
    this.topDrawable = topDrawable;
  }

  public void setWording (int resId){
    setWording(getResources().getString(resId));
  }
}
