/*
 * Counts the records reported through onRecord, ignoring their contents; getCount gives the total
 * since construction.
 */
package SyneLia;

class RowCounter implements RecordListener
{
	private int count;


	public RowCounter()
	{
		this.count = 0;
	}


	@Override
	public void onRecord(int offset, String type, int className, String rawLength, String padding, String qualifier, String data, int isNull, int startOffset, int endOffset)
	{
		this.count++;
	}

	public int getCount()
	{
		return this.count;
	}
}
