package SyneLia;

/**
 * A formula operand that refers to a column of the current result set.
 */
class ColumnReference
        extends Operand {
    /**
     * The column name
     */
    protected final OperandExpression column; // column name

    /**
     * Column index in the result set
     */
    private int columnIndex;

    /**
     * The column's descriptor (derived from the definition)
     */
    protected ColumnDescriptor columnDescriptor;

    /**
     * Column name in lower case
     */
    private String lowerName;

    /**
     * Creates a reference to the given column.
     *
     * @param column the column expression
     */
    public ColumnReference(OperandExpression column) {
        super();
        this.column = column;
        this.columnIndex = -1;
    }

    /**
     * Evaluates the column reference by reading the column's value from the current row.
     *
     * @param md   the result meta-data
     * @param row  the row to evaluate
     * @return the value (String, Double, etc)
     * @throws Exception if there is (DB) trouble
     */
    @Override
    public Object evaluate(ResultMetadata md, ResultIterator row)
            throws Exception {
        return row.getObject(findColumnIndex(row.getColumns()));
    }

    /**
     * Evaluates the column reference. The column descriptor is the column's definition (name, data type).
     *
     * @param md the result meta-data
     * @return the column descriptor
     * @throws Exception if the column is not found
     */
    @Override
    public ColumnDescriptor getDescriptor(ResultMetadata md)
            throws Exception {
        if (columnDescriptor == null) {
            ColumnInfo column = md.findColumn(this.column);
            if (column == null) {
                throw Messages.createError("",
                        "The column '{0}' was not found.",
                        new Object[] {this.column.isQualified() ? this.column.getQualifiedName() : this.column.getName()});
            }
            columnDescriptor = new ColumnDescriptor(column.getDataType(),
                    column.getColumnSize(),
                    column.getPrecision(),
                    column.getScale());
        }
        return columnDescriptor;
    }

    /**
     * Returns the qualified column name in lower case (for quick access)
     */
    public String getLowerName() {
        if (lowerName == null) {
            lowerName = column.getQualifiedName().toLowerCase();
        }
        return lowerName;
    }

    /**
     * Returns the column's index within the given ResultSet, caching it after the first lookup
     *
     * @throws Exception if the column cannot be found
     */
    private int findColumnIndex(ColumnInfo[] rsmd)
            throws Exception {
        if (columnIndex == -1) {
            if (rsmd != null) {
                TableReference table = column.getTable();
                String cname = column.getName();
                for (int i = 0; i < rsmd.length; i++) {
                    ColumnInfo cinfo = rsmd[i];
                    String tname = null;
                    if (table == null // no table specified
                            || (tname = table.getName()) == null // no table name specified
                            || cinfo.getTableName() == null // no table info in the meta data
                            || StringUtils.equalsIgnoreCase(tname,
                            cinfo.getTableName())) // table matches
                    {
                        if (StringUtils.equalsIgnoreCase(cname,
                                cinfo.getName())) // columns match?
                        {
                            columnIndex = i; // index is zero based
                            break;
                        }
                    }
                }
            }
            if (columnIndex == -1) {
                throw Messages.createError("Formula",
                        "Unable to find the '{0}' column in the ResultSet.",
                        new Object[] {column.isQualified() ? column.getQualifiedName() : column.getName()});
            }
        }
        return columnIndex;
    }

    /**
     * Returns the name of the column's table (or its alias), null when the column is not qualified
     */
    public String getTableName() {
        return column.isQualified() ? column.getTable().getName() : null;
    }

    /**
     * Returns the column name
     */
    public String getColumnName() {
        return column.getName();
    }
}
