/*
 * An interface with no members, so implementers supply no methods.
 */
package SyneLia;

public interface ResultAdapter
{
}
