/*
 * A TypedValue whose constructor fixes its type to the codes 12 and 4.
 */
package SyneLia;

class DefaultSettings extends TypedValue
{
    public DefaultSettings()
    {
        setType( 12, 4 );
    }

}
