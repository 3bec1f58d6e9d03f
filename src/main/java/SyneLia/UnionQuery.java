/*
 * Stores the two statements of a union next to the row window that SelectQuery keeps; it only
 * holds and returns them.
 */
package SyneLia;

/** left UNION right. */
public class UnionQuery extends SelectQuery {
	private final SelectStatement left;
	private final SelectStatement right;

	public UnionQuery(SelectStatement left, SelectStatement right, int startIndex, int maxRows) {
		super(startIndex, maxRows);
		this.left = left;
		this.right = right;
	}

	public SelectStatement getLeft() {
		return left;
	}

	public SelectStatement getRight() {
		return right;
	}
}
