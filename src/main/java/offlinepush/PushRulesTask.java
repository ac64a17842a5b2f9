/*
 * Chooses which push items the repository holds, from the cached push config and the recorded user
 * behaviors. execute first asks checkConditionTime whether enough hours have passed since a
 * reference event. If so, it walks the config's condition-to-items map and stores the list of the
 * first condition that isMatch accepts. isMatch uses the reference event time plus the delay as
 * the cutoff for behavior times. A missing config or an unmet timing condition clears pushItems.
 */
package offlinepush;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel;
import com.draletro.reader.books.lighthouse.basic.model.OfflinePushConfigModel.PushConfigItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.offline.UserBehaviorItem;
import app.offlinepush.OfflinePushRepository;
import androidx.core.util.Pair;

public class PushRulesTask extends BaseOfflinePush {

  public PushRulesTask(Context context) {
    super(context);
  }

  @Override public void execute() {
    OfflinePushRepository repository = OfflinePushRepository.getInstance();
    OfflinePushConfigModel config = repository.getCachedConfig();
    if (config == null) {
      repository.pushItems = null;
      return;
    }
    repository.timedMessages = config.getOneTimeMessages();
    Pair<Boolean, Long> conditionPair = checkConditionTime(config);
    if (conditionPair.first) {
      Map<String, List<PushConfigItem>> matchConfigMap =
          config.getPushRules().getUserToPushConfigs();
      // With no condition map, or with no entry that matches, pushItems keeps whatever value it
      // held before.
      if (matchConfigMap == null) {
        return;
      }
      Set<Map.Entry<String, List<PushConfigItem>>> entries = matchConfigMap.entrySet();
      for (Iterator<Map.Entry<String, List<PushConfigItem>>> iterator = entries.iterator();
          iterator.hasNext(); ) {
        Map.Entry<String, List<PushConfigItem>> entry = iterator.next();
        // Entries are tried in the map's iteration order, and the first match wins.
        boolean needPushData = isMatch(entry.getKey(), conditionPair.second);
        if (needPushData) {
          repository.pushItems = entry.getValue();
          new Gson().toJson(repository.pushItems);
          return;
        }
      }
    } else {
      repository.pushItems = null;
    }
  }

  // !push_action#&&action_down
  private boolean isMatch(String matchCondition, long time) {
    if (TextUtils.isEmpty(matchCondition)) {
      return false;
    }
    // Spaces are removed and the condition is split on "&&", and every clause must hold. In a
    // clause, "!" negates it and "#" selects the second findBehavior mode, and both marks are
    // stripped from the event name.
    matchCondition = matchCondition.replaceAll(" ", "");
    String[] subMatchConditions = matchCondition.split("&&");
    boolean needPushData;
    for (String sub : subMatchConditions) {
      boolean containNot = sub.indexOf("!") != -1;
      int isNotEvent = sub.indexOf("#");
      boolean isContainsTime = isNotEvent != -1;
      String realEventName = sub.replaceAll("!", "").replaceAll("#", "");
      UserBehaviorItem userConditionBehavior =
          OfflinePushRepository.getInstance().findBehavior(realEventName, isContainsTime);
      // A clause fails when a negated event was recorded, when a required event is absent, or when
      // it was recorded after the cutoff. True therefore means every negated event is absent and
      // every required event is at or before the cutoff.
      needPushData = (containNot && userConditionBehavior != null) || (
          !containNot && userConditionBehavior == null) || (
          !containNot && userConditionBehavior != null
              && userConditionBehavior.time > time);
      if (needPushData) {
        return false;
      }
    }
    return true;
  }

  /**
   * 仅支持 Rule 中 包含一个GROUP_USER 事件
   */
  private Pair<Boolean, Long> checkConditionTime(OfflinePushConfigModel config) {
    OfflinePushConfigModel.PushRules pushRules = config.getPushRules();
    if (pushRules == null) {
      return new Pair<>(false, 0L);
    }
    OfflinePushConfigModel.GroupUserTimingConfig groupUserTimingConfig =
        pushRules.getGroupUserTimingConfig();
    if (groupUserTimingConfig == null) {
      return new Pair<>(false, 0L);
    }
    String schedulePushActionName = groupUserTimingConfig.getReferenceEvent();
    if (TextUtils.isEmpty(schedulePushActionName)) {
      return new Pair<>(false, 0L);
    }
    boolean needAction = schedulePushActionName.indexOf("!") == -1;
    int isNotEvent = schedulePushActionName.indexOf("#");
    String realEventName = schedulePushActionName.replaceAll("!", "").replaceAll("#", "");
    boolean needCountTime = isNotEvent != -1;
    UserBehaviorItem behavior =
        OfflinePushRepository.getInstance().findBehavior(realEventName, needCountTime);
    if (behavior == null) {
      return new Pair<>(false, 0L);
    }
    // getAfter is in hours. With 24 the window is 86,400,000 ms, so for an event at time T the
    // rule is due once now reaches T + 86,400,000, and that sum is also returned as the cutoff.
    long scheduleTime = groupUserTimingConfig.getAfter() * 3600000L;
    long userEventTime = behavior.time;
    long now = System.currentTimeMillis();
    boolean isMatchTime = (now - userEventTime) >= scheduleTime;
    return new Pair<>(isMatchTime, userEventTime + scheduleTime);
  }
}
