package SyneLia;

/** The columns of the rows an expression is evaluated on. */
public class BindContext {
	private final String[] columns;

	public BindContext(String... columns) {
		this.columns = columns;
	}

	public int indexOf(String name) throws Exception {
		for (int i = 0; i < columns.length; i++)
			if (StringUtils.namesMatch(columns[i], name))
				return i;
		throw new Exception("Unknown column " + name);
	}
}
