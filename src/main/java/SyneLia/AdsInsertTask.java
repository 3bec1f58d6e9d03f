/*
 * Inserts rows through the Twitter Ads API, in one of two modes chosen by whether the statement
 * carries a SELECT. With a SELECT, the source rows are cut into batches and each batch goes to the
 * batch endpoint through submitBatch. Without one, a single signed POST goes to the account path
 * built from InsertUrl. Items handed to advancePage are either queued in pendingRows in batch
 * mode, or marked as one affected row and committed at once. execute must run first, since it sets
 * batchMode, session and accountId, which the other methods read.
 */
package SyneLia;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

public class AdsInsertTask extends ApiTask implements Task, PagedTask {

	private HttpSession session;

	private String accountId;

	/**
	 * Result items gathered while one batch is being sent; submitBatch writes and clears them
	 * after each batch, so this only ever holds the current batch.
	 */
	private Vector<HttpSession> pendingRows = new Vector<HttpSession>();

	/**
	 * Set by execute and read by advancePage, so each item is queued or committed according to the
	 * mode of the current run.
	 */
	private boolean batchMode;

	@Override
	public void execute(TaskRequest request) throws TaskException {
		this.request = request;
		prepare();

		session = this.request.getSession();
		accountId = AdsUtil.getAccountId(this.request);

		StringUtils.copySession(this.request.getSession(), session, false);

		DriverConnection targetConnection = (DriverConnection) this.request.getObject("connection");
		SelectStatement selectSource = query.getStatement().getSelect();

		// A SELECT attached to the statement means the rows come from that query rather than from
		// the statement's own values.
		batchMode = (selectSource != null);

		if (batchMode) {

			String selectSql = selectSource.getText();
			DbConnection batchConnection = targetConnection.getBatchConnection();

			ResultIterator selectQuery;
			try {
				// Empty SELECT text gives a null iterator; a failure in prepare is rethrown as
				// ApiException carrying the error's message.
				selectQuery = StringUtils.isNullOrEmpty(selectSql) ? null : batchConnection.prepare(new QueryTable(selectSql));
			} catch (Exception e) {
				throw new ApiException(ErrorUtil.getMessage(e));
			}

			for (String batch : AdsUtil.buildBatches(batchConnection, selectQuery,
					new BatchSource(selectQuery, query, targetConnection), "Create",
					Math.min(10, targetConnection.getInt("BatchSize", 10)))) {
				submitBatch(batchConnection, batch);
			}

		} else {

			AttributeFilterBuilder attributeBuilder = new AttributeFilterBuilder();
			Hashtable<String, String> extraOptions = new Hashtable<String, String>();
			List<OutputColumn> attributeColumns = attributeBuilder.getOutputColumns(query.getStatement(), parameters);
			// The statement's attribute columns fill the InsertUrl template, and the result is
			// appended under the account's path.
			String apiUrl = "https://ads-api.twitter.com/" + apiVersion + "/accounts/" + accountId + "/" + OperatorUtil.buildPath(attributeColumns, this.request.getProperty("InsertUrl"));
			// The URL that is signed and sent carries a query string built from the same columns
			// as the path.
			String signUrl = apiUrl + OperatorUtil.buildQuery(attributeColumns, true);
			OAuthRequest oauthRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(this.request));

			ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
			parseResponse(sendRequest(paramsBuilder, oauthRequest, session, "POST", signUrl, extraOptions, null), "/json/data", paramsBuilder.getContentType(), this);
		}

	}

	@Override
	public void advancePage(TaskRequest request) throws TaskException {

		if (batchMode) {

			pendingRows.add(request.getCurrentItem());

		} else {

			// In single mode each returned item counts as exactly one affected row and is
			// committed immediately, not collected.
			request.getCurrentItem().put("@affectedrows", "1");
			request.commit();
		}

	}

	private void submitBatch(DbConnection connection, String batch) throws TaskException {

		// each row fills the placeholders of InsertUrl with its fields (which then leave it); the rows of each path go in their own call
		LinkedHashMap<String, ArrayNode> calls = new LinkedHashMap<String, ArrayNode>();
		try {
			for (JsonNode row : new ObjectMapper().readTree(batch)) {
				List<OutputColumn> fields = new ArrayList<OutputColumn>();
				// Every params field is copied as text, so nested or numeric values reach
				// buildPath as strings.
				row.get("params").fields().forEachRemaining(f -> fields.add(new OutputColumn(f.getKey(), f.getValue().asText())));
				String path = OperatorUtil.buildPath(fields, request.getProperty("InsertUrl"));
				((ObjectNode) row.get("params")).retain(fields.stream().map(OutputColumn::getName).collect(Collectors.toList()));
				// LinkedHashMap keeps the order in which paths are first seen, so the calls go out
				// in that order, each with every row that shares its path.
				calls.computeIfAbsent(path, p -> new ObjectMapper().createArrayNode()).add(row);
			}
		} catch (JsonProcessingException e) {
			throw new ApiException(ErrorUtil.getMessage(e));
		}
		for (Map.Entry<String, ArrayNode> call : calls.entrySet()) {
			// Unlike single mode, the path sits under the batch segment, and the body is the JSON
			// array of this path's rows rather than a query string.
			String apiUrl = "https://ads-api.twitter.com/" + apiVersion + "/batch/accounts/" + accountId + "/" + call.getKey();
			OAuthRequest oauthRequest = new OAuthRequest(session, OperatorUtil.getAuthSettings(request));

			ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
			parseResponse(sendRequest(paramsBuilder, oauthRequest, session, "POST", apiUrl, null, call.getValue().toString()), "/json/data", paramsBuilder.getContentType(), this);
		}

		// Written once, after the calls for every path of the batch have returned; clearing
		// afterwards keeps rows from being written again with the next batch.
		OperatorUtil.writeResults(null, connection, pendingRows);
		pendingRows.clear();
	}

	/**
	 * Nothing to do here; results reach this task through advancePage instead.
	 */
	@Override
	public void onResults(ArrayList<HttpSession> sessions) throws TaskException {
	}

	@Override
	public String getName() {
		// Returns an empty name.
		return "";
	}

}
