package SyneLia;

/** Legal sizes in bits: from min to max in steps of skip. */
class SizeRange
{
	final int minSize;
	final int maxSize;
	final int skipSize;

	SizeRange(int minSize, int maxSize, int skipSize)
	{
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.skipSize = skipSize;
	}
}
