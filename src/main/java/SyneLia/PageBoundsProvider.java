package SyneLia;

/**
 * A <code>JoinTreeBuilder</code> that takes the paging bounds from the select query.
 */

public class PageBoundsProvider extends JoinTreeBuilder {

    /**
     * Constructor that specifies the dataset, the operator factory
     * and the query block.
     * 
     * @param dataset	the specified <code>Dataset</code> instance.
     * @param factory	the specified <code>OperatorFactory</code> instance.
     * @param block the specified <code>QueryBlock</code> instance.
     */
    public PageBoundsProvider(Dataset dataset, OperatorFactory factory, QueryBlock block) {
        super(dataset, factory, block);
    }


   /**
    * This returns the start index of the query held by the given <code>BuildContext</code>.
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
    * This returns the maximum number of rows of the query held by the given <code>BuildContext</code>.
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
