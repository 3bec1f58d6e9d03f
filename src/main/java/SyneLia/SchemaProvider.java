package SyneLia;

/** Where the rewriters read table definitions. */
public interface SchemaProvider {
	interface Metadata {
		ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;
	}

	Metadata getMetadata();
}
