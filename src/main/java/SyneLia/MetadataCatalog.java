package SyneLia;

import java.io.StringReader;
import java.sql.Types;
import java.util.Collection;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The columns of a table as its schema script (TwitterAdsSchemaRegistry) defines them: each attr and input of the
 * script's rsb:info, with its properties (other:filterable, other:filtername, other:outputname ...). Names ignore case.
 */
public class MetadataCatalog
{
	private final TreeMap<String, ColumnInfo> columns = new TreeMap<String, ColumnInfo>(String.CASE_INSENSITIVE_ORDER);

	/** The catalog of the table's script; empty when the table has none. */
	public static MetadataCatalog forTable(String table) throws FilterException
	{
		MetadataCatalog catalog = new MetadataCatalog();
		String script = table == null ? null : TwitterAdsSchemaRegistry.forTwitterAds().getScript(table + ".rsd");
		if (script == null)
			return catalog;
		try {
			// not namespace aware: the scripts use the prefixes xs: and other: without declaring them
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(script))).getDocumentElement();
			Node info = root.getElementsByTagName("rsb:info").item(0);
			for (Node n = info == null ? null : info.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!n.getNodeName().equals("attr") && !n.getNodeName().equals("input"))
					continue;
				TreeMap<String, String> props = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				NamedNodeMap attributes = n.getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
					props.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
				catalog.columns.put(props.get("name"), new ScriptColumn(table, props));
			}
		} catch (Exception e) {
			throw new FilterException("Metadata", ErrorUtil.getMessage(e), e);
		}
		return catalog;
	}

	public Collection<ColumnInfo> getColumns()
	{
		return columns.values();
	}

	/** The column, or null if the table has none of that name. */
	public ColumnInfo findColumn(String name)
	{
		return columns.get(name);
	}

	public ColumnInfo getColumn(String name) throws FilterException
	{
		ColumnInfo column = findColumn(name);
		if (column == null)
			throw ErrorMessages.createError("Metadata", "The column [{0}] does not exist.", name);
		return column;
	}

	/** A property of the column, or null (also for no column). */
	public String getColumnProperty(ColumnInfo column, String name)
	{
		return column == null ? null : column.getProperty(name);
	}

	private static class ScriptColumn extends ColumnInfoImpl
	{
		private final TreeMap<String, String> props;

		ScriptColumn(String table, TreeMap<String, String> props)
		{
			super(props.get("name"), props.get("name"), table, typeOf(props.get("xs:type")), StringUtils.toInt(props.get("columnsize"), 0), 0, 0,
				StringUtils.toBoolean(props.get("key"), false));
			this.props = props;
		}

		@Override
		public String getProperty(String name)
		{
			return props.get(name);
		}

		private static int typeOf(String type)
		{
			String t = StringUtils.defaultIfEmpty(type, "string").toLowerCase();
			return t.equals("boolean") ? Types.BOOLEAN : t.equals("datetime") ? Types.TIMESTAMP : t.equals("integer") ? Types.INTEGER
				: t.equals("long") ? Types.BIGINT : Types.VARCHAR;
		}
	}
}
