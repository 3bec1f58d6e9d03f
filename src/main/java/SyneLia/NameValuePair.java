package SyneLia;

/**
 * The <CODE>NameValuePair</CODE> class represents a name-value pair.  
 * The <CODE>Name</CODE> token and the <CODE>Value</CODE> token are 
 * separated with an "=" symbol.  The value token can be blank (missing).
 */
public class NameValuePair 
{
    //-------------------------------------------------------------------------
    // Data members
    //
    private String name = "";
    private String value = "";
    private String index = "";
    private boolean hasNoValue = false;
    private int rawValue = -1;
        
    //-------------------------------------------------------------------------
    /**
     * Constructs a <CODE>NameValuePair</CODE> instance.
     * <P>
     * @param nameValuePairString string to parse
     *
     */
    public NameValuePair( String nameValuePairString )
    {
        this( nameValuePairString, false );
    }

    //-------------------------------------------------------------------------
    /**
     * Constructs a <CODE>NameValuePair</CODE> instance.
     * <P>
     * @param nameValuePairString string to parse
     * @param extractRawText flag to specify whether the escape sequences
     *                       \r, \n and \t in a quoted value are translated
     */
    public NameValuePair( String nameValuePairString, 
        boolean extractRawText )
    {
        int separator_pos = 0;

        if ( nameValuePairString != null && 
            nameValuePairString.length() != 0 )
        {       
            separator_pos = nameValuePairString.indexOf( "=" );

            if ( separator_pos == -1 )
            {
                // name w/o value, assign name and leave value blank
                this.hasNoValue = true;
                this.name = nameValuePairString.trim();               
            }
            else
            {
                name = nameValuePairString.substring( 0, 
                    separator_pos ).trim();

                // token exists after the equal sign and isn't itself just
                // an equal sign
                if ( separator_pos < nameValuePairString.length() - 1 )
                {
                    value = nameValuePairString.substring(
                        separator_pos+1 ).trim();
                }

                // value contains quotations
                if ( value.startsWith( "\"" ) )
                {
                    int length = value.length();           

                    // value has trailing quotation
                    if ( length > 1 && value.charAt( length-1 ) == '\"' )
                        length--;


                    value = value.substring( 1, length );

                    if ( extractRawText )
                    {
                        StringBuffer strData = new StringBuffer();
                        for ( int i = 0; i < value.length(); i++ )
                        {
                            if ( value.charAt(i) == '\\' && 
                                i+1 < value.length() )
                            {
                                i++;
                                if ( value.charAt(i) == 'r' )
                                {
                                    strData.append( '\r');
                                }
                                else if ( value.charAt(i) == 'n' )
                                {
                                    strData.append( '\n' );
                                }
                                else if ( value.charAt(i) == 't' )
                                {
                                    strData.append( '\t' );
                                }
                                else
                                {
                                    strData.append( value.charAt(i) );
                                }
                            }
                            else
                            {
                                strData.append( value.charAt(i) );
                            }
                        }
                        value = strData.toString();
                    }
                }
            }

            // check for an index
            int startIndex = name.indexOf( "[" );
            if ( startIndex != -1 )
            {
                int endIndex = name.indexOf( "]", startIndex );
                if ( endIndex < 0 )
                    endIndex = name.length();
                if ( endIndex != startIndex )
                    index = name.substring( startIndex+1, 
                        endIndex ).trim();

                name = name.substring( 0, startIndex ) + 
                    ( (endIndex == name.length() ) ? 
                        "" : name.substring( endIndex + 1 ) );
            }
        }
    }
      
    //-------------------------------------------------------------------------
    /**
     * Returns true if this is a name-no-value pair.
     *
     * @return <code>true</code> if this is a name-no-value pair
     *         <code>false</code> if it's a name-value pair
     */
    public boolean isNoValue()
    {
        return hasNoValue;
    } 
      
    /**
     * Compares the given name with the name in this name-value pair.  
     * 
     * @param rhs string to compare to this name
     * 
     * @return <code>true</code> if the specified string and the name in this
     *         name-value pair match
     *         <code>false</code> otherwise
     */
    public boolean matchesName( String rhs )
    {
        return TextUtils.equalsIgnoreCase( this.name, rhs );
    }  
      
    //-------------------------------------------------------------------------
    /**
     * Returns the name token.
     *
     * @return the name token
     */
    public String getName()
    {
        return this.name;
    }
      
    //-------------------------------------------------------------------------
    /**
     * Returns the value token.  Any quotations around the value will
     * be stripped off.
     *
     * @return the value token
     */
    public String getValue()
    {
        return this.value;
    }


    //-------------------------------------------------------------------------
    public String getRawValue()
    {
        return value;
    }

    //-------------------------------------------------------------------------
    /**
     * Computes a boolean value from the value token.
     * 
     * @return the value as a boolean
     * @throws ErrorUtil if computation error occurs
     */
    public boolean asBoolean() throws ErrorUtil
    {
        boolean result = false;

        String value = this.value.toLowerCase().trim();
        if ( value.equals("1") || 
            value.equals("yes") || 
            value.equals("true") ) 
            result = true;

        else if ( value.equals("0") ||
            value.equals("no") ||
            value.equals("false") )
            result = false;
        else
        {
            throw new ErrorUtil( 202, "Error parsing boolean value \"" + name
                + "\": [" + this.value + "]" );
        }

        return result;
    }
      
    //-------------------------------------------------------------------------
    /**
     * Computes an integer value from the value token.
     * 
     * @return the value as an integer
     * @throws ErrorUtil if computation error occurs
     */
    public int asInt() throws ErrorUtil
    {
        int result = 0;
        String myValue = value.toLowerCase().trim();
        try 
        {
            // is this a hex number?
            if ( myValue.startsWith("0x") )
                result = (int) TextUtils.parseHex( myValue.substring(2) );
            else
                result = Integer.parseInt( myValue );
        } 
        catch( Exception ex ) 
        {
            throw new ErrorUtil( 202, "Error parsing integer value \""
                + name + "\": [" + value + "]" );
        }
        
        return result;
    }
}
