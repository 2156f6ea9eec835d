/*
 * Process-wide registry that owns one AdLogicGroup per group key from the config and routes load,
 * show, close, listener and price calls to it by key. init must run first: it initializes
 * AdManager with the config's app id, app key, mediation discount and log flag, then builds the
 * groups. Before that, every call except setListener returns early, and setListener finds no key
 * because the map is still empty.
 */
package ad.logic;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import util.AdLog;

import ad.manager.AdManager;

import config.AdConfig;

import t.sdk.api.ITpAdListener;
import t.sdk.api.RemoteInfo;

public class AdLogicManager {



  /**
   * Created eagerly when the class is initialized, so getInstance never returns null.
   */
  private static final AdLogicManager instance=new AdLogicManager();
  private boolean initialized;

  public static AdLogicManager getInstance(){
    return instance;
  }

  /**
   * False for every key before init, since the map is filled only there.
   */
  public boolean hasLogic(String key){
    return logicGroups.containsKey(key);
  }

  public void printGroupPrices(String key){
    if(!initialized)return;
    if(hasLogic(key)){
      AdLogicGroup group = logicGroups.get(key);
      if (group != null) {
        group.printGroupPrices();
      }
    }
  }

  public boolean isLoaded(String key) {
    if(!initialized)
      return false;
    if (!hasLogic(key)) {
      return false;
    }
    AdLogicGroup group = logicGroups.get(key);
    if (group != null) {
      return group.isLoaded();
    }
    return false;

  }
  private HashMap<String, AdLogicGroup> logicGroups =new HashMap<>();

  public void init(Context context){
      // A second call does nothing, so AdManager is initialized once and the groups are not
      // rebuilt.
      if(initialized)return;
      AdManager.init(AdConfig.get().AppID,AdConfig.get().AppKey,AdConfig.get().mediation_discount,
              AdConfig.get().enableLog,context);
      // Each RemoteInfos entry becomes a group under the same key; the whole entry is passed, and
      // the group splits its ad-key map into children.
      for(Map.Entry<String, Map<String, RemoteInfo>> ent : AdConfig.get().RemoteInfos.entrySet()) {
        String key = ent.getKey();
        AdLogicGroup logicGroup = new AdLogicGroup(key, ent);
        logicGroups.put(key, logicGroup);
      }
      initialized=true;
  }

  public void show(Activity context,String groupKey, ViewGroup view){
    if(!initialized)return;
    if(!hasLogic(groupKey))return;
    AdLog.print("AdLogicManager Show:"+groupKey);
    AdLogicGroup group = logicGroups.get(groupKey);
    if(group!=null){
      group.Show(context,view);
    }
  }

  public void load(Activity context,String groupKey,String placement,ViewGroup view){
    if(!initialized)return;
    if(!hasLogic(groupKey))return;
    AdLog.print("AdLogicManager Load:"+groupKey);
    AdLogicGroup group = logicGroups.get(groupKey);
    if(group!=null){
      // The group loads for the placement, with this key's current best loaded CPM as the price.
      group.Load(context,view,placement,getMaxPrice(groupKey));
    }
  }

  public void close(Activity context,String groupKey){
    if(!initialized)return;
    if(!hasLogic(groupKey))return;
    AdLogicGroup group = logicGroups.get(groupKey);
    if(group!=null){
      group.Close(context);
    }
  }

  public void setListener(String groupKey, ITpAdListener listener){
    if(!hasLogic(groupKey))return;
    AdLogicGroup group = logicGroups.get(groupKey);
    if(group!=null){
      group.SetListener(listener);
    }
  }

  /**
   * Returns 0.0 when not initialized, when the key is unknown, or when no child of the group has a
   * loaded ad.
   */
  public double getMaxPrice(String groupKey){
    if(!initialized)return 0.0;
    if(!hasLogic(groupKey))return 0.0;
    AdLogicGroup group = logicGroups.get(groupKey);
    if(group!=null){
      return group.getMaxPrice();
    }
    return 0.0;
  }
}
