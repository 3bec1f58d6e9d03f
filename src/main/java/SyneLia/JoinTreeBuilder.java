/*
 * Turns a query block's join entries into a linked chain of operators. Each entry gets one
 * operator from the factory, and the entries are linked in order with setNext. The whole chain is
 * reached through the root, which is configured with paging and depth limits and then initialised.
 * While building the chain, the builder also works out which entries count as correlated and
 * stores that set in the block's info. The generic build and visit hooks only cast their argument
 * and forward to the typed methods.
 */
package SyneLia;

import java.util.HashSet;
import java.util.List;

public class JoinTreeBuilder extends OperatorTreeBuilder
{
    //-------------------------------------------------------------------------
    private QueryBlock joinBlock;
    private Operator rootOperator;
    private OperatorFactory operatorFactory;
    /**
     * This depth limit is static, so it is shared by every builder. It is passed to the root
     * operator as its depth limit.
     */
    private static int maxDepth = 10;

    //-------------------------------------------------------------------------
    public Operator getRootOperator()
    {
        return rootOperator;
    }

    //-------------------------------------------------------------------------
    JoinTreeBuilder( Dataset dataset, OperatorFactory factory, QueryBlock block )
    {
        super( dataset );
        operatorFactory = factory;
        joinBlock = block;
    }

    //-------------------------------------------------------------------------
    protected void visitBlock( Dataset dataset )
    {
    }

    //---------------------------------------------------------------------
    protected Operator buildTree(BuildContext<Dataset> context, 
        Dataset dataset_ignored ) throws Exception
    {
        // The dataset argument is not used; the dataset comes from the context inside
        // buildJoinTree.
        return buildRoot( context );
    }

    //---------------------------------------------------------------------
    protected Operator buildEmpty(ProviderContext<Dataset> context, 
        Dataset dataset_ignored ) throws Exception
    {
        // The provider path builds nothing and returns null.
        return null;
    }

    //---------------------------------------------------------------------
    private Operator buildRoot( BuildContext<Dataset> context ) 
        throws Exception
    {
        try
        {
            // The chain is built and configured first, and the root is initialised with the block
            // afterwards. The root is also kept in the field so getRootOperator can return it.
            rootOperator = buildJoinTree( context );
            rootOperator.initialize( joinBlock, 0, null );
            return rootOperator;
        }
        catch ( Exception e )
        {
            throw e;
        }
    }

    //-------------------------------------------------------------------------
    private void configureOperator( Operator operator, 
        BuildContext<Dataset> context ) throws Exception
    {
        // A null offset in the block info makes the start index 1. Otherwise the start index, like
        // the row limit, is read from the query, which must be a SelectQuery or the cast fails.
        operator.configure(
            java.util.Objects.isNull( joinBlock.getInfo().getOffset() ) ? 
                1 : getStartIndex( context ), 
            getMaxRows( context ),
            maxDepth,
            joinBlock.getInfo().getOptions().getValue() );
    }

    //-------------------------------------------------------------------------
    protected Operator buildJoinTree( BuildContext<Dataset> context ) throws Exception {
        List joinBlocks;
        TableReference nextB, currentB;
        Join join;
        JoinType joinType;
        Operator rootOperator, inputOperator, outputOperator;
        boolean sawLeft;
        boolean sawFull;
        HashSet correlatedBlocks;

        // An empty entry list makes get(0) throw, so a block is expected to hold at least one
        // entry at index 0.
        joinBlocks = joinBlock.getJoinEntries( 0 );
        currentB = ( TableReference ) joinBlocks.get( 0 );
        join = currentB.getJoin();

        // The first entry has no preceding join, so it gets JoinType.NONE. The local rootOperator
        // here shadows the field that buildRoot sets.
        outputOperator = rootOperator = createOperator( context.getQuery(), context.getDataset(), currentB, JoinType.NONE );

        correlatedBlocks = new HashSet();
        sawLeft = false;
        sawFull = false;

        for ( int i = 1; i < joinBlocks.size(); i++ )
        {
            // entries stay correlated until a left or full join is seen
            if ( !sawLeft && !sawFull )
                correlatedBlocks.add( currentB );

            // This type comes from the previous entry's join. For example, with A INNER B then B
            // LEFT C: on i=1, A is added and B is created as INNER. On i=2, B is added, LEFT sets
            // sawLeft, and C is created as LEFT. The final set is {A, B}.
            joinType = join.getType();
            // A RIGHT join empties the set but allows later entries to be added again. FULL
            // empties it and also stops further additions.
            if ( joinType == JoinType.RIGHT )
                correlatedBlocks.clear();
            else if ( joinType == JoinType.FULL )
            {
                sawFull = true;
                correlatedBlocks.clear();
            }
            else if ( joinType == JoinType.LEFT )
                sawLeft = true;

            nextB = ( TableReference ) joinBlocks.get( i );
            inputOperator = outputOperator;
            outputOperator = createOperator( context.getQuery(), context.getDataset(), nextB, joinType );

            // Each operator is linked to its successor, so the root reaches the whole chain.
            inputOperator.setNext( outputOperator );
            join = nextB.getJoin();
            currentB = nextB;
        }

        // The last entry is only added when no LEFT or FULL join appeared anywhere in the list.
        if ( !sawLeft && !sawFull )
            correlatedBlocks.add( currentB );

        joinBlock.getInfo().setCorrelatedEntries( correlatedBlocks );

        // Only the root is configured with paging and depth. The other operators in the chain are
        // not configured here.
        this.configureOperator( rootOperator, context );      

        return rootOperator;
    }

    //-------------------------------------------------------------------------
    protected int getStartIndex(
        BuildContext<Dataset> context )
    {
        // This cast fails with ClassCastException for a query that is not a SelectQuery.
        return ( (SelectQuery) context.getQuery() ).getStartIndex();
    }

    //-------------------------------------------------------------------------
    protected int getMaxRows(
        BuildContext<Dataset> context )
    {
        return ( (SelectQuery) context.getQuery() ).getMaxRows();
    }

    //-------------------------------------------------------------------------
    private Operator createOperator (
        SelectStatement parsedStatement, 
        Dataset dataset, TableReference entry, 
        JoinType joinType
    ) throws Exception 
    {
        return operatorFactory.create( 
            parsedStatement, 
            dataset, entry, joinType );
    }

    //-------------------------------------------------------------------------
    @Override
    protected void visit( Object dataset )
    {
        // This bridges the untyped hook to visitBlock, which does nothing.
        visitBlock( (Dataset) dataset );
    }

    //-------------------------------------------------------------------------
    @Override
    protected Object build( BuildContext context, Object dataset ) throws Exception
    {
        // This bridges the untyped build hook to buildTree. A dataset that is not a Dataset fails
        // the cast.
        return buildTree( context, (Dataset) dataset );
    }

    //-------------------------------------------------------------------------
    @Override
    protected Object buildFromProvider( ProviderContext context, Object dataset ) throws Exception
    {
        return buildEmpty( context, (Dataset) dataset );
    }

}
