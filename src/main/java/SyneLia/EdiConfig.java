package SyneLia;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** One part of the EDI security settings: its values by name and the certificates it loaded. */
class EdiConfig
{
	private final Map<String, Object> values = new HashMap<>();
	private final Vector<CertificateEntry> certificates = new Vector<>();
	protected String password = "";
	protected boolean securityEnabled;

	protected void put(String name, Object value)
	{
		values.put(name, value);
	}

	protected String text(String name)
	{
		Object value = values.get(name);
		return value == null ? "" : value.toString();
	}

	public Vector<CertificateEntry> getCertificates()
	{
		return certificates;
	}

	public void setSecurityEnabled(boolean enabled)
	{
		securityEnabled = enabled;
	}

	/** Loads a keystore (its keys with the password set before) or a certificate file; replace drops what was loaded before. */
	public void loadFile(String path, boolean replace)
	{
		Vector<CertificateEntry> loaded = new Vector<>(CertificateEntry.load(path, password));
		if (replace)
			certificates.clear();
		certificates.addAll(loaded);
	}

	/** The certificate of the alias set; with none, the first that has a private key. */
	protected CertificateEntry selected()
	{
		return CertificateEntry.find(certificates, text("Alias"));
	}

	public void reset()
	{
		values.clear();
		certificates.clear();
		password = "";
		securityEnabled = false;
	}
}
