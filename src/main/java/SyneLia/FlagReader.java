/*
 * Exposes an integer of delegate flags.
 */
package SyneLia;

public interface FlagReader
{
	int getDelegateFlags();
}
