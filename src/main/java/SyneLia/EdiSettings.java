/*
 * Gathers the settings for building secured MIME messages into one object. The object is made of a
 * MIME config, an encryption config, a signing config, a digest config and certificate settings.
 * Most setters only forward to one of these. A few setters write the same value into two or three
 * of them so the parts agree: key name and value, recipient alias and id, MDN URL, signature type
 * and the security flag. The signer, recipient, subject and message getters read back only from
 * the MIME config. reset() returns every part to its defaults and is called by the constructor, so
 * all parts must exist before that call.
 */
package SyneLia;

import java.util.Vector;

public class EdiSettings extends ComponentBase
{
    //--------------------------------------------------------------------------
    private SigningConfig signingConfig = null;
    /**
     * The sub-configurations are created in the constructor and are never replaced afterwards.
     * Every forwarding method below dereferences them, so they must be non-null once construction
     * finishes.
     */
    private EncryptionConfig encryptionConfig = null;
    private MimeConfig mimeConfig = null;
    private DigestConfig digestConfig = null;
    private CertificateConfig certConfig = null;
    private CertificateSettings sigCertConfig = null;
    private CertificateSettings encCertConfig = null;

    /**
     * getDefaultBytes guards against null, so callers receive EMPTY_BYTES instead of null if this
     * field is ever cleared.
     */
    private byte[] defaultBytes = ComponentBase.EMPTY_BYTES;
    /**
     * setEncryptionType accepts only 0, 1 or 2. The constructor's call to reset() sets this to 0,
     * so a freshly built instance holds 0 rather than this initializer.
     */
    private int encryptionType = 2;
    private String signer = "";   
    private String outputDirectory = "";
    private String label = "";
    private boolean enabled = false;
    /**
     * This is only reachable through the "PrependMessageWithCRLF" setting handled in configure().
     */
    private boolean prependMessageWithCRLF = false;
    /**
     * checkRnifVersion accepts only 0 or 1. Version 0 makes the encrypted-bytes getter return the
     * local buffer, and version 1 makes it return the certificate config's bytes.
     */
    private int rnifVersion = 1; 
    /**
     * This buffer is only returned when the RNIF version is 0.
     */
    private byte[] encryptedBytes = ComponentBase.EMPTY_BYTES;
    private boolean validate = true;
    private boolean verbose = false;
    private boolean overwrite = false;
    /**
     * reset() clears this field back to the empty string.
     */
    private String status = "";

    //--------------------------------------------------------------------------
    public EdiSettings( Object app ) 
    {
        // The base class receives the same application object that is handed to every
        // sub-configuration below.
        super(app);
        mimeConfig = new MimeConfig(app);
        encryptionConfig = new EncryptionConfig( app );
        signingConfig = new SigningConfig( app );
        // The digest config is switched on with "sha-256" before reset() runs. reset() also calls
        // digestConfig.reset(), which runs after these settings.
        digestConfig = new DigestConfig( null, app );
        digestConfig.setEnabled( true );
        digestConfig.setAlgorithm( "sha-256" );
        certConfig = new CertificateConfig( null, app );
        certConfig.setEnabled( true );
        sigCertConfig = new CertificateSettings(app);
        sigCertConfig.setEnabled(true);
        // Any exception from reset() is discarded, so construction always completes. If reset()
        // fails partway, the sub-configs after the failing step keep their constructed state.
        try
        {
            reset();
        }
        catch( Exception e ) {}
    }
    
    //--------------------------------------------------------------------------
    public Vector getCertificates()
    {
        // This is the MIME config's own certificate vector, the same one that reset() empties with
        // getCertificates().clear().
        return mimeConfig.getCertificates();
    }
    
    //--------------------------------------------------------------------------
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public void setEnabled( boolean value )
    {
        enabled = value;
    }

    //--------------------------------------------------------------------------
    public boolean isSigningEnabled() { return signingConfig.isSigningEnabled(); }
    /**
     * The flag goes to the signing, MIME and encryption configs. The digest and certificate
     * settings are left untouched.
     */
    public void setSecurityEnabled( boolean value )
    {
        signingConfig.setSecurityEnabled( value );
        mimeConfig.setSecurityEnabled( value );
        encryptionConfig.setSecurityEnabled( value);
    }

    //--------------------------------------------------------------------------
    private int getRnifVersionChecked()
    {
        // The version is validated before use, so both encrypted getters throw for an out-of-range
        // value instead of falling into either branch.
        checkRnifVersion();
        return rnifVersion;
    }


    public boolean isVerbose()
    {
        return verbose;
    }
    
    public void setVerbose( boolean value )
    {
        verbose = value;
    }
    
    public boolean isOverwrite()
    {
        return overwrite;
    }
    
    public void setOverwrite( boolean value )
    {
        overwrite = value;
    }
    
    public String getDigestAlgorithm()
    {
        return digestConfig.getAlgorithm();
    }
    
    public boolean isDigestSet() { return digestConfig.isConfigured(); }

    public void setDigestEnabled( boolean value )
    {
        digestConfig.setEnabled( value );
    }
    
    //-------------------------------------------------------------------------
    public byte[] getDefaultBytes()
    {
        return defaultBytes != null ? defaultBytes : ComponentBase.EMPTY_BYTES;
    }
    
    //--------------------------------------------------------------------------
    public String getSignerName() { return mimeConfig.getSignerName(); }
    public String getSignerId() { return mimeConfig.getSignerId(); }
    public String getRecipientName() { return mimeConfig.getRecipientName(); } 
    public String getRecipientId() { return mimeConfig.getRecipientId(); } 
    public String getSubject() { return mimeConfig.getSubject(); } 
    public String getContentType() { return mimeConfig.getContentType(); }
    //--------------------------------------------------------------------------
    public String getMessageId() { return mimeConfig.getMessageId(); }
    public String getSender() { return mimeConfig.getSender(); }
    
    //--------------------------------------------------------------------------
    public byte[] getEncryptedBytes() throws CryptoModeException 
    {
        // For version 0 this returns encryptedBytes, and for version 1 it returns
        // certConfig.getBytes(). Any other version throws inside getRnifVersionChecked.
        if ( getRnifVersionChecked() == 0 )
            return encryptedBytes;
        else
            return certConfig.getBytes();
    }
    
    public String getEncryptedText()
    {
        // This is the mirror of getEncryptedBytes. Version 1 yields the certificate config's text,
        // and version 0 yields "".
        if ( getRnifVersionChecked() == 1 )
            return certConfig.getText();
        else
            return "";
    }
    
    public String getMdnUrl() { return mimeConfig.getMdnUrl(); }
    
    //--------------------------------------------------------------------------
    public void setSigner( String value ) throws CryptoModeException
    {
        // The value is kept only in this object. getSignerName reads the MIME config, so it does
        // not reflect this call.
        signer = value;
    }
    //--------------------------------------------------------------------------
    public void setEncryptionType( int value ) throws CryptoModeException
    {
        // Only 0 to 2 are allowed. For example, 3 throws code 3004 and leaves encryptionType
        // unchanged.
        if ( value < 0 || value >= 3 )
        {
            throw new CryptoModeException( 3004, "Invalid encryption type value." );
        }
        encryptionType = value;
    }
    //--------------------------------------------------------------------------
    public void setDigestName( String digestName ) throws CryptoModeException
    {
        digestConfig.setName( digestName );
    }
    //--------------------------------------------------------------------------
    public void setDigestCertificate( CertificateEntry store ) throws CryptoModeException
    {
        // The list is replaced, not appended to. Passing null leaves the digest certificate list
        // empty.
        digestConfig.getCertificates().clear();

        if ( store != null )
            digestConfig.getCertificates().addElement( store );
    }
    //--------------------------------------------------------------------------
    public void setSigningCertificate( CertificateEntry
        obj ) throws CryptoModeException
    {
        // Null is allowed and is how reset() clears the signing certificate. A non-null entry
        // without a private key is rejected before digestConfig is changed.
        if ( obj != null && !obj.hasPrivateKey() )
            throw new CryptoModeException( 10223,
                "Certificate must have a private key." );
        digestConfig.setSigningCertificate( obj );
    }
    //--------------------------------------------------------------------------
    public void addDigestCertificate( CertificateEntry obj ) throws CryptoModeException
    {
        // Unlike setSigningCertificate, this applies no private-key check here and appends through
        // digestConfig.addCertificate.
        digestConfig.addCertificate( obj );
    }
    //--------------------------------------------------------------------------
    public void setDigestAlgorithm( String alg )
    {
        digestConfig.setAlgorithm( alg );
    }
    //--------------------------------------------------------------------------
    public void setSigningPath( String path) throws CryptoModeException
    {
        // A null or empty path is ignored, so the previously loaded signing file stays in effect.
        if ( !StringUtils.isNullOrEmpty( path) )
            signingConfig.loadFile( path, true );
    }
    //--------------------------------------------------------------------------
    public void setSigningAlias( String alias) throws CryptoModeException
    {
        signingConfig.setAlias( alias );
    }
    //--------------------------------------------------------------------------
    public void setSigningPassword(String password)throws CryptoModeException
    {
        signingConfig.setPassword( password );
    }
    //--------------------------------------------------------------------------
    public void setEncryptionPath( String path) throws CryptoModeException
    {
        // A null or empty path is ignored, which keeps the encryption file already loaded.
        if ( !StringUtils.isNullOrEmpty( path ) )
            encryptionConfig.loadFile( path, true );
    }
    //--------------------------------------------------------------------------
    public void setKeyName(String name)throws CryptoModeException
    {
        // One key name feeds both the encryption and the signing configs.
        encryptionConfig.setKeyName( name);
        signingConfig.setKeyName( name );
    }
    //--------------------------------------------------------------------------
    public void setKeyValue( String value )throws CryptoModeException
    {
        // The key value goes to the encryption and MIME configs, not to signing.
        encryptionConfig.setKeyValue( value );
        mimeConfig.setKeyValue( value );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeader( String mimeHeader)throws CryptoModeException
    {
        mimeConfig.setMimeHeader( mimeHeader );
    }
    //--------------------------------------------------------------------------
    public void setMimeType( String mimeType ) throws CryptoModeException
    {
        mimeConfig.setMimeType( mimeType);
    }
    //--------------------------------------------------------------------------
    public void setMimeVersion( String mimeVersion )throws CryptoModeException
    {
        mimeConfig.setMimeVersion( mimeVersion);
    }
    //--------------------------------------------------------------------------
    public void setEncryptionAlias( String value) throws CryptoModeException
    {
        encryptionConfig.setAlias( value );
    }
    //--------------------------------------------------------------------------
    public void setRecipientAlias( String alias) throws CryptoModeException
    {
        // The alias is written to both configs so the encryption side and the MIME side name the
        // same recipient.
        encryptionConfig.setRecipientAlias( alias);
        mimeConfig.setRecipientAlias( alias );
    }
    //--------------------------------------------------------------------------
    public void setMimeSubject( String subject) throws CryptoModeException
    {
        mimeConfig.setSubject( subject );
    }

    //--------------------------------------------------------------------------
    public void setEncryptionKeyName( String name ) throws CryptoModeException
    {
        encryptionConfig.setEncryptionKeyName( name );
    }

    //--------------------------------------------------------------------------
    public void setRecipientId(String id ) throws CryptoModeException
    {
        // The id is written to both configs. getRecipientId reads the MIME copy, so that copy must
        // receive the value too.
        encryptionConfig.setRecipientId( id );
        mimeConfig.setRecipientId( id );
    }

    //--------------------------------------------------------------------------
    public void setEncryptionEnabled( boolean value )
        throws CryptoModeException
    {
        encryptionConfig.setEncryptionEnabled( value );
    }
    //--------------------------------------------------------------------------
    public void setMimeFile(String value )  throws CryptoModeException
    {
        // A null or empty file name is skipped, leaving the current MIME file loaded.
        if (!StringUtils.isNullOrEmpty( value ) )
            mimeConfig.loadFile( value, true );
    }
    //--------------------------------------------------------------------------
    public void setMimeEnabled( boolean value )  throws CryptoModeException
    {
        mimeConfig.setEnabled( value );
    }
    //--------------------------------------------------------------------------
    public void setMimeText( String v )  throws CryptoModeException
    {
        mimeConfig.setText( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeEncoding( String v )  throws CryptoModeException
    {
        mimeConfig.setEncoding( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeCharset( String v )  throws CryptoModeException
    {
        mimeConfig.setCharset( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeDescription( String v )  throws CryptoModeException
    {
        mimeConfig.setDescription( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeFlag( boolean v )  throws CryptoModeException
    {
        mimeConfig.setFlag( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeUrl( String v )  throws CryptoModeException
    {
        mimeConfig.setUrl( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeBase( String v )  throws CryptoModeException
    {
        mimeConfig.setBase( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeBoundary( String v )  throws CryptoModeException
    {
        mimeConfig.setBoundary( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeFileName( String v )  throws CryptoModeException
    {
        mimeConfig.setFileName(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeStrict( boolean v )  throws CryptoModeException
    {
        mimeConfig.setStrict(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeParameter( String v )  throws CryptoModeException
    {
        mimeConfig.setParameter(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeName(  String v )  throws CryptoModeException
    {
        mimeConfig.setName(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeKeyword( String v )  throws CryptoModeException
    {
        mimeConfig.setKeyword(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeVersionId( String v )  throws CryptoModeException
    {
        mimeConfig.setVersionId(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeContentId( String v )  throws CryptoModeException
    {
        mimeConfig.setContentId(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeLocation( String v )  throws CryptoModeException
    {
        mimeConfig.setLocation(  v );
    }
    //--------------------------------------------------------------------------
    public void setSignatureType( int v )  throws CryptoModeException
    {
        // The signature type is kept identical in the MIME and signing configs.
        mimeConfig.setSignatureType( v );
        signingConfig.setSignatureType( v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderName( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderName(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderValue( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderValue(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderType( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderType(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderDate( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderDate(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderSize( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderSize(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderFlag( boolean v )  throws CryptoModeException
    {
        mimeConfig.setHeaderFlag(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderCharset( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderCharset(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderEncoding( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderEncoding(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderDisposition( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderDisposition(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderSubject( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderSubject(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderTo( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderTo(  v );
    }
    //--------------------------------------------------------------------------
    public void setMimeHeaderFrom( String v )  throws CryptoModeException
    {
        mimeConfig.setHeaderFrom(  v );
    }
    //--------------------------------------------------------------------------
    public void setMdnUrl( String v )
    {
        // The MDN URL is stored in the encryption and MIME configs. getMdnUrl reads it back from
        // the MIME config.
        encryptionConfig.setMdnUrl( v );
        mimeConfig.setMdnUrl( v );
    }
    
    public boolean isValidate()
    {
        return validate;
    }
    
    public void setValidate( boolean value )
    {
        validate = value;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    //--------------------------------------------------------------------------
    private void checkRnifVersion() throws CryptoModeException
    {
        if ( rnifVersion < 0 || rnifVersion >= 2 )
        {
            throw new CryptoModeException( 3004, "Invalid RNIF version value." );
        }
    }
    
    @Override
    protected String configure( NameValuePair setting )
    {
        // The name is matched case-insensitively. A bare "PrependMessageWithCRLF" with no "="
        // returns the current value, such as "false". "PrependMessageWithCRLF=yes" sets the flag
        // to true and returns "". A value outside 1/yes/true/0/no/false makes asBoolean throw.
        if ( setting.matchesName( "PrependMessageWithCRLF" ) )
        {
            if ( setting.isNoValue() )
                return String.valueOf( prependMessageWithCRLF );
            else
                prependMessageWithCRLF = setting.asBoolean();
            return "";
        }
        else
        {
            // Every other setting name is handled by the base class.
            return super.configure( setting );
        }
    }    

    // appends a trailing backslash unless the path already ends with a separator
    public void setOutputDirectory( String directory )
    {
        // A null directory becomes "". For example, "out" becomes "out\\", while "out/" and
        // "out\\" are kept as given.
        if ( directory == null )
            outputDirectory = "";
        else if ( !directory.endsWith( "/" ) && !directory.endsWith( "\\" ) )
            outputDirectory = directory + "\\";
        else
            outputDirectory = directory;
    }
    
    public String getOutputDirectory()
    {
        return outputDirectory;
    }

    public void reset() throws CryptoModeException
    {
        // Resetting the encryption type to 0 comes first, and it cannot throw for that value.
        setEncryptionType( 0 );
        certConfig.reset();
        sigCertConfig.reset();
        digestConfig.reset();
        // This null clears the signing certificate and skips the private-key check.
        setSigningCertificate( null );
        addDigestCertificate( null );
        // Whatever the preceding addDigestCertificate(null) added is dropped here, because this
        // call clears the list and, with a null argument, adds nothing back.
        setDigestCertificate( null );
        signingConfig.reset();
        encryptionConfig.reset();
        mimeConfig.reset();
        // The MIME config's certificate vector is emptied after its reset, so certificates
        // gathered before reset() do not carry over.
        mimeConfig.getCertificates().clear();
        status = "";
    }

}
