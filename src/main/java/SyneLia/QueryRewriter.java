package SyneLia;

import java.util.List;

/** A pass over SELECT statements; problems it meets go to issues. */
public abstract class QueryRewriter {
	protected final QueryRewriter parent;
	protected List<Exception> issues;

	protected QueryRewriter(QueryRewriter parent, List<Exception> issues) {
		this.parent = parent;
		this.issues = issues;
	}

	public abstract void visit(SelectStatement statement, RewriteContext context) throws Exception;
}
