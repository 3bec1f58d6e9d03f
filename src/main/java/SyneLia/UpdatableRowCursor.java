/*
 * updateColumn collects pending values for the current row in insertRow, sized to the result set's
 * column count. updateRow turns the set columns plus the primary keys into a parameterised UPDATE.
 * When at least one row is affected, applyUpdate re-selects the row by key and caches it in
 * updates under rowIndex, or drops the cached copy if the row is gone. getColumnValue prefers that
 * cached copy over the result set, so key values for later statements follow earlier updates.
 * Identifiers are quoted with the quoter chosen from the current connection configuration.
 */
package SyneLia;

/**
 * Tracks the current row of a result set and writes changed or pending
 * column values back to the table through UPDATE and SELECT statements.
 */
public class UpdatableRowCursor
{
    // Rows changed in the data source, by row index.
    private RowChangeSet updates;
    // Pending column values of the current row.
    private RowValues insertRow;

    /**
     * -1 means before the first row. The changed-row cache is keyed by this index, so moving the
     * cursor changes which cached copy applies.
     */
    private int rowIndex;
    private ResultIterator resultSet;
    private final DbConnection connection;
    /**
     * Set by moveBeforeFirst and cleared by moveNext. Only isRowDeleted reads it.
     */
    private boolean rowDeleted;

    /**
     * Creates a cursor over the given result set.
     * @param connection The database connection.
     * @param rs The result set holding the rows.
     */
    public UpdatableRowCursor(DbConnection connection, ResultIterator rs)
    {
        this.connection = connection;
        resultSet = rs;
        rowIndex = -1;
        rowDeleted = false;
    }

    /**
     * Reset this cursor.
     */
    public void reset()
    {
        rowIndex = -1;
        updates = null;
        insertRow = null;
        rowDeleted = false;
        // Unlike moveBeforeFirst, this also drops the result set and every cached or pending
        // change.
        resultSet = null;
    }

    public void moveNext()
    {
        rowIndex++;
        rowDeleted = false;
    }

    public void movePrevious()
    {
        rowIndex--;
    }

    public void setRowIndex(int i)
    {
        rowIndex = i;
    }

    public void moveBeforeFirst()
    {
        // Flags the row as deleted while rewinding to -1; the next moveNext clears the flag.
        rowDeleted = true;
        rowIndex = -1;
    }

    public boolean isRowDeleted()
    {
        return rowDeleted;
    }

    public int getRowIndex()
    {
        return rowIndex;
    }

    public boolean isRowValid()
    {
        // True only after a successful updateRow has cached a re-read copy under the current
        // index.
        return updates != null && updates.contains(rowIndex);
    }

    /**
     * Remove a pending row of data.
     */
    public void clearInsertRow()
    {
        insertRow = null;
    }

    /**
     * Set the pending value of the specified column.
     * @param columnIndex the column index (base 0).
     * @param value the new value.
     */
    public void updateColumn(int columnIndex, Object value)
    {
        if (insertRow == null)
        {
            // Number of columns.
            ColumnInfo[] columns = null;
            try
            {
                // A failure here is swallowed and treated as zero columns.
                columns = resultSet.getColumns();
            }
            catch (Exception ex)
            {
            }

            int colCount = columns == null ? 0 : columns.length;

            // Sized once, at the first update, from the column count. Later calls reuse the buffer
            // until clearInsertRow runs or a successful updateRow drops it.
            insertRow = new RowValues(null, new Object[colCount]);
        }

        insertRow.set(columnIndex, value);
    }

    /**
     * Writes the pending values of the current row to the table.
     * @param table The updated table.
     * @throws Exception
     */
    public void updateRow(TableReference table) throws Exception
    {
        RowValues insertRow = getInsertRow();
        // With nothing pending or no table, the call does nothing.
        if(insertRow == null || table == null) return;

        // Get key columns
        ColumnInfo[] keyColumns = connection.getPrimaryKeys(table.getCatalog(), table.getSchema(), table.getName());

        // Build the update statement
        String sql = buildUpdateSql(table.getName(), resultSet.getColumns(), keyColumns, getInsertRow());
        DbStatement stmt = new StatementFactory().create(connection, 1, sql);
        ResultIterator rs = null;
        try
        {
            // Modify the associated fields with a new value.
            rs = stmt.execute(buildUpdateParams(insertRow, keyColumns, resultSet.getColumns()));
            // The row is re-read and the pending values dropped only when the database reports an
            // affected row. Otherwise the values stay pending for another attempt.
            if (rs != null && rs.getUpdateCount() > 0)
            {
                applyUpdate(table, insertRow);
                clearInsertRow();
            }
        }
        finally
        {
            // Close failures are swallowed, so an exception thrown in this finally block cannot
            // replace one from execute.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception ex)
            {
            }

            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception ex)
            {
            }
        }

    }

    /**
     * Re-reads the current row by its key and caches all its columns under rowIndex, so later
     * reads see the stored values. Key values come from changes wherever a key column was updated,
     * because the old key would no longer match.
     */
    public void applyUpdate(TableReference table, RowValues changes) throws Exception
    {
        int columnCount;

        if (null == table)
            return;

        // Get key columns
        ColumnInfo[] keyColumns = connection.getPrimaryKeys(table.getCatalog(), table.getSchema(), table.getName());
        ColumnInfo[] columns = resultSet.getColumns();
        String sql = buildSelectSql(table.getName(), columns, keyColumns);
        DbStatement stmt = new StatementFactory().create(connection, 1, sql);
        ResultIterator rs = null;
        try
        {
            rs = stmt.execute(buildSelectParams(changes, keyColumns, columns));
            // When no row matches, any cached copy for this index is dropped and reads fall back
            // to the result set.
            if (rs.next())
            {
                // Changes to be applied.
                columnCount = columns == null ? 0 : columns.length;

                Object[] columnData = new Object[columnCount];
                for (int i = 0; i < columnCount; i++)
                {
                    // Columns are read by 0-based position, matching the SELECT list built from
                    // the same columns array.
                    columnData[i] = rs.getObject(i);
                }

                storeChangedRow(columnData);
            }
            else
            {
                discardChanges();
            }
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception ex)
            {
            }

            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (Exception ex)
            {
            }
        }
    }

    public RowValues getChangedRow()
    {
        if (isRowValid())
        {
            return updates.get(rowIndex);
        }

        return null;
    }

    /**
     * Reads from the cached re-read row when the current index has one, otherwise from the result
     * set. Read errors are swallowed and give null.
     */
    private Object getColumnValue(int columnIndex,int sqlType)
    {
        Object val = null;
        if (isRowValid())
        {
            RowValues changedRow = getChangedRow();
            try
            {
                val = changedRow.get(columnIndex, sqlType);
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            try
            {
                val = resultSet.getValue(columnIndex, sqlType);
            }
            catch (Exception ex)
            {
            }
        }

        return val;
    }

    private void storeChangedRow(Object[] columnData)
    {
        if (updates == null)
        {
            updates = new RowChangeSet();
        }

        updates.put(rowIndex, columnData);
    }

    private void discardChanges()
    {
        if (updates != null)
        {
            updates.remove(rowIndex);
        }
    }

    private RowValues getInsertRow()
    {
        return insertRow;
    }

    // Internal
    private ParameterList buildUpdateParams(RowValues changes, ColumnInfo[] keyColumns, ColumnInfo[] cis) throws Exception
    {
        ParameterList pa = new ParameterList();
        // Placeholders are numbered from 1 in the order the UPDATE text lists them: set columns,
        // then keys. For example, with columns (id, name, age), name and age set and key id, the
        // values are @1 name, @2 age and @3 id.
        int pindex = 1;
        for (int i = 0; i < cis.length; i++)
        {
            if (changes.isSet(i))
            {
                Object val = changes.get(i, -99);
                pa.add(new Parameter("@" + pindex++, cis[i].getDataType(), val));
            }
        }

        for (int i = 0; i < keyColumns.length; i++)
        {
            ColumnInfo ci = keyColumns[i];
            // Entries from getPrimaryKeys not flagged as primary key are skipped here and in both
            // SQL builders, keeping placeholders and values aligned.
            if (!ci.isPrimaryKey()) continue;
            // Keys are matched to result-set columns by name, ignoring case. A key missing from
            // the select list makes the row not updatable.
            int index = findColumnIndex(cis, ci.getName());
            if (index == -1)
            {
                throw Messages.createError("", Messages.localize("The Result Set is not updatable. The result must be created with ResultSet.CONCUR_UPDATABLE. The primary keys are required and the query must contains only one table without functions and must select all primary keys from that table."), new Object[0]);
            }
            // The WHERE value is the current key, taken from the cached row or the result set
            // rather than the pending value, so the row is found even while its key is being
            // changed.
            pa.add(new Parameter("@" + pindex++, ci.getDataType(), getColumnValue(index, -99)));
        }

        return pa;
    }

    // Internal
    private ParameterList buildSelectParams(RowValues changes, ColumnInfo[] keyColumns, ColumnInfo[] cis) throws Exception
    {
        ParameterList pa = new ParameterList();
        int pindex = 1;

        for (int i = 0; i < keyColumns.length; i++)
        {
            ColumnInfo ci = keyColumns[i];
            if (!ci.isPrimaryKey()) continue;
            int index = findColumnIndex(cis, ci.getName());
            if (index == -1)
            {
                throw Messages.createError("", Messages.localize("The Result Set is not updatable. The result must be created with ResultSet.CONCUR_UPDATABLE. The primary keys are required and the query must contains only one table without functions and must select all primary keys from that table."), new Object[0]);
            }

            Object val;
            // A key changed by the update must be looked up by its new value, because the stored
            // row now carries it.
            if (changes != null && changes.isSet(index))
            {
                // The value to be updated.
                val = changes.get(index, -99);
            }
            else
            {
                // The original key value.
                val = getColumnValue(index, -99);
            }

            pa.add(new Parameter("@" + pindex++, ci.getDataType(), val));
        }

        return pa;
    }

    // Internal
    private static String buildUpdateSql(String tableName, ColumnInfo[] cis, ColumnInfo[] keyColumns, RowValues changes)
    {
        IdentifierQuoter quoter = getQuoter();
        // Build sql update statement.
        StringBuilder colParmsSQL = new StringBuilder();
        for (int i = 0; i < cis.length; i++)
        {
            if (changes.isSet(i))
            {
                if(0 < colParmsSQL.length()) colParmsSQL.append(", ");
                colParmsSQL.append(quoter.quote(cis[i].getName())).append(" = ").append("?");
            }
        }

        StringBuilder parmWhereSQL = new StringBuilder();
        for (ColumnInfo ci : keyColumns)
        {
            if(!ci.isPrimaryKey()) continue;
            if(0 < parmWhereSQL.length()) parmWhereSQL.append(" AND ");
            parmWhereSQL.append("(").append(quoter.quote(ci.getName())).append(" = ").append("?").append(")");
        }

        // For table t with name set and key id, this yields UPDATE t SET name = ? WHERE (id = ?),
        // with every name passed through the quoter.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ");
        sql.append(quoter.quote(tableName));
        sql.append(" SET ");
        sql.append(colParmsSQL);
        sql.append(" WHERE ");
        sql.append(parmWhereSQL);

        return sql.toString();
    }

    // Internal
    private static String buildSelectSql(String tableName, ColumnInfo[] cis, ColumnInfo[] keyColumns)
    {
        // based on primaryKeys and columns for tableName
        IdentifierQuoter quoter = getQuoter();
        StringBuilder colSQL = new StringBuilder();
        StringBuilder parmWhereSQL = new StringBuilder();

        // Every result-set column is selected in result-set order, so applyUpdate can read them
        // back by index.
        for (ColumnInfo ci : cis)
        {
            if (0 < colSQL.length())
            {
                colSQL.append(", ");
            }

            colSQL.append(quoter.quote(ci.getName()));
        }

        // primary key (s), in the order their values are bound
        for (ColumnInfo ci : keyColumns)
        {
            if (!ci.isPrimaryKey()) continue;
            if(0 < parmWhereSQL.length()) parmWhereSQL.append(" AND ");
            parmWhereSQL.append("(").append(quoter.quote(ci.getName())).append(" = ").append("?").append(")");
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(colSQL);
        sql.append(" FROM ");
        sql.append(quoter.quote(tableName));
        sql.append(" WHERE ");
        sql.append(parmWhereSQL);

        return sql.toString();
    }

    // Internal
    private static int findColumnIndex(ColumnInfo[] cis, String colName)
    {
        // A null array, a null name or no match gives -1, which both parameter builders turn into
        // the not-updatable error.
        if (null == cis || null == colName)
            return -1;

        String columnName;
        for (int i = 0; i < cis.length; i++)
        {
            columnName = cis[i].getName();
            // Unnamed columns are skipped rather than compared.
            if (null == columnName)
                continue;
            if (colName.equalsIgnoreCase(columnName))
                return i;
        }

        return -1;
    }

    /**
     * Explicit open and close quote strings take precedence. Next comes a configured dialect
     * object or dialect name; otherwise the default quoter is used.
     */
    private static IdentifierQuoter getQuoter()
    {
        IdentifierQuoter quoter = IdentifierQuoter.DEFAULT;

        String oq = ConnectionConfig.current.getString(ConfigProperty.IdentifierOpenQuote, null);
        String cq = ConnectionConfig.current.getString(ConfigProperty.IdentifierCloseQuote, null);

        // Both quote strings must be set; a single one is ignored.
        if (oq != null && cq != null)
        {
            quoter = new IdentifierQuoter(
                    oq + "%s" + cq, "@", true, false, true, false, false);
        }
        else
        {
            try
            {
                Object oDialect = ConnectionConfig.current.get(ConfigProperty.Dialect);
                // A dialect object without its own quoter leaves the default in place. A dialect
                // name is looked up through Dialects instead.
                if (oDialect instanceof SqlDialect)
                {
                    SqlDialect dialect = (SqlDialect)oDialect;
                    if (dialect.getQuoter() != null)
                        quoter = dialect.getQuoter();
                }
                else if (oDialect != null)
                {
                    // Any exception from the cast or the lookup is swallowed, leaving the default
                    // quoter.
                    quoter = Dialects.forName((String)oDialect).createQuoter();
                }
            }
            catch (Exception ex)
            {
            }
        }

        return quoter;

    }
}
