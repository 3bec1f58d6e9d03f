package SyneLia;

/** A rewriter that may replace a query with one it builds. */
public abstract class BaseRewriter {
	protected final QueryContext context;
	protected final RewriteOptions options;

	protected BaseRewriter(QueryContext cxt, RewriteOptions options) {
		this.context = cxt;
		this.options = options;
	}

	protected abstract RewriteResult buildSlicedQuery(QueryContext cxt) throws Exception;

	/** The request with the rebuilt query, or null when the query stays as it is; the flag is the caller's own. */
	protected RewrittenQuery rewrite(QueryRequest request, QueryContext cxt, boolean flag) throws Exception {
		RewriteResult result = buildSlicedQuery(cxt);
		return result == null ? null : new RewrittenQuery(request, result);
	}
}
