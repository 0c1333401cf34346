// Stand-in for the ad service's SDK, which is not served here: an empty banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No ad is fetched: the banner stays empty.
    public void loadAd(AdRequest request) {
    }
}
