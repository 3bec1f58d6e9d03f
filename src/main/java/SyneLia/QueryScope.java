package SyneLia;

/** The clause an expression stands in; nested scopes (a condition in a select item) have a parent. */
public class QueryScope {
	public enum Clause {
		SELECT, WHERE, HAVING
	}

	private final QueryScope parent;
	private final Clause clause;

	public QueryScope(QueryScope parent, Clause clause) {
		this.parent = parent;
		this.clause = clause;
	}

	public QueryScope getParent() {
		return parent;
	}

	public boolean isConditional() {
		return clause != Clause.SELECT;
	}

	public boolean isSelectScope() {
		return clause == Clause.SELECT;
	}

	public boolean isHavingScope() {
		return clause == Clause.HAVING;
	}
}
