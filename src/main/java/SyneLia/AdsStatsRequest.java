package SyneLia;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Hashtable;

/** The AdStats table: the metrics of an account's entities over a window, one row per entity, segment and interval. */
public class AdsStatsRequest extends ApiTask implements Task
{
	/** The service's groups of the metrics that the AdStats script lists. */
	private static final String METRIC_GROUPS = "ENGAGEMENT,BILLING,VIDEO,MEDIA,WEB_CONVERSION,MOBILE_CONVERSION,LIFE_TIME_VALUE_MOBILE_CONVERSION";

	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		prepare();
		String accountId = AdsUtil.getAccountId(request);
		checkRequired("Entity");
		checkRequired("StartTime");
		checkRequired("EndTime");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("entity", getInput("Entity"));
		params.put("start_time", getInput("StartTime"));
		params.put("end_time", getInput("EndTime"));
		params.put("granularity", inputOrDefault("Granularity"));
		params.put("placement", inputOrDefault("Placement"));
		params.put("metric_groups", METRIC_GROUPS);
		Hashtable filters = new AttributeFilterBuilder().toQueryParameters(query.getStatement(), parameters);
		for (Object key : filters.keySet())
			if (key.toString().startsWith("entity_ids["))
				params.put("entity_ids", filters.get(key).toString());

		HttpSession session = request.getSession();
		OAuthRequest oauth = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
		String url = "https://ads-api.twitter.com/" + apiVersion + "/stats/accounts/" + accountId;
		JsonNode answer;
		try {
			answer = new ObjectMapper().readTree(sendRequest(new ParamsBuilder(oauth), oauth, session, "GET", url, params, null));
		} catch (JsonProcessingException e) {
			throw new FilterException("500", "Invalid JSON markup: " + ErrorUtil.getMessage(e), e);
		}

		// DAY and HOUR give one value per interval from start_time on; TOTAL one value for the window
		String granularity = answer.at("/request/params/granularity").asText();
		ChronoUnit unit = granularity.equals("HOUR") ? ChronoUnit.HOURS : ChronoUnit.DAYS;
		Instant start = granularity.equals("TOTAL") ? null : Instant.parse(answer.at("/request/params/start_time").asText());
		int intervals = answer.path("time_series_length").asInt(1);
		for (JsonNode entity : answer.path("data"))
			for (JsonNode segment : entity.path("id_data"))
				for (int i = 0; i < intervals; i++) {
					HttpSession row = request.getCurrentItem();
					row.put("id", entity.path("id").asText());
					if (start != null) {
						row.put("IntervalStartTime", start.plus(i, unit).toString());
						row.put("IntervalEndTime", start.plus(i + 1, unit).toString());
					}
					putMetrics(row, "id_data_metrics", segment.path("metrics"), i);
					request.commit();
				}
	}

	/** An input, else the default of its column in the table's script. */
	private String inputOrDefault(String name)
	{
		return StringUtils.defaultIfEmpty(getInput(name), parameters.getColumnProperty(parameters.findColumn(name), "other:default"));
	}

	/** The i-th value of each metric under name_metric; a nested object's members under name_metric_member. */
	private static void putMetrics(HttpSession row, String name, JsonNode metric, int i)
	{
		if (metric.isObject())
			metric.fields().forEachRemaining(f -> putMetrics(row, name + "_" + f.getKey(), f.getValue(), i));
		else if (metric.path(i).isValueNode() && !metric.path(i).isNull())
			row.put(name, metric.get(i).asText());
	}

	@Override
	public String getName()
	{
		return "";
	}
}
