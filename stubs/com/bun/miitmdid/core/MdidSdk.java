// Stand-in for the MSA device-ID SDK (not served by any registry here), as on a phone without a
// vendor ID service: the device's Settings.Secure.ANDROID_ID serves as the OAID, the other IDs
// are null.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdk {

    /**
     * Calls the listener at once; supported when there is an OAID. Returns 0.
     */
    public int InitSdk(Context context, IIdentifierListener listener) {
        final String oaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(oaid != null, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return null;
            }

            @Override
            public String getAAID() {
                return null;
            }

            @Override
            public String getUDID() {
                return null;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }
}
