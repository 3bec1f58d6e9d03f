/*
 * Pairs a parse result with a lookup from placeholder table references to their nested query
 * expressions.
 */
package SyneLia;

import java.util.HashMap;
import java.util.Map;

/** A parsed statement and the nested queries its placeholder tables stand for. */
public class QueryContext {
	private final ParseResult parseResult;
	private final Map<TableReference, XQueryExpression> nestedQueries;

	public QueryContext(ParseResult parseResult, Map<TableReference, XQueryExpression> nestedQueries) {
		this.parseResult = parseResult;
		// The map is copied, so later changes to the caller's map don't reach this context.
		this.nestedQueries = new HashMap<TableReference, XQueryExpression>(nestedQueries);
	}

	public ParseResult getParseResult() {
		return parseResult;
	}

	/**
	 * Null for a table with no nested query; lookup goes by TableReference equals and hashCode.
	 */
	public XQueryExpression getNestedQuery(TableReference table) {
		return nestedQueries.get(table);
	}
}
