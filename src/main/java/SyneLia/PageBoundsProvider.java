package SyneLia;

/**
 * A <code>JoinTreeBuilder</code> that takes the paging bounds from the select query.
 */

public class PageBoundsProvider extends JoinTreeBuilder {

    /**
     * Constructor that specifies the query, the complex join support
     * and the push down option.
     * 
     * @param query	the specified <code>QueryNode</code> instance.
     * @param complexJoinSupport	the specified <code>ComplexJoinSupport</code> instance.
     * @param pushDownOption the specified <code>PushDownOption</code> instance.
     */
    public PageBoundsProvider(Dataset query, OperatorFactory complexJoinSupport, QueryBlock pushDownOption) {
        super(query, complexJoinSupport, pushDownOption);
    }


   /**
    * This returns the start index of the query held by the given <code>QueryHolder</code>.
    *
    * @param context the holder of the query
    *
    * @return The <code>int</code> start index.
    */
 	@Override
 	protected int getStartIndex(BuildContext<Dataset> context){
		return ((SelectQuery)context.getQuery()).getStartIndex();
	}

    /**
    * This returns the maximum number of rows of the query held by the given <code>QueryHolder</code>.
    *
    * @param context the holder of the query
    *
    * @return The <code>int</code> max row number.
    */
 	@Override
 	protected int getMaxRows(BuildContext<Dataset> context){
		return ((SelectQuery)context.getQuery()).getMaxRows();
	}
}
