/* Stand-in for EasyFlipView: a FrameLayout with two children (back side first, front side second)
   that shows one side at a time; flipTheView() switches sides without animation. */
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Swaps sides at once by toggling child visibility and calls the listener immediately, unlike
 * EasyFlipView, which animates the flip and reports when the animation ends.
 */
public class EasyFlipView extends FrameLayout {

    public enum FlipState { FRONT_SIDE, BACK_SIDE }

    public interface OnFlipAnimationListener {
        void onViewFlipCompleted(EasyFlipView easyFlipView, FlipState newCurrentSide);
    }

    private FlipState state = FlipState.FRONT_SIDE;
    private OnFlipAnimationListener listener;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) throw new IllegalStateException("EasyFlipView needs exactly 2 children");
        showSide();
    }

    public void setOnFlipListener(OnFlipAnimationListener listener) {
        this.listener = listener;
    }

    public void flipTheView() {
        state = state == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        showSide();
        if (listener != null) listener.onViewFlipCompleted(this, state);
    }

    private void showSide() {
        boolean front = state == FlipState.FRONT_SIDE;
        getChildAt(0).setVisibility(front ? GONE : VISIBLE);
        getChildAt(1).setVisibility(front ? VISIBLE : GONE);
    }
}
