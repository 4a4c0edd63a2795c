/*
 * Sends one analytics action from command-line arguments: the first names the action, the rest
 * become key/value parameters, tracked through GoogleAnalyticsProvider without a session.
 */
package unnamed;

import com.welvitro.analytics.ActionDescription;
import com.welvitro.analytics.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

public class TrackOutAppAction
{
	public static void main( String[] args )
	{
		int argsCount = args.length;
		if (argsCount == 0) return;

		// The action name is followed by key/value pairs
		if ((argsCount - 1) % 2 != 0)
		{
			// For example, "open k v x" leaves three trailing arguments, so nothing is tracked.
			System.err.println("Incorrect number of parameters");
			return;
		}

		Map<String, String> params = new HashMap<>();
		for (int i = 1; i < argsCount; i += 2)
		{
			// A repeated key keeps its last value.
			params.put(args[i], args[i + 1]);
		}

		String action = args[0];
		ActionDescription description = new ActionDescription("no_session_id", AnalyticsManager.Category.ACTION, action, params);
		GoogleAnalyticsProvider provider = new GoogleAnalyticsProvider();
		provider.trackAction(description);
	}
}
