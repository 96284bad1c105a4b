/*
 * Requests the device advertising identifiers through the MdidSdk library and hands them back as
 * text. getDeviceIds starts the SDK with this object as the callback and logs only the returned
 * code. The identifiers arrive later in OnSupport, which formats them into one multi-line string,
 * shuts the supplier down, and passes the string to the AppIdsUpdater given to the constructor.
 */
package com.common.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater _listener) {
        this._listener = _listener;
    }

    protected boolean mIsDebug = false;

    public void setDebugMode(boolean isDebug)
    {
        this.mIsDebug = isDebug;
    }

    public boolean getDebugMode()
    {
        return this.mIsDebug;
    }

    public void getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);

        Log.d(this.getClass().getSimpleName(), "return value: " + errCode);
    }

    private int CallFromReflect(Context cxt) {
        // The boolean argument is passed as true, and this object is registered to receive
        // OnSupport.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier, nothing is reported to the listener.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        String udid = _supplier.getUDID();

        StringBuilder builder = new StringBuilder();
        // Produces lines such as "support: true" followed by "UDID: …", "OAID: …", "VAID: …" and
        // "AAID: …", with a newline after each line.
        builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
        builder.append("UDID: ").append(udid).append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");

        String idstext = builder.toString();
        // The supplier is shut down after the values are copied out and before the listener runs.
        _supplier.shutDown();
        if( _listener != null )
            _listener.OnIdsAvalid(idstext);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }
}
