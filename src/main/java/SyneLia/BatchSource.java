package SyneLia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rows of an INSERT ... SELECT for the service: each row of the SELECT as the API fields of the INSERT's columns, in order. */
public class BatchSource
{
	private final ResultIterator rows;
	private final ArrayList<String> fields = new ArrayList<String>();

	public BatchSource(ResultIterator rows, Query query, DriverConnection connection) throws FilterException
	{
		this.rows = rows;
		MetadataCatalog info = MetadataCatalog.forTable(query.getTable().getName());
		for (OperandExpression col : query.getStatement().getColumns()) {
			ColumnInfo column = info.getColumn(col.getName());
			fields.add(column.isHidden() ? null : StringUtils.defaultIfEmpty(column.getProperty("other:outputName"), column.getDisplayName()));
		}
	}

	/** The fields of the next row (null values left out), or null after the last row. */
	public Map<String, Object> next() throws Exception
	{
		if (rows == null || !rows.next())
			return null;
		LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 0; i < fields.size() && i < rows.getColumnCount(); i++)
			if (fields.get(i) != null && rows.getObject(i) != null)
				row.put(fields.get(i), rows.getObject(i));
		return row;
	}
}
