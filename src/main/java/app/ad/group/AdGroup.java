/*
 * Groups several ad keys into one unit: it makes one SingleAdLoader per key, loads them together
 * and merges their per-key callbacks into group callbacks tagged with the group id. The loaders
 * report back through this object as their IAdListener; each callback is matched to a key, logged
 * and passed on. loadAll starts a round: it clears the failure flags, loads every key that lacks a
 * usable ad and arms a timeout. Within a round, only the first OnAdLoad reaches the listener, and
 * OnAdFail reaches it only once every key has failed. Load reports are kept per key, so Show can
 * pick the highest-cpm ad that its loader still holds, and OnAdClose drops the closed key's
 * report.
 */
package app.ad.group;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import single.SingleAdLoader;
import util.AdLog;
import util.RevenueConverter;

import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.helper.TpSDKDataMgr;
import t.sdk.tp.logic.loader.IAdLoader;
import t.sdk.tp.logic.model.AdGroupInfo;
import t.sdk.tp.logic.model.AdKeyInfo;
import t.sdk.tp.logic.model.FusingInfo;
import t.sdk.tp.logic.model.TpAdType;

public class AdGroup extends AdGroupBase implements IAdListener {

    /**
     * True once the current round has sent a load to the listener or has timed out; OnAdLoad
     * checks it so only the first load of a round is passed on, and loadAll clears it.
     */
    private boolean loadFinished;
    // Counts loadAll rounds, so that a timeout task acts only on the round that scheduled it.
    private int round;
    public String groupKey;
    public String groupType;
    private AdGroupInfo groupInfo;
    private IAdListener listener;

    /**
     * Keys in adInfos order; loadAll walks this list, so loads start in that order.
     */
    private ArrayList<String> keys;
    /**
     * One loader per full key; createLoader skips a key it already holds, so a repeated key in
     * adInfos shares the first loader.
     */
    private HashMap<String, IAdLoader> loaders;

    /**
     * The constructor replaces this with any non-zero timeout, and scheduleTimeout does nothing at
     * zero or below, so a negative timeout turns the timeout off.
     */
    private int timeoutMs = 30*1000;
    /**
     * Per-key failure flag for the current round; isAllLoadError is true only when every value is
     * true, and also when the map is empty.
     */
    private HashMap<String, Boolean> keyFailures = new HashMap<>();
    /**
     * Latest load report per key, added by OnAdLoad and removed by OnAdClose; entries outlive a
     * round, so loadAll can skip keys whose ads are still loaded.
     */
    private HashMap<String, ThirdAdReportInfo> loadedReports = new HashMap<>();
    public Timer timeoutTimer = new Timer();
    /**
     * A cancelled Timer drops its pending task and can't schedule again, so the field is set to
     * null and scheduleTimeout makes a new one.
     */
    private void cancelTimeout() {
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }
    }
    private void scheduleTimeout() {
        if (timeoutMs <= 0) {
            return;
        }

        // Fails every key of the group if nothing has loaded before the timeout. The task runs on
        // the timer's thread and acts only on the round that scheduled it.
        final int taskRound = round;
        TimerTask task = new TimerTask() {
            public void run() {
                // Locks the same monitor as the synchronized loadAll, so a timeout can't run in
                // the middle of starting a round.
                synchronized (AdGroup.this) {
                    if (round != taskRound) {
                        return;
                    }
                    AdLog.log("AdGroup["+groupType+"]["+groupInfo.id+"]: TimeoutCheck() isLoaded:"+isLoaded()+" isAllLoadError"+isAllLoadError());
                    // Skipped when a load already ended the round or every key has already failed.
                    if (!loadFinished && !isAllLoadError()) {
                        for (AdKeyInfo adKeyInfo : groupInfo.adInfos) {
                            IAdListener loader = (IAdListener) getLoader(adKeyInfo.key);
                            // The failure is sent through the key's loader, cast to IAdListener,
                            // not straight to this group; the cast throws at run time for a loader
                            // that doesn't implement that interface.
                            loader.OnAdFail(adKeyInfo.key, "Group Time Out");
                        }
                    }
                    // Set in any case, so an OnAdLoad that comes after the timeout no longer notifies
                    // the listener, unless a listener started a new round from the failures above.
                    if (round == taskRound) {
                        loadFinished = true;
                        timeoutTimer = null;
                    }
                }
            }
        };
        // Cancelling first drops a timeout left from an earlier round, and also the timer made by
        // the field initializer.
        cancelTimeout();
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(task, timeoutMs);
    }

    /**
     * The base class gets groupKey, groupType and the group id joined as one string; a timeout of
     * 0 keeps the 30-second default.
     */
    public AdGroup(String groupKey, String groupType, AdGroupInfo groupInfo, FusingInfo fusingInfo, IAdListener listener, int timeout) {
        super(fusingInfo, groupType, groupKey+groupType+groupInfo.id);
        this.groupKey = groupKey;
        if (timeout != 0) {
            this.timeoutMs = timeout;
        }
        this.groupType = groupType;
        this.groupInfo = groupInfo;
        this.listener = listener;
        this.loaders = new HashMap<>();
        this.keys = new ArrayList<>();

        // With no ad infos the group has no keys, so isAllLoadError is true straight away.
        if (this.groupInfo.adInfos == null) {
            this.groupInfo.adInfos = new ArrayList<>();
        }

        for (AdKeyInfo keyInfo: this.groupInfo.adInfos) {
            this.keys.add(keyInfo.key);
            createLoader(keyInfo, groupType);
            // Every key starts the group as not failed.
            setKeyState(keyInfo.key, false);
        }

    }

    /**
     * A stored key matches when it contains the given key, so "abc" matches a stored "abc_1"; the
     * other key lookups in this class use the same test.
     */
    private boolean hasKey(String key) {
        for (AdKeyInfo keyInfo: this.groupInfo.adInfos) {
            if (keyInfo.key.contains(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first matching entry wins; a key that matches none gives NONE.
     */
    private TpAdType findAdType(String key) {

        for (AdKeyInfo keyInfo: this.groupInfo.adInfos) {
            if (keyInfo.key.contains(key)) {
                return keyInfo.type;
            }
        }

        return TpAdType.NONE;
    }

    /**
     * Closes only the first showing loader found.
     */
    public void Close(Activity activity) {
        // Loaders are walked in HashMap order, not in adInfos order.
        for (IAdLoader loader : this.loaders.values()) {
            if (loader.IsAdShowing()) {
                loader.Close(activity);
                return;
            }
        }
    }

    public void OnAdClick(String key, ThirdAdReportInfo adInfo) {
        if (!hasKey(key)) {
            return;
        }

        this.recordClick();

        this.logEvent("OnAdClick", key, adInfo);

        this.listener.OnAdClick(this.groupInfo.id, adInfo);
    }

    public void OnAdClose(String key, ThirdAdReportInfo adInfo, boolean awardReward) {
        if (!hasKey(key)) {
            return;
        }

        // Dropping the report keeps getBestReport from offering the shown ad again, and makes
        // loadAll reload this key in the next round.
        if (loadedReports.containsKey(key)) {
            loadedReports.remove(key);
        }
        this.lastCloseTime = System.currentTimeMillis();

        this.logEvent("OnAdClose", key, adInfo);

        this.listener.OnAdClose(this.groupInfo.id, adInfo, awardReward);
    }

    public void OnAdFail(String key, String msg) {
        if (!hasKey(key)) {
            return;
        }

        this.logEvent("OnAdFail", key, null, msg);

        // Only after this flag is set can isAllLoadError become true for the group.
        setKeyState(key, true);

        // failNotified limits the group failure to one per round, even if a key fails again.
        if (this.isAllLoadError() && !failNotified) {
            failNotified = true;
            this.listener.OnAdFail(this.groupInfo.id, msg);
        }

        // Keys still loading keep the group timeout.
        if (this.isAllLoadError()) {
            // Once every key has failed, no load can end the round, so the pending timeout is no
            // longer needed.
            this.cancelTimeout();
        }
    }
    /**
     * Reset by loadAll at the start of each round.
     */
    boolean failNotified = false;

    public void OnAdGroupLoadStart(String key) {
        if (!hasKey(key)) {
            return;
        }

        this.logEvent("OnAdGroupLoadStart", key, null);

        this.listener.OnAdGroupLoadStart(this.groupInfo.id);
    }

    public void OnAdImpression(String key, ThirdAdReportInfo adInfo) {
        if (!hasKey(key)) {
            return;
        }

        this.recordCpm(adInfo.cpm);

        this.recordImpression();

        // hasKey has matched, so findAdType gives the matching entry's type, and the show count
        // goes under that type's name.
        TpSDKDataMgr.AddAdShowCnt(findAdType(key).name());

        this.logEvent("OnAdImpression", key, adInfo);
        this.listener.OnAdImpression(this.groupInfo.id, adInfo);
    }

    public void OnAdImpressionFaild(String key, ThirdAdReportInfo adInfo, String msg) {
        if (!hasKey(key)) {
            return;
        }

        this.logEvent("OnAdImpressionFaild", key, adInfo, msg);

        this.listener.OnAdImpressionFaild(this.groupInfo.id, adInfo, msg);
    }

    public void OnAdLoad(String key, ThirdAdReportInfo adInfo) {
        if (!hasKey(key)) {
            return;
        }

        // Stored before the loadFinished check, so ads that load later in the round are still
        // candidates for Show.
        this.loadedReports.put(key, adInfo);

        this.logEvent("OnAdLoad", key, adInfo);
        // Any load stops the timer, so the timeout will no longer fail keys that are still
        // loading.
        this.cancelTimeout();

        if (!this.loadFinished) {
            this.loadFinished = true;
            // The listener gets the report of the first key to load, which may not be the one with
            // the best cpm.
            this.listener.OnAdLoad(this.groupInfo.id, adInfo);
        }
    }

    public void OnReward(String key, ThirdAdReportInfo adInfo) {
        if (!hasKey(key)) {
            return;
        }

        this.logEvent("OnReward", key, adInfo);

        this.listener.OnReward(this.groupInfo.id, adInfo);
    }

    public void Show(Activity activity, ViewGroup parentLayout) {

        // Show does nothing when no report qualifies, or when no loaded loader's key contains the
        // best report's adUnitId.
        ThirdAdReportInfo reportInfo = this.getBestReport();

        if (reportInfo == null) {
            return;
        }

        Iterator<Map.Entry<String, IAdLoader>> iterator = this.loaders.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, IAdLoader> item = iterator.next();

            String loaderKey = item.getKey();
            IAdLoader loader = item.getValue();

            if (!loader.isLoaded()) {
                continue;
            }

            if (loaderKey.contains(reportInfo.adUnitId)) {
                this.logEvent("Call Show", reportInfo.adUnitId, reportInfo, null);

                loader.Show(activity, parentLayout);
                return;
            }
        }
    }

    public boolean isAdShowing() {

        for (IAdLoader loader : this.loaders.values()) {
            if (loader.IsAdShowing()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The best report always belongs to a loaded loader.
     */
    public boolean isLoaded() {
        // True only when some loader is loaded and getBestReport finds a report.
        ThirdAdReportInfo reportInfo = this.getBestReport();
        boolean flag = false;

        for (IAdLoader loader : this.loaders.values()) {
            if (loader.isLoaded()) {
                flag = true;
                break;
            }
        }

        return flag && reportInfo != null;
    }

    public boolean isGroupId(String groupId) {
        if (this.groupInfo.id.equals(groupId)) {
            return true;
        }

        return false;
    }

    public double getPrice() {
        return this.groupInfo.price;
    }

    public boolean isAllLoadError() {

        for (Boolean state: this.keyFailures.values()) {
            if (!state) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only a cpm above 0.0 counts, so reports at 0 or below are never picked; e.g. cpm 1.2 and 0.8
     * give 1.2. On a tie the first one in HashMap order wins. A report whose loader no longer holds
     * its ad (used up, expired) is passed over.
     */
    public ThirdAdReportInfo getBestReport() {
        // A report whose key has no loader is still a candidate, since the skip below needs a
        // loader that exists.
        ThirdAdReportInfo resultInfo = null;

        double maxCpm = 0.0;

        Iterator<Map.Entry<String, ThirdAdReportInfo>> iterator = this.loadedReports.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ThirdAdReportInfo> info = iterator.next();

            ThirdAdReportInfo reportInfo = info.getValue();
            IAdLoader loader = this.getLoader(info.getKey());

            if (loader != null && !loader.isLoaded()) {
                continue;
            }

            if (reportInfo.cpm > maxCpm) {
                maxCpm = reportInfo.cpm;
                resultInfo = reportInfo;
            }
        }

        return resultInfo;
    }

    public double getBestCpm() {
        ThirdAdReportInfo reportInfo = this.getBestReport();

        if (reportInfo == null) {
            return 0.0;
        }

        return reportInfo.cpm;
    }

    /**
     * Clearing first drops flags left under keys from an earlier round; then every key in adInfos
     * is set as not failed.
     */
    public void resetKeyStates() {
        if (this.keyFailures != null) {
            this.keyFailures.clear();
        }

        for (AdKeyInfo keyInfo : this.groupInfo.adInfos) {
            setKeyState(keyInfo.key, false);
        }
    }

    public IAdLoader getLoader(String key) {
        return this.loaders.get(key);
    }
    private void createLoader(AdKeyInfo adKeyInfo, String adType) {
        if (this.loaders.containsKey(adKeyInfo.key)) {
            return;
        }
        IAdLoader loader = new SingleAdLoader(adKeyInfo.key, adType, adKeyInfo.type, this);
        this.loaders.put(adKeyInfo.key, loader);
    }

    private void setKeyState(String key, boolean error) {
        // The flag goes under the full key found by findKey, so a callback key that is part of a
        // longer stored key shares that key's flag.
        keyFailures.put(findKey(key), error);
    }

    private String findKey(String key) {
        for (AdKeyInfo adKeyInfo : this.groupInfo.adInfos) {
            if (adKeyInfo.key.contains(key)) {
                return adKeyInfo.key;
            }
        }

        return "";
    }
    /**
     * Incrementing round makes any timeout scheduled by an earlier round return without acting,
     * even if it has already fired and is waiting on the lock.
     */
    public synchronized void loadAll(Activity activity, String placement, ViewGroup parentLayout) {

        this.round++;
        this.failNotified = false;
        this.loadFinished = false;
        this.resetKeyStates();
        boolean started = false;

        for (String key : this.keys) {
            IAdLoader loader = this.getLoader(key);

            ThirdAdReportInfo reportInfo = null;

            Iterator<Map.Entry<String, ThirdAdReportInfo>> iterator = this.loadedReports.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, ThirdAdReportInfo> item = iterator.next();

                String loadedKey = item.getKey();
                ThirdAdReportInfo loadedInfo = item.getValue();

                // Here the loader's key must contain the stored report's key, so "abc_1" picks up
                // a report stored under "abc".
                if (key.contains(loadedKey)) {
                    reportInfo = loadedInfo;
                    break;
                }
            }

            // A key is skipped only when its loader still holds an ad and a report is stored for
            // it; otherwise it is loaded again.
            if (loader.isLoaded() && reportInfo != null) {
                continue;
            }

            started = true;
            loader.Load(activity, placement, parentLayout);
        }

        // Every key still holds its loaded ad: no load callback will come, so the round ends here.
        if (!started && this.isLoaded()) {
            this.loadFinished = true;
            this.listener.OnAdLoad(this.groupInfo.id, this.getBestReport());
            return;
        }

        // Also armed when no load started and nothing is loaded, as with an empty group; the
        // timeout then finds every key failed and only ends the round.
        this.scheduleTimeout();
    }

    private void logEvent(String eventName, String key, ThirdAdReportInfo adInfo) {
        this.logEvent(eventName, key, adInfo, null);
    }

    /**
     * Builds one multi-line log entry: ad details only when adInfo is given, cpm passed through
     * RevenueConverter.convert, and the error line only when RevenueConverter.isEmpty says the
     * message isn't empty.
     */
    private void logEvent(String eventName, String key, ThirdAdReportInfo adInfo, String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("AdGroup[");
        buffer.append(this.groupType);
        buffer.append("][");
        buffer.append(groupKey);
        buffer.append("][");
        buffer.append(this.groupInfo.id);
        buffer.append("]: ");
        buffer.append(eventName);
        buffer.append(" called with: \ntype = [");
        buffer.append(this.findAdType(key));
        buffer.append("] \nkey = [");
        buffer.append(key);
        buffer.append("] ");

        if (adInfo != null) {
            buffer.append("\nmediation = [");
            buffer.append(adInfo.mediation);
            buffer.append("]\nnetworkName = [");
            buffer.append(adInfo.networkName);
            buffer.append("]\nnetwork_firm_id = [");
            buffer.append(adInfo.network_firm_id);
            buffer.append("]\nnetworkplacement = [");
            buffer.append(adInfo.networkplacement);
            buffer.append("]\ncpm = [");
            buffer.append(RevenueConverter.convert(adInfo.cpm));
            buffer.append("]");
        }

        if (!RevenueConverter.isEmpty(msg)) {
            buffer.append("\nerror = [");
            buffer.append(msg);
            buffer.append("]");
        }

        AdLog.log(buffer.toString());
    }
}
