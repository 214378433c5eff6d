/*
 * Year label that switches its typeface to CUtils.font(2) once it has been inflated from XML.
 */
package com.mibetro.windows.activity_main.mark.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.ui.text_viewes.UIVerticalText;
import com.mibetro.utils.CUtils;

public class UIYearsVericalText
    extends UIVerticalText {

  // constructor
  /**
   * Конструктор
   * @param context - контекст
   * @param attrs - аттрибуты
   */
  public UIYearsVericalText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    // Set before super.onFinishInflate, so the font is already applied when the parent class
    // handles inflation.
    this.setTypeface(CUtils.font(2));

    super.onFinishInflate();
  }
}
