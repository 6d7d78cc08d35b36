/* Stand-in for JumpingBeans: makes a range of a TextView's characters bounce one after the other, looping
   until stopJumping() puts the old text back. Spans shift the baseline by the time since the start; a
   repeating animator redraws the TextView. */
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.TextView;

/**
 * Bounces only the range given to makeTextJump, with one shared animator and a phase per
 * character, and restores the earlier text on stop; unlike JumpingBeans, it offers no
 * appendJumpingDots or wave settings.
 */
public final class JumpingBeans {

    private final TextView textView;
    private final CharSequence original;
    private final CharSequence shown;
    private final int loopDuration;
    private final float height;
    private final long startTime = SystemClock.uptimeMillis();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private boolean jumping;

    private JumpingBeans(TextView textView, int start, int end, int loopDuration) {
        this.textView = textView;
        this.loopDuration = loopDuration;
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            for (Bean bean : ((Spanned) text).getSpans(0, text.length(), Bean.class)) bean.owner.stopJumping();
        }
        original = textView.getText();
        height = textView.getTextSize() / 4;
        SpannableString s = new SpannableString(original);
        for (int i = start; i < end; i++) {
            s.setSpan(new Bean(this, (i - start) / (2f * (end - start))), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
        shown = textView.getText();
        jumping = end > start;
        if (!jumping) return;
        animator.setDuration(loopDuration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> textView.invalidate());
        animator.start();
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        jumping = false;
        animator.cancel();
        if (textView.getText() == shown) textView.setText(original);
    }

    // one character: it is up during the half of each loop that starts at its phase
    private static final class Bean extends CharacterStyle {
        private final JumpingBeans owner;
        private final float phase;

        Bean(JumpingBeans owner, float phase) {
            this.owner = owner;
            this.phase = phase;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            if (!owner.jumping) return;
            float loop = (SystemClock.uptimeMillis() - owner.startTime) % owner.loopDuration / (float) owner.loopDuration;
            double up = Math.sin(2 * Math.PI * (loop - phase));
            if (up > 0) paint.baselineShift -= Math.round(owner.height * up);
        }
    }

    public static final class Builder {
        private final TextView textView;
        private int start, end;
        private int loopDuration = 1300;

        private Builder(TextView textView) {
            this.textView = textView;
        }

        public Builder makeTextJump(int start, int end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setLoopDuration(int loopDuration) {
            this.loopDuration = loopDuration;
            return this;
        }

        public JumpingBeans build() {
            return new JumpingBeans(textView, start, end, loopDuration);
        }
    }
}
