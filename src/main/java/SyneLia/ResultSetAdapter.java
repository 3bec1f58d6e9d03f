/*
 * Adapts a query result to the result-adapter interface by handing it to the generic base keyed on
 * result keys, values and entries.
 */
package SyneLia;

class ResultSetAdapter extends AdapterBase< ResultKey, ResultValue, ResultEntry > implements ResultAdapter
{
    //--------------------------------------------------------------------------
    public ResultSetAdapter( QueryResult queryResult )
    {
        super( queryResult );
    }

}
