package SyneLia;

import java.util.List;

/** A SELECT of query blocks, with the number of select items one query may carry. */
public class LimitedSelectStatement extends QueryOperation {
	private final List<QuerySpec> queries;
	private final int limit;

	public LimitedSelectStatement(List<QuerySpec> queries, int limit) {
		this.queries = queries;
		this.limit = limit;
	}

	public List<QuerySpec> getQueries() {
		return queries;
	}

	public int getLimit() {
		return limit;
	}
}
