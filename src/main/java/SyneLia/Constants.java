/*
 * Empty class that declares no members.
 */
package SyneLia;

public class Constants
{
}
