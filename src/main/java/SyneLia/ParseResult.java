/*
 * Holds a parsed statement's operation inside a root object.
 */
package SyneLia;

/** A parsed statement. */
public class ParseResult {
	public static class Root {
		private final QueryOperation operation;

		Root(QueryOperation operation) {
			this.operation = operation;
		}

		public QueryOperation getOperation() {
			return operation;
		}
	}

	private final Root root;

	public ParseResult(QueryOperation operation) {
		// Each result builds its own root around the given operation.
		root = new Root(operation);
	}

	public Root getRoot() {
		return root;
	}
}
