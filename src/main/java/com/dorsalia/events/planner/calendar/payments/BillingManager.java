/*
 * Tracks whether the user owns the in-app item "premium" through the Play Billing client, and
 * keeps that flag in SharedPreferences and in Calldorado. Callers reach one shared instance
 * through getInstance, whose constructor reads the cached flag so that isPremium answers before
 * any network call. startConnection must run first, because every query, acknowledgement and
 * payment uses the client it creates. Once connected, it can query owned purchases into
 * handlePurchaseHistory and product details into querySkuDetails. New purchases arrive in
 * onPurchasesUpdated, which sets and saves the flag, acknowledges the purchase and broadcasts a
 * GUI refresh.
 */
package com.dorsalia.events.planner.calendar.payments;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorsalia.events.planner.calendar.CdwApp;
import com.dorsalia.events.planner.calendar.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.calldorado.Calldorado;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class BillingManager implements PurchasesUpdatedListener {


    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    public static BillingManager instance;

    public boolean premium = false;
    /**
     * Set when billing setup reports BILLING_UNAVAILABLE. It makes startPayment show a message
     * instead of buying, and makes endConnection leave the client alone.
     */
    public boolean featureUnsupported = false;

    /**
     * Static and filled by the querySkuDetails callback; it stays null until that answer arrives,
     * so showing the price and paying both need a successful query first.
     */
    public static SkuDetails premiumSkuDetails;

    public BillingClient billingClient;

    public BillingManager() {
        SharedPreferences sp = CdwApp.getInstance().getSharedPreferences("payment_manager_preferences", Context.MODE_PRIVATE);
        // Reads the status written by the last savePremiumStatus call, or false on first run, so
        // the flag can be used before billing connects.
        premium = sp.getBoolean("status_key", false);
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }

        return instance;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchases) {
        // Only an OK result with at least one purchase is processed. A cancel or any other code
        // only logs and leaves the premium flag unchanged.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {

            for (Object p : purchases) {
                Purchase purchase = (Purchase) p;

                boolean givePremium = false;

                // A purchase counts only if its SKUs include "premium" and its state is PURCHASED.
                // A PENDING purchase grants nothing until a later update reports it as purchased.
                if (purchase.getSkus().contains("premium")
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Timber.tag("BillingManager").d("Purchase is premium upgrade. Congratulating user.");
                    premium = true;
                    givePremium = true;

                    savePremiumStatus(true);

                    // Send a GUI refresh
                    Timber.tag("BillingManager").d("Broadcasting GUI refresh message");
                    // Receivers registered for "refresh_gui_broadcast" through
                    // LocalBroadcastManager get this after the flag turns on.
                    Intent refresh = new Intent("refresh_gui_broadcast");
                    LocalBroadcastManager.getInstance(CdwApp.getInstance()).sendBroadcast(refresh);
                }

                // Acknowledgement is attempted for every purchase in the list; handlePurchaseInApp
                // itself skips any purchase that is not PURCHASED or is already acknowledged.
                handlePurchaseInApp(purchase);
                try {
                    // Calldorado is given the result for this one purchase, so when the list holds
                    // several purchases the last one decides its flag.
                    Calldorado.setPremium(CdwApp.getInstance(), givePremium);
                } catch (Throwable ignored) {
                    Timber.e(ignored);
                }

                try{
                    HashMap<String, String> params = new HashMap<>(3);
                    if (purchase.getSkus().size() > 0) {
                        String sku = purchase.getSkus().get(0);
                    }
                } catch (Throwable ignored) {
                    Timber.e(ignored);
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Timber.tag("BillingManager").d("User cancelled purchase flow.");
        } else {
            Timber.tag("BillingManager").d("onPurchaseUpdated error: %s", result.getResponseCode());
        }
    }

    public void endConnection() {
        // There is nothing to close when the client was never created or setup reported billing
        // unavailable.
        if (billingClient != null && !featureUnsupported) {
            try {
                billingClient.endConnection();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public final void queryInAppPurchases() {
        // The result and the list of owned purchases go straight to handlePurchaseHistory, which
        // reconciles the premium flag.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (responseCode, purchasesList) ->
        {
            handlePurchaseHistory(responseCode, purchasesList);
        });
    }

    public SkuDetails getSkuDetails(String sku) {
        Timber.tag("BillingManager").d("getSkuDetails - sku: %s", sku);
        if (sku != null) {
            // Only "premium" is known. Any other SKU or null yields null, and so does "premium"
            // before querySkuDetails has answered.
            if (sku.equals("premium")) {
                return premiumSkuDetails;
            }
        }
        return null;
    }

    public final void handlePurchaseInApp(Purchase p) {
        Timber.tag("BillingManager").d("handlePurchaseInApp - Purchase state: %s", p.getPurchaseState());
        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Timber.tag("BillingManager").d("handlePurchaseInApp - Purchase acknowledged: %s", p.isAcknowledged());
            // Play Billing expects purchased items to be acknowledged, so each purchased,
            // unacknowledged one is acknowledged here. OK and ITEM_ALREADY_OWNED are both logged
            // as complete; other codes are ignored.
            if (!p.isAcknowledged()) {
                AcknowledgePurchaseParams params =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params,
                        billingResult -> {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                Timber.tag("BillingManager").d("handlePurchaseInApp - Purchase complete");
                            }
                        });
            }
        }
    }

    public void startConnection(Context context, boolean queryOnConnect) {
        Timber.tag("BillingManager").d("Starting init...");

        // Each call builds a new client with this object as the purchases listener. Pending
        // purchases must be enabled for the client to be built.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==
                            BillingClient.BillingResponseCode.OK) {

                        Timber.tag("BillingManager").d("Connected to Play...");
                        // With queryOnConnect false the client only connects, and the premium
                        // status and SKU details keep their cached values until someone queries
                        // them.
                        if (queryOnConnect) {
                            queryInAppPurchases();
                            querySkuDetails();
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                        // Other failure codes leave featureUnsupported false, so a payment can
                        // still be attempted.
                        featureUnsupported = true;
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // No reconnect happens here; a later startConnection call is needed before the
                    // client can be used again.
                    Timber.tag("BillingManager").d("Error Disconnected from Play...");
                }
            });
        } catch (Exception e) {
            Timber.tag("BillingManager").d(e, "init err");
        }
    }

    public boolean isPremium() {
        return premium;
    }

    public final void handlePurchaseHistory(BillingResult result, List purchasesList) {
        // Starts from the current flag. A non-OK result keeps it, an OK result with no purchases
        // clears it, and a purchased premium item sets it.
        boolean isPremium = this.premium;

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchasesList == null || purchasesList.size() <= 0) {
                Timber.tag("BillingManager").d("getPurchaseHistoryInApp - Purchase History is empty, user is NOT Premium");
                isPremium = false;
            } else {

                for (Object p : purchasesList) {
                    Purchase purchase = (Purchase) p;

                    if (purchase.getSkus().contains("premium")
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        isPremium = true;
                    }

                    // Once isPremium is true, including when it was already true on entry, each
                    // remaining purchase in the list is passed to handlePurchaseInApp.
                    if (isPremium) {
                        Timber.tag("BillingManager").d("getPurchaseHistoryInApp - Found Purchase, user is Premium");
                        handlePurchaseInApp(purchase);
                    }
                }
            }
        }

        Timber.tag("BillingManager").d("SKU_PREMIUM - User is %s", isPremium ? "PREMIUM" : "NOT PREMIUM");
        // Preferences and backup are touched only on a change: a cached true followed by an OK
        // empty list gives false and one save. Calldorado is updated every time.
        if (premium != isPremium) {
            premium = isPremium;
            savePremiumStatus(premium);
        }
        try {
            Calldorado.setPremium(CdwApp.getInstance(), isPremium);
        } catch (Throwable ignored) {
            Timber.e(ignored);
        }
    }

    public final void querySkuDetails() {
        List skuList = new ArrayList<>();
        skuList.add("premium");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(
                params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        Timber.tag("BillingManager").d("queryPremiumItemsInApp - Sku list: %s", skuDetailsList.toString());
                        for (Object skuDetailsO : skuDetailsList) {
                            SkuDetails skuDetails = (SkuDetails) skuDetailsO;

                            // Matching details replace premiumSkuDetails. A null or empty list
                            // leaves the earlier value in place.
                            if (skuDetails != null && "premium".equals(skuDetails.getSku())) {
                                premiumSkuDetails = skuDetails;
                            }
                        }
                    }
                }
        );
    }

    public final void notifyBackupChanged() {
        BackupManager backupManager = new BackupManager(CdwApp.getInstance());
        backupManager.dataChanged();
    }

    public final void savePremiumStatus(boolean isPremium) {
        SharedPreferences sp = CdwApp.getInstance().getSharedPreferences("payment_manager_preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("status_key", isPremium);
        // apply updates the in-memory value at once but may write it to disk after this method
        // returns.
        editor.apply();

        // dataChanged asks the backup service to schedule a backup pass for this app.
        notifyBackupChanged();
    }

    public boolean startPayment(FragmentActivity activity, String sku) {
        if (featureUnsupported) {
            Toast.makeText(activity, activity.getString(R.string.g), Toast.LENGTH_LONG).show();
            // Returns true whenever the request is handled here. That covers the unsupported
            // message, and any non-null SKU even when no flow starts because the details are not
            // loaded or the SKU is not "premium". False means the SKU was null.
            return true;
        }

        Timber.tag("BillingManager").d("startPayment - sku: %s", sku);
        if (sku != null) {
            BillingFlowParams flowParams = null;
            if (sku.equals("premium")) {
                if (premiumSkuDetails != null) {
                    flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(premiumSkuDetails)
                            .build();
                }
            }
            if (flowParams != null) {
                billingClient.launchBillingFlow(activity, flowParams);
            }
            return true;
        } else {
            return false;
        }
    }

}
