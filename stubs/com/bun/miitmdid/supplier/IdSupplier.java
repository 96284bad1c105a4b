// Stand-in for the MSA device-ID SDK (not served by any registry here): only what the project calls.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();

    void shutDown();
}
