// Stand-in for the outside analytics service's provider: it sends nothing and only logs the action.
package unnamed;

import com.welvitro.analytics.ActionDescription;
import org.apache.log4j.Logger;

public class GoogleAnalyticsProvider {
    public void trackAction(ActionDescription description) {
        Logger.getLogger(GoogleAnalyticsProvider.class).info("Not sent: " + description.getActionName() + " " + description.getParams());
    }
}
