package SyneLia;

import java.util.HashMap;

/**
 * STAND-IN for the host (a server or driver) that loads this back end, which has no main of its own: it opens
 * the connector, gives the inputs, runs one task and prints the rows the task committed.
 * Run: ExampleHost API_BASE_URL [searchterms], with the stand-in API (StandInApi) at API_BASE_URL.
 */
public class ExampleHost
{
	public static void main(String[] args) throws Exception
	{
		TwitterConnector connector = new TwitterConnector("oauth_client_id=test-consumer-key;oauth_client_secret=test-consumer-secret;"
			+ "token=100-test-token;secret_key=test-token-secret;api_base_url=" + args[0], null);
		TaskRequest request = connector.execute(null, null, null, null, 8);
		HashMap<String, Object> inputs = new HashMap<String, Object>();
		inputs.put("searchterms", args.length > 1 ? args[1] : "java");
		TwitterConnector.addInputs(request.getContext(), inputs);
		new TweetSearchCall().execute(request);
		for (HttpSession row : request.getContext().rows)
			System.out.println(row.get("id") + " @" + row.get("user_screen_name") + ": " + row.get("full_text") + "  (nextpage " + row.get("nextpage") + ")");
		connector.close();
	}
}
