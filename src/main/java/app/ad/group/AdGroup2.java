/*
 * Runs one ad key across several AdGroup price tiers, each built from an AdGroupInfo and reporting
 * back through this object's IAdListener methods. Load starts every tier priced at or above the
 * requested price that fusing does not hold back, and tracks them in loading; the app hears
 * OnAdFail once per round, when all of them have failed or none qualifies. Show and isLoaded use
 * the loaded tier with the best cpm. Other tier events go to the app's listener with adKey,
 * groupKey and the report as JSON.
 */
package app.ad.group;

import android.app.Activity;
import android.view.ViewGroup;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import t.sdk.api.ITpAdListener;
import t.sdk.api.RemoteInfo;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.logic.group.IGroupMgr;
import t.sdk.tp.logic.model.AdGroupInfo;
import t.sdk.tp.logic.model.FusingInfo;
import util.AdLog;

/**
 * One ad key: an AdGroup per price tier, each with this as its listener. Events go to the app's
 * listener as (adKey, groupKey, report JSON).
 */
public class AdGroup2 implements IGroupMgr, IAdListener {
    private final String adKey;
    private final String groupKey;
    private final List<AdGroup> groups = new ArrayList<>();
    /**
     * Set by SetListener; null until then, and every forward checks it.
     */
    private ITpAdListener listener;
    // The tiers that this load round started and that have not failed yet.
    private final Set<AdGroup> loading = new HashSet<>();
    /**
     * Keeps fail to one OnAdFail per round; Load clears it.
     */
    private boolean failNotified;

    public AdGroup2(String adKey, String groupKey, ArrayList<AdGroupInfo> infos, RemoteInfo remoteInfo, FusingInfo fusingInfo) {
        this.adKey = adKey;
        this.groupKey = groupKey;
        for (AdGroupInfo info : infos) {
            // A timeout of 0 keeps AdGroup's default.
            groups.add(new AdGroup(groupKey, adKey, info, fusingInfo, this, 0));
        }
    }

    @Override
    public void Load(Activity context, ViewGroup view, String placement, double price) {
        // Clears the last round's state before choosing tiers.
        loading.clear();
        failNotified = false;
        for (AdGroup group : groups) {
            // Example: tiers priced 5, 3 and 1 with price 3 start the 5 and 3 tiers; price 6
            // starts none and fails with "no group to load at price 6.0".
            if (group.getPrice() >= price && !group.isFusing()) {
                loading.add(group);
            }
        }
        if (loading.isEmpty()) {
            fail("no group to load at price " + price);
            return;
        }
        // Iterates a copy: a tier's failure callback removes it from loading, and if that arrives
        // during loadAll, looping over the set itself would throw ConcurrentModificationException.
        for (AdGroup group : new ArrayList<>(loading)) {
            group.loadAll(context, placement, view);
        }
    }

    @Override
    public void Show(Activity context, ViewGroup view) {
        // No loaded tier: returns with no callback.
        AdGroup group = GetLoadedMVP();
        if (group != null) {
            group.Show(context, view);
        }
    }

    @Override
    public void Close(Activity context) {
        // Closes only the tiers that are showing.
        for (AdGroup group : groups) {
            if (group.isAdShowing()) {
                group.Close(context);
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return GetLoadedMVP() != null;
    }

    @Override
    public boolean isAdShowing() {
        for (AdGroup group : groups) {
            if (group.isAdShowing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void SetListener(ITpAdListener listener) {
        this.listener = listener;
    }

    /**
     * The loaded tier with the best cpm that fusing does not hold back, or null.
     */
    @Override
    public AdGroup GetLoadedMVP() {
        AdGroup best = null;
        for (AdGroup group : groups) {
            // Strict > keeps the earlier tier on equal cpm: tiers of cpm 2, 4 and 4 pick the first
            // 4.
            if (group.isLoaded() && !group.isFusing()
                    && (best == null || group.getBestCpm() > best.getBestCpm())) {
                best = group;
            }
        }
        return best;
    }

    private void fail(String msg) {
        if (failNotified) return;
        failNotified = true;
        AdLog.log("AdGroup2[" + adKey + "]: OnAdFail " + msg);
        if (listener != null) listener.OnAdFail(adKey, groupKey, msg);
    }

    private static String json(ThirdAdReportInfo info) {
        // A null report stays null.
        return info == null ? null : GsonUtils.toJson(info);
    }

    private AdGroup find(String id) {
        for (AdGroup group : groups) {
            // First tier whose isGroupId matches, or null when none does.
            if (group.isGroupId(id)) return group;
        }
        return null;
    }

    @Override
    public void OnAdFail(String id, String msg) {
        // Passed on once, when every tier loading in this round has failed.
        loading.remove(find(id));
        // Example: tiers A and B loading; A fails, B is left and nothing is sent; B fails, the set
        // is empty and fail passes B's message. A tier that loaded stays in the set, so while it
        // does, others' failures don't empty it; an id matching no tier removes nothing.
        if (loading.isEmpty()) {
            fail(msg);
        }
    }

    @Override
    public void OnAdLoad(String id, ThirdAdReportInfo adInfo) {
        // Forwarded at once for any tier, including tiers outside this round.
        if (listener != null) listener.OnAdLoad(adKey, groupKey, json(adInfo));
    }

    @Override
    public void OnAdImpression(String id, ThirdAdReportInfo adInfo) {
        if (listener != null) listener.OnAdImpression(adKey, groupKey, json(adInfo));
    }

    @Override
    public void OnAdImpressionFaild(String id, ThirdAdReportInfo adInfo, String msg) {
        if (listener != null) listener.OnAdImpressionFaild(adKey, groupKey, json(adInfo), msg);
    }

    @Override
    public void OnAdClick(String id, ThirdAdReportInfo adInfo) {
        if (listener != null) listener.OnAdClick(adKey, groupKey, json(adInfo));
    }

    @Override
    public void OnAdClose(String id, ThirdAdReportInfo adInfo, boolean awardReward) {
        if (listener != null) listener.OnAdClose(adKey, groupKey, json(adInfo), awardReward);
    }

    @Override
    public void OnReward(String id, ThirdAdReportInfo adInfo) {
        if (listener != null) listener.OnReward(adKey, groupKey, json(adInfo));
    }

    @Override
    public void OnAdGroupLoadStart(String id) {
        // Reports the round's tier count, as text, together with adKey, rather than the tier's id.
        if (listener != null) listener.OnAdGroupLoadStart(String.valueOf(loading.size()), adKey);
    }
}
