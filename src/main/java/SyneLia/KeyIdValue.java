/*
 * TypedValue preset to tag 32, value type 4 (the bytes accessors), trace indent 3.
 */
package SyneLia;

class KeyIdValue
	extends TypedValue
{
	public KeyIdValue()
	{
		setTypeWithFlag(32, 4, false);
		indentLevel = 3;
	}
}
