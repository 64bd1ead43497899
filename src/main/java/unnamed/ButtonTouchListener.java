/*
 * Gives a GoodImageButton press feedback and click delivery. Pressing down tints the view,
 * releasing clears the tint and calls the button's click listener, and a cancelled gesture clears
 * the tint without a click.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.justanothertry.bitcoinminer.utils.GoodImageButton;

/**
 * Tints the image while pressed and calls the click listener of the GoodImageButton on release
 */
public final class ButtonTouchListener implements View.OnTouchListener {
    /**
     * The button whose click listener is looked up again on each release, so a listener set after
     * construction is still used.
     */
    final GoodImageButton button;

    public ButtonTouchListener(GoodImageButton button) {
        this.button = button;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Illuminate image
                ((ImageView) view).setColorFilter(0xff4dafd2, PorterDuff.Mode.MULTIPLY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Restore image
                ((ImageView) view).clearColorFilter();
                // With no listener set, a release only clears the tint.
                if (GoodImageButton.getClickListener(button) != null) {
                    GoodImageButton.getClickListener(button).onClick(view);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Restore image without a click
                ((ImageView) view).clearColorFilter();
                break;
            }
            default:
                break;
        }
        // Returning true consumes every event, including the down event, which the view needs in
        // order to receive the later up or cancel event.
        return true;
    }
}
