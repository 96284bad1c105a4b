// Stand-in for the GDT ad SDK (not served by any registry here): a banner view that shows a plain
// label; a load with both ids set is filled at once, with an empty id it reports onNoAD.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends TextView {
    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        setText("Ad");
    }

    /**
     * The stand-in's banner never changes, so there is nothing to refresh.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdError error = AdError.forIds(appId, posId);
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        listener.onADReceive();
        listener.onADExposure();
    }

    /**
     * The stand-in holds no ad resources to release; the view stays wherever its owner added it.
     */
    public void destroy() {
    }
}
