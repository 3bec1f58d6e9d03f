/*
 * HolderAccess that pairs a value holder with a writable flag, both fixed at construction.
 */
package SyneLia;

public class DefaultHolderAccess implements HolderAccess
{
	private final boolean writable;
	private final ValueHolder holder;

	public DefaultHolderAccess(boolean writable, ValueHolder holder)
	{
		this.writable = writable;
		this.holder = holder;
	}
}
