package SyneLia;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;

/** The ManageAudienceUsers procedure: updates or deletes users of a custom audience; one row, the service's refusal in it. */
public class AdsAudienceUsersTask extends ApiTask implements Task
{
	private static final ObjectMapper MAPPER = new ObjectMapper();
	/** The inputs (and CSV columns) of a user's identifiers, and their names in the service's user object. */
	private static final String[][] IDENTIFIERS = { { "UserEmail", "email" }, { "UserDeviceID", "device_id" }, { "UserHandle", "handle" },
		{ "UserTwitterID", "twitter_id" }, { "PartnerId", "partner_user_id" } };

	@Override
	public void execute(TaskRequest request) throws TaskException
	{
		this.request = request;
		prepare();
		String accountId = AdsUtil.getAccountId(request);
		checkRequired("AudienceId");
		checkRequired("OperationType");
		ObjectNode params = MAPPER.createObjectNode();
		if (!StringUtils.isEmpty(getInput("EffectiveAt")))
			params.put("effective_at", getInput("EffectiveAt"));
		if (!StringUtils.isEmpty(getInput("ExpiresAt")))
			params.put("expires_at", getInput("ExpiresAt"));
		ArrayNode users = params.putArray("users");
		if (StringUtils.isEmpty(getInput("CSVFilePath")))
			users.add(user(request.getSession()));
		else // one user per row of the CSV file, whose header row names the same inputs
			try (InputStream in = StreamOpener.open(request, getInput("CSVFilePath"), 2);
				MappingIterator<Map<String, String>> rows = new CsvMapper().readerFor(Map.class).with(CsvSchema.emptySchema().withHeader()).readValues(in)) {
				while (rows.hasNext()) {
					HttpSession row = new HttpSession();
					rows.next().forEach(row::put);
					users.add(user(row));
				}
			} catch (IOException e) {
				throw new ApiException(ErrorUtil.getMessage(e));
			}
		ArrayNode body = MAPPER.createArrayNode();
		body.addObject().put("operation_type", getInput("OperationType")).set("params", params);

		HttpSession result = request.getCurrentItem(), session = request.getSession();
		result.put("AccountId", accountId);
		result.put("AudienceId", getInput("AudienceId"));
		String url = "https://ads-api.twitter.com/" + apiVersion + "/accounts/" + accountId + "/custom_audiences/" + getInput("AudienceId") + "/users";
		try {
			OAuthRequest oauth = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));
			String answer = sendRequest(new ParamsBuilder(oauth), oauth, session, "POST", url, null, body.toString());
			result.put("UsersAffected", MAPPER.readTree(answer).at("/data/success_count").asText());
			result.put("Success", "true");
		} catch (FilterException | JsonProcessingException e) {
			result.put("Success", "false");
			result.put("ErrorMessage", ErrorUtil.getMessage(e));
		}
		request.commit();
	}

	/** The service's user object of one user's identifiers (each may be a comma list); all but partner_user_id hashed. */
	private static ObjectNode user(HttpSession values)
	{
		ObjectNode user = MAPPER.createObjectNode();
		for (String[] id : IDENTIFIERS)
			if (!StringUtils.isBlank(values.get(id[0]))) {
				ArrayNode list = user.putArray(id[1]);
				for (String value : values.get(id[0]).split(","))
					list.add(id[1].equals("partner_user_id") ? value : hash(id[1], value));
			}
		return user;
	}

	/** As the service asks: trimmed, email and handle in lower case, a handle without its @, as the lower-case hex SHA-256 of its UTF-8 text. */
	private static String hash(String kind, String value)
	{
		String v = kind.equals("email") ? value.trim().toLowerCase() : kind.equals("handle") ? value.trim().toLowerCase().replaceFirst("^@", "") : value.trim();
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getName()
	{
		return "";
	}
}
