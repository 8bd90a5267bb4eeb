// Stand-in for Facebook Audience Network's AdChoices mark (ad services are not rebuilt): a small
// "AdChoices" label.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10f);
    }
}
