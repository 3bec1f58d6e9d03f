package SyneLia;

/** A SELECT with paging: rows from startIndex (1 is the first), at most maxRows (-1: all). */
public abstract class SelectQuery extends SelectStatement {
	private final int startIndex;
	private final int maxRows;

	protected SelectQuery(int startIndex, int maxRows) {
		this.startIndex = startIndex;
		this.maxRows = maxRows;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getMaxRows() {
		return maxRows;
	}
}
