package SyneLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers of the API operations. */
public class OperatorUtil
{
	public static OAuthSession getAuthSettings(TaskRequest request)
	{
		return new OAuthSession(request);
	}

	/**
	 * Fills, of the templates whose {name} placeholders all have a column with a value, the one that uses the most
	 * columns; with consume the used columns are taken off the list.
	 */
	public static String buildPath(List<OutputColumn> columns, String[] templates, boolean consume, boolean ignoreCase) throws FilterException
	{
		String best = null;
		List<OutputColumn> bestUsed = null;
		for (String template : templates) {
			StringBuffer path = new StringBuffer();
			List<OutputColumn> used = new ArrayList<OutputColumn>();
			Matcher m = Pattern.compile("\\{([^}]+)\\}").matcher(template);
			while (path != null && m.find()) {
				OutputColumn column = null;
				for (OutputColumn c : columns)
					if (c.getValue() != null && (ignoreCase ? c.getName().equalsIgnoreCase(m.group(1)) : c.getName().equals(m.group(1))))
						column = c;
				if (column == null) {
					path = null;
				} else {
					used.add(column);
					m.appendReplacement(path, Matcher.quoteReplacement(OAuthRequest.encode(column.getValue())));
				}
			}
			if (path != null && (bestUsed == null || used.size() > bestUsed.size())) {
				best = m.appendTail(path).toString();
				bestUsed = used;
			}
		}
		if (best == null)
			throw ErrorMessages.createError("MissingInput", "The values of the path [{0}] are required.", String.join("|", templates));
		if (consume)
			columns.removeAll(bestUsed);
		return best;
	}

	public static String buildPath(List<OutputColumn> columns, String template) throws FilterException
	{
		return buildPath(columns, new String[] { template }, true, true);
	}

	/** "?name=value&..." of the columns that have a value; "" if none. */
	public static String buildQuery(List<OutputColumn> columns, boolean encode)
	{
		StringBuilder query = new StringBuilder();
		for (OutputColumn c : columns)
			if (c.getValue() != null)
				query.append(query.length() == 0 ? "?" : "&").append(encode ? OAuthRequest.encode(c.getName()) : c.getName())
					.append('=').append(encode ? OAuthRequest.encode(c.getValue()) : c.getValue());
		return query.toString();
	}

	/** Whether the operator is one of a column's supported operators (a list like "=,IN"). */
	public static boolean isSupported(String operators, FilterOperator operator)
	{
		return StringUtils.contains(StringUtils.split(operators, ","), operator.text);
	}

	/** The value an INSERT gives a column: the text of its literal. */
	public static void collectValues(Expression node, ValueCollector collector)
	{
		if (node instanceof LiteralValue)
			collector.value = ((LiteralValue) node).asString(null);
	}

	/** Hands the rows the service gave back to the host, over the connection the sent rows came from. */
	public static void writeResults(Object target, DbConnection connection, Vector<HttpSession> rows)
	{
		connection.results.addAll(rows);
	}

	/** The value an INSERT gives the column name, or null. */
	public static String findValue(List<OperandExpression> columns, String name)
	{
		ValueCollector collector = new ValueCollector();
		for (OperandExpression column : columns)
			if (column.getName().equalsIgnoreCase(name))
				collectValues((Expression) column.getNode(), collector);
		return collector.value;
	}

	/** The value criteria set the column name to (name = value, alone or ANDed), or null. */
	public static String findValue(Expression criteria, String name)
	{
		if (criteria instanceof LogicalExpression && ((LogicalExpression) criteria).getOperator() == LogicalOperator.And)
			return StringUtils.coalesce(findValue(((LogicalExpression) criteria).getLeft(), name), findValue(((LogicalExpression) criteria).getRight(), name));
		ValueCollector collector = new ValueCollector();
		if (criteria instanceof ComparisonExpression && ((ComparisonExpression) criteria).getOperator() == FilterOperator.EQUAL) {
			ComparisonExpression c = (ComparisonExpression) criteria;
			if (name.equalsIgnoreCase(c.getLeftName()))
				collectValues(c.getRight(), collector);
			else if (name.equalsIgnoreCase(c.getRightName()))
				collectValues(c.getLeft(), collector);
		}
		return collector.value;
	}
}
