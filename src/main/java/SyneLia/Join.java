package SyneLia;

/** How a table joins the next one: type, the table joined, and the ON condition. */
public class Join {
	private final JoinType type;
	final TableReference table;
	final BooleanExpression on;

	public Join(JoinType type, TableReference table, BooleanExpression on) {
		this.type = type;
		this.table = table;
		this.on = on;
	}

	public JoinType getType() {
		return type;
	}
}
