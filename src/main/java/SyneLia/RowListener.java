/*
 * An interface with no members; ResultIterator's default setListener ignores it.
 */
package SyneLia;

public interface RowListener
{
}
