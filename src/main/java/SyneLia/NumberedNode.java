/*
 * Gives each node a sequence number from a static counter shared by all instances. The number is
 * passed to the base class together with the fixed arguments 4 and false. The node acts as a
 * one-element dataset of kind 1 and carries a visited flag that can only be set, never cleared.
 */
package SyneLia;

abstract class NumberedNode extends PrioritizedValue 
    implements Dataset
{
    //-------------------------------------------------------------------------
    private static int ID = 0;
    private boolean visited = false;

    //-------------------------------------------------------------------------
    public NumberedNode()
    {
        // This is a post-increment, so the first node gets 0, the next gets 1, and so on.
        super( NumberedNode.ID++, 4, false );
    }

    //-------------------------------------------------------------------------
    @Override
    public Dataset getChild( int index )
    {
        // Any index of zero or below, including negatives, returns this node. Positive indexes
        // return null.
        return index > 0 ? null : this;
    }

    //-------------------------------------------------------------------------
    @Override
    public int getKind()
    {
        return 1;
    }

    //-------------------------------------------------------------------------
    @Override
    public boolean isVisited() { return visited; }
    /**
     * There is no way to clear the flag, so a node stays visited once marked.
     */
    public void markVisited() { this.visited = true; }
    
}
