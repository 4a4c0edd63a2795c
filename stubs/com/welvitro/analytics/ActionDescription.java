// Stand-in for the analytics library's description of a tracked action.
package com.welvitro.analytics;

import java.util.Map;

public class ActionDescription {
    private final String actionName;
    private final Map<String, String> params;

    public ActionDescription(String sessionId, AnalyticsManager.Category category, String actionName, Map<String, String> params) {
        this.actionName = actionName;
        this.params = params;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
