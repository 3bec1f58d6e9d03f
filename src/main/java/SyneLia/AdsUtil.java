package SyneLia;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import java.util.ArrayList;
import java.util.Map;

/** Helpers of the ads tasks. */
public class AdsUtil
{
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** The ad account the task works on: the input AccountId. */
	public static String getAccountId(TaskRequest request) throws FilterException
	{
		String id = request.getProperty("AccountId");
		if (StringUtils.isBlank(id))
			throw ErrorMessages.createError("MissingInput", "The input [{0}] is required.", "AccountId");
		return id;
	}

	/**
	 * The bodies of the batch calls for the source's rows: JSON arrays of at most size items
	 * {"operation_type": operation, "params": {field: value ...}}. The SELECT is closed when all its rows are read.
	 */
	public static Iterable<String> buildBatches(DbConnection connection, ResultIterator select, BatchSource source, String operation, int size)
		throws FilterException
	{
		ArrayList<String> batches = new ArrayList<String>();
		ArrayNode batch = MAPPER.createArrayNode();
		try {
			for (Map<String, Object> row; (row = source.next()) != null; ) {
				batch.addObject().put("operation_type", operation).set("params", MAPPER.valueToTree(row));
				if (batch.size() == size) {
					batches.add(batch.toString());
					batch.removeAll();
				}
			}
			if (select != null)
				select.close();
		} catch (Exception e) {
			throw new FilterException("Batch", ErrorUtil.getMessage(e), e);
		}
		if (batch.size() > 0)
			batches.add(batch.toString());
		return batches;
	}
}
