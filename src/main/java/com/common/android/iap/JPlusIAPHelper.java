package com.common.android.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.common.ads.UnityMessageListener;

/**
 * In-app purchase set-up for the store given by platformCode; purchase outcomes go to Unity.
 */
public class JPlusIAPHelper {
    public static final String TAG = "JPlusIAPHelper";

    public static int platformCode;

    /**
     * Read by the cocos2d-x side once initNativeEnv has run.
     */
    private static JPlusIAPHelper nativeInstance;

    private boolean debugMode;
    private UnityMessageListener unityMessageListener;
    public IabHelper mHelper;

    public JPlusIAPHelper(Activity activity) {
    }

    public void setDebugMode(boolean debug) {
        this.debugMode = debug;
    }

    public void initIAP() {
        mHelper = new IabHelper();
        if (debugMode) {
            Log.d(TAG, "IAP set up for platform " + platformCode);
        }
    }

    public void initNativeEnv() {
        nativeInstance = this;
    }

    public void setUnityMessageListener(UnityMessageListener listener) {
        this.unityMessageListener = listener;
    }

    /**
     * The store's purchase flow: its answer comes back as the activity result of request 1001.
     */
    public class IabHelper {
        public static final int REQUEST_CODE_PURCHASE = 1001;
        public static final int BILLING_RESPONSE_RESULT_OK = 0;
        public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
        public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
        public static final String RESPONSE_CODE = "RESPONSE_CODE";
        public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

        /**
         * Reports the outcome of the purchase flow to Unity as onPurchaseResult: the purchase data
         * when bought, else "cancelled" or "error: " and the store's code.
         */
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE_PURCHASE) {
                return false;
            }
            int response = data == null ? BILLING_RESPONSE_RESULT_ERROR
                    : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String outcome;
            if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
                outcome = purchaseData;
            } else if (resultCode == Activity.RESULT_CANCELED || response == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                outcome = "cancelled";
            } else {
                outcome = "error: " + response;
            }
            if (debugMode) {
                Log.d(TAG, "purchase result: " + outcome);
            }
            if (unityMessageListener != null) {
                unityMessageListener.sendMessage(null, "onPurchaseResult", outcome);
            }
            return true;
        }
    }
}
