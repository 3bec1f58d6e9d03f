/*
 * A CertificateConfig with a null parent, built from app alone.
 */
package SyneLia;

class CertificateSettings extends CertificateConfig
{
	CertificateSettings(Object app)
	{
		super(null, app);
	}
}
