// Stand-in for the Unity Ads SDK (no network, no UI). The placements are those the app has asked
// isReady about; initializing with a game id makes them ready, and showing a ready one completes.
package com.unity3d.ads;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState { COMPLETED, SKIPPED, ERROR }

    public enum UnityAdsError { INITIALIZE_FAILED }

    private static final Set<String> placements = new LinkedHashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        if (gameId == null || gameId.isEmpty()) {
            unityAdsListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id");
            return;
        }
        listener = unityAdsListener;
        initialized = true;
        for (String placement : placements.toArray(new String[0])) {
            listener.onUnityAdsReady(placement);
        }
    }

    public static boolean isReady(String placementId) {
        placements.add(placementId);
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        if (listener == null) {
            return;
        }
        if (initialized && placements.contains(placementId)) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        } else {
            listener.onUnityAdsFinish(placementId, FinishState.ERROR);
        }
    }
}
