/*
 * Robolectric tests for small helpers the launch code uses: MiitHelper's device-id report,
 * AdsUitl's tablet check and meta-data reader, and the mapping of purchase codes to IAPFlurryCode.
 * Each test sets the emulated device state, such as secure settings, screen-size qualifiers or the
 * meta-data bundle, and then reads back the helper's answer.
 */
package com.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.common.ads.AdsUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsAndUtilitiesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdsReachTheListenerAsFiveLines() {
        List<String> ids = new ArrayList<>();
        MiitHelper helper = new MiitHelper(ids::add);
        // With this secure ANDROID_ID set, the expected report shows support as true and this same
        // value on the OAID line.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        helper.getDeviceIds(app);
        // With the id cleared, support turns false and every id reads null.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        helper.getDeviceIds(app);
        // Each call delivers one string of five newline-ended lines, so two calls give two list
        // entries.
        assertEquals(List.of(
                "support: true\nUDID: null\nOAID: 9774d56d682e549c\nVAID: null\nAAID: null\n",
                "support: false\nUDID: null\nOAID: null\nVAID: null\nAAID: null\n"), ids);
    }

    @Test
    public void tabletsAreLargeAndXlargeScreens() {
        // The normal screen size is not a tablet, while the large and xlarge qualifiers both count
        // as one.
        RuntimeEnvironment.setQualifiers("normal");
        assertFalse(AdsUitl.isTable(app));
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(AdsUitl.isTable(app));
        RuntimeEnvironment.setQualifiers("xlarge");
        assertTrue(AdsUitl.isTable(app));
    }

    @Test
    public void metaDataIsReadAsTextAndAbsentKeysGiveEmpty() {
        // Before any meta-data is set, an absent key yields an empty string rather than null.
        assertEquals("", AdsUitl.getMetaData(app, "GDT_APP_ID"));
        Bundle metaData = new Bundle();
        metaData.putString("GDT_APP_ID", "1101152570");
        // An int entry is read back as its decimal text, "10".
        metaData.putInt("REWARD_COINS", 10);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("1101152570", AdsUitl.getMetaData(app, "GDT_APP_ID"));
        assertEquals("10", AdsUitl.getMetaData(app, "REWARD_COINS"));
        // A key missing from a bundle that does exist also yields empty.
        assertEquals("", AdsUitl.getMetaData(app, "GCM_SenderId"));
    }

    @Test
    public void purchaseCodesOutOfRangeAreErrors() {
        assertEquals(LaunchActivity.IAPFlurryCode.RESULT_OK, LaunchActivity.IAPFlurryCode.valueOf(0));
        assertEquals(LaunchActivity.IAPFlurryCode.RESULT_NETWORKERROR, LaunchActivity.IAPFlurryCode.valueOf(2));
        // Codes 0 and 2 map to their own constants, while 7 and -1 both fall back to RESULT_ERROR.
        assertEquals(LaunchActivity.IAPFlurryCode.RESULT_ERROR, LaunchActivity.IAPFlurryCode.valueOf(7));
        assertEquals(LaunchActivity.IAPFlurryCode.RESULT_ERROR, LaunchActivity.IAPFlurryCode.valueOf(-1));
    }
}
