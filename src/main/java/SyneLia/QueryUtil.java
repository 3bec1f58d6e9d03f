package SyneLia;

public class QueryUtil {
	/** A name in the prefix reserved for names the rewriters make, so it cannot meet a user's name. */
	public static String internalName(String name) {
		return "__" + name;
	}

	/** Puts the nested query in place of each FROM item named placeholder. */
	public static <T extends QuerySpec> T substitute(T query, String placeholder, XQueryExpression nested) {
		ExpressionList<TableReference> tables = query.getTables();
		for (int i = 0; i < tables.size(); i++) {
			TableReference t = tables.get(i);
			if (StringUtils.namesMatch(t.getTableName(), placeholder))
				tables.set(i, new TableReference(null, null, null, t.getName(), t.getJoin(), null, nested.query(), null, null, null));
		}
		return query;
	}
}
