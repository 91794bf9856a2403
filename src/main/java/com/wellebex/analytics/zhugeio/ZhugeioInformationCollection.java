/*
 * Implements the analytics back end on ZhugeSDK, but only event sending does any work; the page,
 * lifecycle and user-info methods are empty. sendEvent initialises the SDK with the application
 * context on each call, copies the property map into a JSONObject, may rename the event through
 * InformationCollection's shared map, and then tracks it. getInstance lazily creates the single
 * object and registers it as the shared instance. The other public methods pass straight through
 * to the matching ZhugeSDK calls.
 */
package com.wellebex.analytics.zhugeio;

import android.content.Context;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.hybrid.manager.HybridApplication;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhugeioInformationCollection extends InformationCollection {
    private static ZhugeioInformationCollection instance = null;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private ZhugeioInformationCollection() {
    }

    /**
     * No-op: page views are not reported by this back end.
     */
    @Override
    public void openPage(String pageId, Map map) {

    }

    @Override
    public void onResume(Context ctx) {

    }

    @Override
    public void onPause(Context ctx) {

    }

    @Override
    public void closePage(String pageId, Map map) {

    }

    @Override
    public void sendEvent(String eventName, Map<String, String> map) {
        try {
            // Initialising on each event means tracking works even when no other code called init
            // first.
            init(HybridApplication.getInstance().getContext());
            JSONObject jsonObject = new JSONObject();
            // A null map sends the event without properties.
            Set<Map.Entry<String, String>> entrySet = map == null ? new HashMap<String, String>().entrySet() : map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            while (iterator.hasNext()){
                Map.Entry<String,String> entry = iterator.next();
                // JSONObject.put with a null value removes the key instead of storing it, so
                // properties with null values are dropped.
                jsonObject.put(entry.getKey(),entry.getValue());
            }
            // Renames the event through the shared map when an entry exists, e.g. "enter_web_0"
            // becomes its mapped label; without a map (setMap never called) the name is kept.
            if(InformationCollection.getMap() != null && !InformationCollection.getMap().isEmpty()) {
                // A key that maps to null falls through to the original event name, just like a
                // key that is absent.
                if(InformationCollection.getMap().get(eventName)!=null) {
                    track(HybridApplication.getInstance().getContext(), InformationCollection.getMap().get(eventName), jsonObject);
                }else{
                    track(HybridApplication.getInstance().getContext(), eventName, jsonObject);
                }
            }else{
                track(HybridApplication.getInstance().getContext(), eventName, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void sendUserInfo(String userId) {

    }

    /**
     * Creating the object also makes it the shared InformationCollection, replacing any back end
     * registered earlier.
     */
    public static ZhugeioInformationCollection getInstance() {
        if (instance == null) {
            instance = new ZhugeioInformationCollection();
            InformationCollection.setInstance(instance);
        }
        return instance;
    }

    /**
     * Context-only form used by sendEvent; the three-argument overload below also passes an app
     * key and a channel.
     */
    @Override
    public void init(Context context) {
        ZhugeSDK.getInstance().init(context);
    }

    public void init(Context context,String appKey,String channel){
        ZhugeSDK.getInstance().init(context,appKey,channel);
    }

    /**
     * Overloads that take JSON properties, map properties or no properties, each forwarded
     * unchanged to ZhugeSDK.
     */
    public void track(Context context, String eventName,JSONObject jsProperty){
        ZhugeSDK.getInstance().track(context,eventName,jsProperty);
    }

    public void track(Context context, String eventName,HashMap<String, Object> property){
        ZhugeSDK.getInstance().track(context,eventName,property);
    }

    public void track(Context context, String eventName){
        ZhugeSDK.getInstance().track(context,eventName);
    }

    public void flush(Context context){
        ZhugeSDK.getInstance().flush(context);
    }

    public void disablePhoneNumber(){
        ZhugeSDK.getInstance().disablePhoneNumber();
    }

    public void disableAccounts(){
        ZhugeSDK.getInstance().disableAccounts();
    }

    public void disableAppList(){
        ZhugeSDK.getInstance().disableAppList();
    }

    /**
     * Both identify overloads pass uid and properties straight to the SDK; nothing here hashes or
     * checks the uid.
     */
    public void identify(Context context, String uid, HashMap<String, Object> properties){
        ZhugeSDK.getInstance().identify(context,uid,properties);
    }

    public void identify(Context context, String uid, JSONObject jsProperty){
        ZhugeSDK.getInstance().identify(context,uid,jsProperty);
    }

    public void openLog(){
        ZhugeSDK.getInstance().openLog();
    }

    public void openDebug(){
        ZhugeSDK.getInstance().openDebug();
    }
}
