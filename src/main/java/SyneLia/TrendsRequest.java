package SyneLia;

import java.util.Hashtable;

/** The trending topics of a place (woeid, 1 for the whole world); exclude=hashtags leaves hashtags out. */
public class TrendsRequest extends ApiTask implements Task
{
	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		try {
			prepare();
			Hashtable params = inputs("exclude");
			params.put("id", StringUtils.valueOrDefault(getInput("woeid"), "1"));
			call("GET", "https://api.twitter.com/1.1/trends/place.json", params, null, "/json/0/trends", null);
		} catch (Exception e) {
			throw new ApiException(StringUtils.getErrorMessage(e));
		}
	}

	@Override
	public String getName()
	{
		return "";
	}
}
