package SyneLia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AdsInsertTask extends ApiTask implements Task, PagedTask {

	private HttpSession account;

	private String accountId;

	private Vector<HttpSession> pendingRows = new Vector<HttpSession>();

	private boolean batchMode;

	@Override
	public void execute(TaskRequest request) throws TaskException {
		this.request = request;
		prepare();

		account = this.request.getAccount();
		accountId = AdsUtil.getAccountId(this.request);

		StringUtils.copyInputs(this.request.getItem(), account, false);

		AdsConnection targetConnection = (AdsConnection) this.request.getObject("connection");
		SelectStatement selectSource = context.getStatement().getSelect();

		batchMode = (selectSource != null);

		if (batchMode) {

			String selectSql = selectSource.getText();
			BatchConnection batchConnection = targetConnection.getBatchConnection();

			PreparedQuery selectQuery;
			try {
				selectQuery = StringUtils.isNullOrEmpty(selectSql) ? null : batchConnection.prepare(new QueryTable(selectSql));
			} catch (Exception e) {
				throw new ApiException(ErrorUtil.getMessage(e));
			}

			for (String batchId : AdsUtil.buildBatches(batchConnection, selectQuery,
					new BatchSource(selectQuery, context, targetConnection), "Create",
					Math.min(10, targetConnection.getInt("BatchSize", 10)))) {
				submitBatch(batchConnection, batchId);
			}

		} else {

			AttributeFilterBuilder attributeBuilder = new AttributeFilterBuilder();
			Hashtable<String, String> extraOptions = new Hashtable<String, String>();
			List<String> attributeColumns = attributeBuilder.getOutputColumns(context.getColumns(), parameters);
			String apiUrl = "https://ads-api.twitter.com/" + apiVersion + "/accounts/" + accountId + "/" + OperatorUtil.buildPath(attributeColumns, this.request.getParameter("InsertUrl"));
			String signUrl = apiUrl + OperatorUtil.buildQuery(attributeColumns, true);
			OAuthRequest oauthRequest = new OAuthRequest(account, OperatorUtil.getAuthSettings(this.request));

			ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
			parseResponse(sendRequest(paramsBuilder, oauthRequest, account, "POST", signUrl, extraOptions, null), "/json/data", paramsBuilder.getResultPath(), this);
		}

	}

	@Override
	public void collectRow(TaskRequest request) throws TaskException {

		if (batchMode) {

			pendingRows.add(request.getOutputRow());

		} else {

			request.getOutputRow().setValue("@affectedrows", "1");
			request.pushRow();
		}

	}

	private void submitBatch(BatchConnection connection, String batchId) throws TaskException {

		String apiUrl = "https://ads-api.twitter.com/" + apiVersion + "/batch/accounts/" + accountId + "/" + request.getParameter("InsertUrl");
		OAuthRequest oauthRequest = new OAuthRequest(account, OperatorUtil.getAuthSettings(request));

		ParamsBuilder paramsBuilder = new ParamsBuilder(oauthRequest);
		parseResponse(sendRequest(paramsBuilder, oauthRequest, account, "POST", apiUrl, null, batchId), "/json/data", paramsBuilder.getResultPath(), this);

		OperatorUtil.writeResults(null, connection, pendingRows);
	}

	@Override
	public void onBatchComplete(ArrayList<HttpSession> signatureParams) throws TaskException {
	}

	@Override
	public String getSourceName() {
		return "";
	}

}
