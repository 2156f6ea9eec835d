/*
 * Combines several ad groups, one per ad key under a configured group key, into one unit that
 * loads, shows and reports as a single ad source. Each child is an AdGroup2 built from that key's
 * remote info. This object registers itself as every child's listener, so child callbacks pass
 * through here, get filtered, and are forwarded to one outer listener. Load resets the per-round
 * flags and the fail table, then starts every child with the best loaded CPM as floor. Show picks
 * the child whose loaded ad has the highest best CPM. The first load success is forwarded, and a
 * failure is forwarded once every ad key has failed.
 */
package ad.logic;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.ad.group.AdGroup2;

import app.ad.group.AdGroup;

import util.AdLog;
import util.JsonParser;
import util.RevenueConverter;

import config.AdConfig;

import t.sdk.api.ITpAdListener;
import t.sdk.api.RemoteInfo;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.logic.group.IGroupMgr;
import t.sdk.tp.logic.model.AdGroupInfo;

public class AdLogicGroup implements IGroupMgr, ITpAdListener {
  private  String groupKey;
  /**
   * Child managers keyed by ad key; every loop below skips null values.
   */
  private HashMap<String, IGroupMgr> groups;
  private ITpAdListener listener;
  /**
   * Set by the first OnAdGroupLoadStart after a Load, so later starts in the same round are not
   * forwarded.
   */
  private boolean groupLoadStarted;
  /**
   * Set by the first OnAdLoad after a Load, so a second child loading in the same round is not
   * reported again.
   */
  private boolean loaded;
  /**
   * Per ad key, true once that key has reported a failure in the current round.
   */
  private HashMap<String,Boolean> loadStatus=new HashMap<>();

  /**
   * Each ad key's price tiers are sorted before its child is built, so the child receives them
   * highest price first.
   */
  public AdLogicGroup(String group_key, Map.Entry<String, Map<String, RemoteInfo>> entry){
    groupKey=group_key;
    groups = new HashMap<>();
    for(Map.Entry<String, RemoteInfo> ent:entry.getValue().entrySet()) {
      String ad_key = ent.getKey();
      RemoteInfo info = ent.getValue();

      //根据价格对每个key里的 任务细分 进行从大到小排序
      ArrayList<AdGroupInfo> adGroupInfos=info.adGroupKeys;
      // Sorts info.adGroupKeys in place, highest price first: prices 1.2 and 1.5 put 1.5 first.
      Collections.sort(adGroupInfos, (o1, o2)-> Double.compare(o2.price, o1.price));

      // The child also gets the fusing info the config holds for this ad key.
      IGroupMgr adGroup = new AdGroup2(ad_key,group_key,adGroupInfos,info, AdConfig.get().GetFusingInfo(ad_key));
      groups.put(ad_key, adGroup);
    }
  }

  @Override
  public void Close(Activity context) {
    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
      IGroupMgr group=ent.getValue();
      if(group!=null)
        group.Close(context);
    }
  }

  @Override
  public boolean isLoaded() {
    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
      IGroupMgr group=ent.getValue();
      if(group!=null&&group.isLoaded())
        return true;
    }
    return false;
  }



  /**
   * The outer listener is kept here while each child reports to this object instead, which is what
   * lets the dedupe and all-failed checks below see every child callback.
   */
  @Override
  public void SetListener(ITpAdListener listener) {
    this.listener = listener;
    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
      IGroupMgr group=ent.getValue();
      if(group!=null)
        group.SetListener(this);
    }
  }

  @Override
  public void Load(Activity context, ViewGroup view, String placement, double price) {
    // Floor for the children is the highest best CPM among ads already loaded, and it stays 0 when
    // none is loaded; loaded CPMs 0.8 and 1.3 give 1.3.
    double maxPrice = 0;

    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
      IGroupMgr group=ent.getValue();
      if(group==null)continue;
      AdGroup adg=group.GetLoadedMVP();
      if(adg==null)continue;
      double cpm=adg.getBestCpm();
      if(cpm>maxPrice)maxPrice=cpm;
    }

    // Round state is reset before any child starts loading, so callbacks from this round are
    // judged against fresh flags and a fail table with every ad key set to false.
    loaded=false;
    groupLoadStarted=false;
    resetStatus();
    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
      IGroupMgr group=ent.getValue();
      if(group!=null)
        group.Load(context,view,placement,maxPrice);
    }
  }

  /**
   * Takes the first loaded ad as the candidate and replaces it only with a strictly higher best
   * CPM, so with two ads at 1.3 the one met first in HashMap iteration order is shown. If no child
   * has a loaded ad, only a log entry is written.
   */
  @Override
  public void Show(Activity context, ViewGroup view) {
    AdGroup best=null;
    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
      IGroupMgr group=ent.getValue();
      if(group==null)continue;
      AdGroup adg=group.GetLoadedMVP();
      if(adg==null)continue;
      if(best==null){
        best= adg;
      }else{
        double cpm=adg.getBestCpm();
        if(cpm>best.getBestCpm()){
          best=adg;
        }
      }
    }
    if(best!=null){
      logEvent("Call Show",best.groupType,null,null);
      best.Show(context,view);
    }else{
      logEvent("Call Show Faild adGroup is null",null,null,null);
    }
  }

  @Override
  public boolean isAdShowing() {
    return false;
  }

  public void printGroupPrices(){
    StringBuilder sb=new StringBuilder();
    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()){
      IGroupMgr group=ent.getValue();
      if(group!=null){
        AdGroup ag=group.GetLoadedMVP();
        if(ag!=null){
          double cpm=ag.getBestCpm();
          sb.append("\n").append(ent.getKey()).append("=").append(RevenueConverter.format(cpm));
        }else{
          sb.append("\n").append(ent.getKey()).append("=none");
        }
      }
    }
    AdLog.print("AdGroup["+ groupKey +"] GroupPrice\n"+sb);
  }

  @Override
  public void OnAdLoad(String adKey, String groupKey, String reportJson) {
    if(loaded)return;//去重，避免二次回调
    logEvent("OnAdLoad",groupKey,reportJson,null);
    if(listener!=null)
      listener.OnAdLoad(adKey, groupKey, reportJson);
    loaded=true;
  }

  @Override
  public void OnAdFail(String adKey, String groupKey, String error) {
    // Failures tagged with another group key are ignored and leave the fail table untouched.
    if(!groupKey.equals(this.groupKey))return;
    logEvent("OnAdFail",adKey,null,error);
    setStatus(adKey,true);
    // Forwards only when every entry in the table is true: with ad keys A and B, a failure from A
    // leaves B false and nothing is sent, and a later failure from B sends it. An ad key missing
    // from the table is added as a new true entry.
    if(isAllFailed()){
      logEvent("OnAdFailAll",adKey,null,error);
      if(listener!=null)
        listener.OnAdFail(adKey,groupKey, error);
    }
  }

  @Override
  public void OnAdImpression(String adKey, String groupKey, String reportJson) {
    logEvent("OnAdImpression",groupKey,reportJson,null);
    if(listener!=null)
      listener.OnAdImpression(adKey, groupKey, reportJson);
  }

  @Override
  public void OnAdClick(String adKey, String groupKey, String reportJson) {
    logEvent("OnAdClick",groupKey,reportJson,null);
    if(listener!=null)
      listener.OnAdClick(adKey, groupKey, reportJson);
  }

  @Override
  public void OnAdClose(String adKey, String groupKey, String reportJson, boolean rewarded) {
    logEvent("OnAdClose",groupKey,reportJson,null);
    if(listener!=null)
      listener.OnAdClose(adKey, groupKey, reportJson, rewarded);
  }

  @Override
  public void OnReward(String adKey, String groupKey, String reportJson) {
    logEvent("OnReward",groupKey,reportJson,null);
    if(listener!=null)
      listener.OnReward(adKey, groupKey, reportJson);
  }

  @Override
  public AdGroup GetLoadedMVP() {
    return null;
  }

  @Override
  public void OnAdGroupLoadStart(String count, String groupName) {
    // Only the first start per Load round is forwarded, with a null group name replaced by an
    // empty string.
    if(!groupLoadStarted){
      if(groupName==null)groupName="";
      logEvent("OnAdGroupLoadStart",count,null,null);
      if(listener!=null)
        listener.OnAdGroupLoadStart(count,groupName);
      groupLoadStarted=true;
    }
  }

  @Override
  public void OnAdImpressionFaild(String adKey, String groupKey, String reportJson, String error) {
    logEvent("OnAdImpressionFaild",groupKey,reportJson,null);
    if(listener!=null)
      listener.OnAdImpressionFaild(adKey, groupKey, reportJson,error);
  }

  /**
   * Returns true on an empty table, so a group without ad keys counts as all failed.
   */
  public boolean isAllFailed(){
    for(boolean b:loadStatus.values()){
      if(b==false) {
        return false;
      }
    }
    return true;
  }

  /**
   * Rebuilds the table with one false entry per ad key; Load calls this before the children start.
   */
  public void resetStatus(){
      if(loadStatus!=null){
        loadStatus.clear();
      }
      for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
        setStatus(ent.getKey(),false);
      }
  }

  private void setStatus(String key,boolean status){
    loadStatus.put(key,status);
  }

  /**
   * Same computation as the floor in Load: the highest best CPM among loaded ads, or 0 when none
   * is loaded.
   */
  public double getMaxPrice(){
    double maxPrice=0;
    for(Map.Entry<String, IGroupMgr> ent:groups.entrySet()) {
      IGroupMgr group=ent.getValue();
      if(group==null)continue;
      AdGroup adg=group.GetLoadedMVP();
      if(adg==null)continue;
      double cpm=adg.getBestCpm();
      if(cpm>maxPrice)maxPrice=cpm;
    }
    return maxPrice;
  }

  /**
   * Builds one log message; the key line, the report fields and the error line are each added only
   * when their string is not empty according to RevenueConverter.isEmpty.
   */
  private void logEvent(String func,String key,String reportInfo,String errmsg){
    String msg = "AdLogicGroup["+groupKey+"]: " + func;
    if(!RevenueConverter.isEmpty(key)){
      msg+="\nkey = [" + key +"] ";
    }
    if(!RevenueConverter.isEmpty(reportInfo)){
      // The report string is parsed as JSON into ThirdAdReportInfo, and its format, mediation,
      // network and formatted CPM fields are appended.
      ThirdAdReportInfo info = JsonParser.fromJson(reportInfo,ThirdAdReportInfo.class);
      msg += "\ntype = [" + info.adFormat +
              "] \nmediation = [" + info.mediation + "]" +
              "\nnetworkName = [" + info.networkName + "]" +
              "\nnetwork_firm_id = [" + info.network_firm_id + "]" +
              "\nnetworkplacement = [" + info.networkplacement + "]" +
              "\ncpm = [" + RevenueConverter.format(info.cpm) + "]";
    }
    if(!RevenueConverter.isEmpty(errmsg)){
      msg+="\nerror = [" + errmsg +"]";
    }

    AdLog.print(msg);
  }
}
