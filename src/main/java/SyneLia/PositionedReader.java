package SyneLia;

/** A reader that tells where it stands in the data it reads. */
public interface PositionedReader
{
	boolean isDelegateSet(int columnIndex) throws Exception;

	int getDelegatePosition() throws Exception;

	void setDelegatePosition(int rowPosition) throws Exception;

	int getDelegateCount() throws Exception;

	boolean isDelegateEnd() throws Exception;

	boolean isDelegateEmpty() throws Exception;

	int getDelegateSize() throws Exception;

	boolean isDelegateMarked();
}
