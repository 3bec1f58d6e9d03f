/*
 * A TypedValue preset with setTypeWithFlag(25, 5, false) and indent level three.
 */
package SyneLia;

class DefaultPollingConfig extends TypedValue
{
	
	public DefaultPollingConfig()
	{
		setTypeWithFlag(25, 5, false);		
		this.indentLevel = 3;
	}	
}
