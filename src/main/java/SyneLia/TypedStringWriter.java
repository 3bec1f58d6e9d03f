/*
 * Writes strings, byte arrays or text through the base writer. Each method converts its input with
 * the matching from-method and tags the write with 0, 1 or 2, so the three kinds stay distinct.
 * The constructor fixes the writer's type with code 65 and its size at 192 before any write.
 */
package SyneLia;

class TypedStringWriter extends TypedWriterBase
{
    //--------------------------------------------------------------------------
    public TypedStringWriter() 
    {
        setType( createType( 65L ) );
        setSize( 192 );
    }

    //--------------------------------------------------------------------------
    public void writeString( final String data )
    {
        write( fromString( data ), 0 );
    }

    //--------------------------------------------------------------------------
    public void writeBytes( final byte[] data )
    {
        write( fromBytes( data ), 1 );
    }

    //--------------------------------------------------------------------------
    public void writeText( final String data )
    {
        write( fromText( data ), 2 );
    }

}
