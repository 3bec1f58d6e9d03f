/*
 * A client that takes one boolean option through setOption.
 */
package SyneLia;

public interface SessionClient
{
	void setOption(boolean option);
}
