/*
 * A DataRecord whose init sets its entry with two null arguments.
 */
package SyneLia;

class HeaderRecord extends DataRecord
{
	public void init()
	{
		setEntry(null, null);
	}
}
