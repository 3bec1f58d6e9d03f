/*
 * Chains several result iterators into one forward and backward cursor, visiting them in the order
 * they were added. next() reads from the iterator at resultIndex and, when it runs dry, moves on
 * to the next iterator that yields a row, while previous() walks back the same way. rowIndex
 * counts rows across all iterators and stays -1 until a row is found, and getObject and
 * getObjectAt check it before delegating. Column, count and cell reads go only to the iterator at
 * resultIndex.
 */
package SyneLia;

import java.util.Vector;

public class MultipleResultSet implements ResultIterator {
	private Vector<ResultIterator> results = new Vector<ResultIterator>();
	/**
	 * -1 means no row has been reached yet, so reads are refused.
	 */
	private int rowIndex = -1;
	private int resultIndex = 0;
	/**
	 * Set by a failed next() so that further failed next() calls stop incrementing rowIndex.
	 */
	private boolean afterLast = false;

	public MultipleResultSet(){
	}

	public void addResultSet(ResultIterator rs) throws FilterException{
		// Rejecting null here keeps the list free of null entries, since this is the only place
		// the list is filled.
		if(rs == null) {
            throw new FilterException("MultipleResultSet", "The result set can be null");
        }
		results.add(rs);
	}
	
	private ResultIterator nextResultSet(){
		// At the last iterator this returns null and leaves resultIndex unchanged, so later calls
		// keep reading that exhausted iterator.
		if(resultIndex + 1 < results.size()){
			return results.get(++resultIndex);
		}
		return null;
	}

	private ResultIterator previousResultSet(){
		if(resultIndex - 1 >= 0){
			return results.get(--resultIndex);
		}
		return null;
	}

	@Override
	public boolean previous() throws FilterException {
		try{
			boolean found = false;
			found = results.get(resultIndex).previous();
			if(!found){
				ResultIterator rs;
				while((rs = previousResultSet()) != null)
					if(found = rs.previous()) 
                        break;
			}
			if(found) 
                rowIndex--;
			afterLast = false;
			return found;
		}catch(Exception e){
			throw new FilterException("MultipleResultSet", ErrorUtil.getMessage(e));
		}
	}

	@Override
	public boolean next() throws FilterException {
		try{
			boolean found = false;
			// The size check lets an empty chain return false instead of failing on get(0).
			found = results.size() > 0 && results.get(resultIndex).next();
			if(!found){
				ResultIterator rs;
				while((rs = nextResultSet()) != null)
					if(found = rs.next()) 
                        break;
			}
			// The first step past the end counts, so previous() comes back to the last row.
			if(found || !afterLast && rowIndex >= 0) 
                rowIndex++;
			// Example: after three rows rowIndex is 2, the first failed next() makes it 3, a
			// second leaves it at 3, and previous() brings it back to 2.
			afterLast = !found;
			return found;
		}catch(Exception e){
			throw new FilterException("MultipleResultSet", ErrorUtil.getMessage(e));
		}
	}

	@Override
	public boolean absolute(int i) throws FilterException {
		try{
			// Only the current iterator is positioned, and i is taken as is for rowIndex rather
			// than counted across the chain.
			boolean found = results.get(resultIndex).absolute(i);
			if(found) {
                rowIndex = i;
                afterLast = false;
            }
			return found;
		}catch(Exception e){
			throw new FilterException("WrapperResultSet", ErrorUtil.getMessage(e));
		}
	}

	@Override
	public void close() throws FilterException {
		try{
			for(ResultIterator r:results) {
                r.close();
            }
		}catch(Exception e){
			throw new FilterException("WrapperResultSet", ErrorUtil.getMessage(e));
		}
	}

	@Override
	public ColumnInfo[] getColumns() throws FilterException {
		try{
			if(results.size() > 0) {
                return results.get(resultIndex).getColumns();
            }
			// With no iterators added, an empty column array is returned.
			return new ColumnInfoImpl[]{};
		}catch(Exception e){
			throw new FilterException("WrapperResultSet", ErrorUtil.getMessage(e));
		}
	}

	@Override
	public Object getObject(int i) throws FilterException {
		if(rowIndex == -1){
			throw new FilterException("WrapperResultSet",
					Messages.localize("You must iterate through the result set and check for the next row before reading from it."));
		}
		try {
            return results.get(resultIndex).getObject(i);
        } catch(Exception e){
			throw new FilterException("WrapperResultSet", ErrorUtil.getMessage(e));
		}
	}

	@Override
	public Object getObjectAt(int row, int column) throws Exception {
		if(rowIndex == -1){
			throw new FilterException("WrapperResultSet",
					Messages.localize("You must iterate through the result set and check for the next row before reading from it."));
		}
		try{
			return results.get(resultIndex).getObjectAt(row, column);
		}catch(Exception e){
			throw new FilterException("WrapperResultSet", ErrorUtil.getMessage(e));
		}
	}

	@Override
	public int getColumnCount() {
		return results.get(resultIndex).getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception {
		return results.get(resultIndex).getRowCount();
	} 

	/**
	 * Listeners are ignored, so no row events are raised.
	 */
	@Override
	public void setListener(RowListener listener) {
	}
}
