package SyneLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A certificate and, where its store holds one, its private key. */
public class CertificateEntry
{
	private final String alias;
	private final X509Certificate certificate;
	private final PrivateKey privateKey;

	public CertificateEntry(String alias, X509Certificate certificate, PrivateKey privateKey)
	{
		this.alias = alias;
		this.certificate = certificate;
		this.privateKey = privateKey;
	}

	public boolean hasPrivateKey()
	{
		return privateKey != null;
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}

	public PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	/** The entries of a keystore file (PKCS12 or JKS; keys read with the password) or of a certificate file (PEM or DER). */
	public static List<CertificateEntry> load(String path, String password)
	{
		char[] pass = password == null ? new char[0] : password.toCharArray();
		List<CertificateEntry> entries = new ArrayList<>();
		try
		{
			KeyStore store;
			try
			{
				store = KeyStore.getInstance(new File(path), pass);
			}
			catch (KeyStoreException notAStore)
			{
				try (InputStream in = new FileInputStream(path))
				{
					for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in))
						entries.add(new CertificateEntry("", (X509Certificate) cert, null));
				}
				return entries;
			}
			for (String alias : Collections.list(store.aliases()))
				entries.add(new CertificateEntry(alias, (X509Certificate) store.getCertificate(alias),
					store.isKeyEntry(alias) ? (PrivateKey) store.getKey(alias, pass) : null));
			return entries;
		}
		catch (Exception e)
		{
			throw new CryptoModeException(e);
		}
	}

	/** The entry of that alias; with no alias, the first that has a private key, else the first. */
	public static CertificateEntry find(List<CertificateEntry> entries, String alias)
	{
		for (CertificateEntry entry : entries)
			if (StringUtils.isEmpty(alias) ? entry.hasPrivateKey() : alias.equalsIgnoreCase(entry.alias))
				return entry;
		return StringUtils.isEmpty(alias) && !entries.isEmpty() ? entries.get(0) : null;
	}
}
