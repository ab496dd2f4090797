package com.jalrodex.yunkuaichong.new_view.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字: a one-line TextView whose text keeps scrolling. It reports itself as focused, since
 * a TextView only runs its marquee while focused.
 */
public class MarqueeTextView1 extends TextView {

    public MarqueeTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1); // 无限循环
        setHorizontallyScrolling(true);
    }

    /** Shows text and (re)starts its scrolling. */
    public void setItsText(String text) {
        setText(text);
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
