// Stand-in for the Google Mobile Ads SDK's ad request: no ad server can be had here.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** The no-fill error code that every load is answered with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Extras are dropped here, while the SDK's builder keeps them for the named adapter's
         * request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** As a network answer would: later, on the main thread, no fill. */
    static void answerNoFill(final AdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
