/*
 * Declares two database protocol choices as enum constants: MySQL and TDS.
 */
package SyneLia;

public enum DatabaseProtocol
{
	MySQL, TDS
}
