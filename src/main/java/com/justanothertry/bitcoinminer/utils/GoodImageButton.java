/*
 * setOnClickListener only stores the listener, so ImageButton's own click never fires. The
 * ButtonTouchListener set in the constructor fetches the listener through getClickListener and
 * runs it when the finger lifts.
 */
package com.justanothertry.bitcoinminer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import unnamed.ButtonTouchListener;

/**
 * An image button whose click listener is called by its ButtonTouchListener on release
 */
public class GoodImageButton extends ImageButton {
    private OnClickListener clickListener;

    public GoodImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new ButtonTouchListener(this));
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public static OnClickListener getClickListener(GoodImageButton button) {
        return button.clickListener;
    }
}
