/*
 * Base entry with a settable position, which stays -1 until setPosition is called.
 */
package SyneLia;

abstract class IndexedEntry
{
	protected int position = -1;

	public void setPosition(int position)
	{
		this.position = position;
	}
}
