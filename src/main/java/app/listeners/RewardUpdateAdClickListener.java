package app.listeners;

import adsinternal.AdRequestBuilder;
import adsinternal.AdRequestData;
import adsinternal.AdRequestParcels;
import adsinternal.LoadCallbackAdapter;
import adsinternal.RewardedAdService;

import ads.RewardedAdLoader;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.RewardUpdateActivity;

import android.content.Context;
import android.os.RemoteException;

public class RewardUpdateAdClickListener implements android.view.View.OnClickListener {

    public final RewardUpdateActivity activity;

    public RewardUpdateAdClickListener(RewardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.pendingDialog = new RewardedAdLoader(activity, activity.getString(R.string.admob_rewarded_ad_code));
        activity.addButton.setText(R.string.btn_preparing_for_update);
        activity.addButton.setEnabled(false);
        RewardUpdateAdCallback adCallback = new RewardUpdateAdCallback(activity);
        RewardedAdLoader loader = activity.pendingDialog;
        AdRequestBuilder requestBuilder = new AdRequestBuilder();
        requestBuilder.testDevices.add("TEST_DEVICE_ID_PLACEHOLDER");
        AdRequestData request = new AdRequestData(requestBuilder);
        com.google.android.gms.internal.ads.d0_2 adImpl = (com.google.android.gms.internal.ads.d0_2) loader.internalAd;
        try {
            ((RewardedAdService) adImpl.c).loadAd(AdRequestParcels.create((Context) adImpl.d, request), new LoadCallbackAdapter(adCallback));
        } catch (RemoteException e) {
            com.google.android.gms.internal.ads.h1_2.n("#007 Could not call remote method.", e);
        }
    }
}
