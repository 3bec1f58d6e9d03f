/*
 * A DataRecord subclass that adds no members of its own.
 */
package SyneLia;

class ChildRecord extends DataRecord
{
}
