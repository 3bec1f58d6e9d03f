package SyneLia;

/** The table a statement works on. */
public class QueryTable {
	private final String name;

	public QueryTable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
