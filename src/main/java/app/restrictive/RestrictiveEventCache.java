/*
 * Keeps per-event restrictive parameter rules taken from the app settings and answers which
 * restriction applies to a given event parameter. loadRestrictiveParams parses the restrictive
 * data setting JSON into the shared static rule list and event-name set, replacing their contents.
 * findRestrictiveParam scans a copy of that list. Before any load, lookups return null. Both
 * methods return quietly on failure, through CrashShieldHandler and their exception catches.
 */
package app.restrictive;

import com.facebook.FacebookSdk;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public final class RestrictiveEventCache {
    public static final RestrictiveEventCache INSTANCE = new RestrictiveEventCache();
    public static boolean enabled;
    /**
     * Holds one rule per event key that had a restrictive_param object; each load that finds a
     * non-empty setting clears and refills it.
     */
    public static final List<RestrictiveRule> restrictiveRules = new ArrayList<>();
    /**
     * Holds events whose settings carry process_event_name, whether or not they had params; being
     * copy-on-write, iteration sees a snapshot while a load clears and refills it.
     */
    public static final Set<String> eventNames = new CopyOnWriteArraySet();

    /**
     * One event's rule: key is the event name, and params maps parameter names to their values
     * from the JSON.
     */
    public static final class RestrictiveRule {
        public Map<String, String> params;
        public String key;

        public RestrictiveRule(String key, Map<String, String> params) {
            this.key = key;
            this.params = params;
        }
    }

    public final void loadRestrictiveParams() {
        String appId;
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return;
        }
        try {
            appId = FacebookSdk.getApplicationId();
            // When no settings come back, nothing is cleared and the previous rules stay.
            FetchedAppSettings settings = FetchedAppSettingsManager.queryAppSettings(appId, false);
            if (settings != null) {
                String restrictiveParamsStr = settings.getRestrictiveDataSetting();
                // A null or empty setting also returns without clearing, so the old rules stay in
                // force.
                if (restrictiveParamsStr != null && (!restrictiveParamsStr.isEmpty())) {
                    JSONObject jsonObject = new JSONObject(restrictiveParamsStr);
                    // Clearing happens only after the outer JSON has parsed, so a parse failure
                    // keeps the old rules; a key whose value is not an object makes getJSONObject
                    // throw, ending the load with only the rules built so far.
                    restrictiveRules.clear();
                    eventNames.clear();
                    Iterator<String> keysIter = jsonObject.keys();
                    while (keysIter.hasNext()) {
                        String key = keysIter.next();
                        JSONObject jsonObject2 = jsonObject.getJSONObject(key);
                        if (jsonObject2 != null) {
                            // For
                            // {"purchase":{"restrictive_param":{"email":"v"},"process_event_name":true}}
                            // this builds the rule purchase→{email:"v"} and adds purchase to
                            // eventNames.
                            JSONObject restrictiveParamObj = jsonObject2.optJSONObject("restrictive_param");
                            Intrinsics.checkNotNullExpressionValue(key, "key");
                            RestrictiveRule rule2 = new RestrictiveRule(key, new HashMap<>());
                            if (restrictiveParamObj != null) {
                                Map param = Utility.convertJSONObjectToStringMap(restrictiveParamObj);
                                rule2.params = param;
                                restrictiveRules.add(rule2);
                            }

                            // This is checked independently of restrictive_param, so an event can
                            // be in eventNames with no rule in restrictiveRules.
                            if (jsonObject2.has("process_event_name")) {
                                Set events = eventNames;
                                String ruleKey = rule2.key;
                                events.add(ruleKey);
                            }
                        }
                    }
                    return;
                }
                return;
            }
        } catch (Exception ignored) {
            return;
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, this);
        }
    }

    public final String findRestrictiveParam(String eventName, String param) {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return null;
        }
        try {
            Iterator ruleIterator;
            try {
                // Copies the list so that a load clearing it does not disturb the scan; a failure
                // while copying returns null.
                ArrayList rules = new ArrayList(restrictiveRules);
                ruleIterator = rules.iterator();
            } catch (Exception ignored) {
                return null;
            }
            while (ruleIterator.hasNext()) {
                Object rule = ruleIterator.next();
                // Returns the value from the first rule whose key equals eventName and that
                // contains param: with purchase→{email:"v"}, ("purchase","email") gives "v" and
                // ("purchase","phone") gives null.
                if (rule != null && Intrinsics.areEqual(eventName, ((RestrictiveRule) rule).key)) {
                    Iterator keyIterator = ((RestrictiveRule) rule).params.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        String k = (String) keyIterator.next();
                        if (Intrinsics.areEqual(param, k)) {
                            return ((RestrictiveRule) rule).params.get(k);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            return null;
        } catch (Throwable t) {
            CrashShieldHandler.handleThrowable(t, this);
            return null;
        }
        return null;
    }
}
