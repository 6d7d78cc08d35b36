/* Stand-in for Facebook Audience Network's banner AdView: an empty layout whose ads never fill. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // never fills
    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }
}
