package SyneLia;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.concurrent.Callable;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.smime.SMIMECapabilitiesAttribute;
import org.bouncycastle.asn1.smime.SMIMECapabilityVector;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.jcajce.JcaAlgorithmParametersConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * The S/MIME crypto of an envelope (RFC 5751): signs and encrypts content as CMS, and checks and opens it, on the
 * security API the envelope settings choose. The private key is the key store entry named KeyName (else the first).
 * Settings: HashName, UsePSS / RequirePSS (RSA-PSS signatures), UseOAEP / RequireOAEP with OAEPRSAHashAlgorithm,
 * OAEPMGF1HashAlgorithm and OAEPParams (the label, hex) for RSA-OAEP key transport, SMIMECapabilities (the signed
 * attribute), NormalizeMIC (line ends made CRLF before signing) and Armored (PEM instead of DER).
 */
public class CryptoEngine extends EnvelopeBase
{
	public CryptoEngine(Object events, Object owner)
	{
		super(events, owner);
		set("Armored", false);
		set("KeyName", "");
		set("HashName", "SHA256");
		set("UsePSS", false);
		set("UseOAEP", false);
		set("RequirePSS", false);
		set("RequireOAEP", false);
		set("SMIMECapabilities", true);
		set("OAEPRSAHashAlgorithm", "SHA256");
		set("OAEPMGF1HashAlgorithm", "SHA256");
		set("OAEPParams", "");
		set("NormalizeMIC", false);
	}

	public void setArmored(boolean armored) { set("Armored", armored); }

	public void setKeyName(String keyName) { set("KeyName", keyName); }

	public void setHashName(String hashName) { set("HashName", hashName); }

	public void setPssPadding(boolean usePss) { set("UsePSS", usePss); }

	/** The RSA padding by name: PSS for signatures, OAEP for key transport, PKCS1 (v1.5) for both. */
	public void setPadding(String padding)
	{
		if (!padding.matches("(?i)PSS|OAEP|PKCS1"))
			throw new CryptoModeException("Unknown padding \"" + padding + "\".");
		set("UsePSS", padding.equalsIgnoreCase("PSS"));
		set("UseOAEP", padding.equalsIgnoreCase("OAEP"));
	}

	public byte[] sign(byte[] data, KeyStore keys, char[] password)
	{
		return run(() -> {
			String alias = alias(keys);
			PrivateKey key = (PrivateKey) keys.getKey(alias, password);
			X509Certificate cert = (X509Certificate) keys.getCertificate(alias);
			JcaContentSignerBuilder signer = new JcaContentSignerBuilder(hash("HashName", false) + "WITH"
				+ (flag("UsePSS") ? "RSAANDMGF1" : key.getAlgorithm().equals("EC") ? "ECDSA" : key.getAlgorithm()));
			JcaDigestCalculatorProviderBuilder digests = new JcaDigestCalculatorProviderBuilder();
			if (getProvider() != null)
			{
				signer.setProvider(getProvider());
				digests.setProvider(getProvider());
			}
			JcaSignerInfoGeneratorBuilder info = new JcaSignerInfoGeneratorBuilder(digests.build());
			if (flag("SMIMECapabilities"))
			{
				SMIMECapabilityVector caps = new SMIMECapabilityVector();
				caps.addCapability(CMSAlgorithm.AES256_CBC);
				caps.addCapability(CMSAlgorithm.AES128_CBC);
				ASN1EncodableVector attributes = new ASN1EncodableVector();
				attributes.add(new SMIMECapabilitiesAttribute(caps));
				info.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)));
			}
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			gen.addSignerInfoGenerator(info.build(signer.build(key), cert));
			gen.addCertificate(new JcaX509CertificateHolder(cert));
			byte[] content = !flag("NormalizeMIC") ? data
				: new String(data, StandardCharsets.ISO_8859_1).replaceAll("\r?\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1);
			return armor(gen.generate(new CMSProcessableByteArray(content), true).getEncoded());
		});
	}

	/** Checks every signature against the signer's certificate and returns the signed content. */
	public byte[] verify(byte[] signed, X509Certificate cert)
	{
		return run(() -> {
			CMSSignedData data = new CMSSignedData(unarmor(signed));
			if (data.getSignerInfos().size() == 0)
				throw new CryptoModeException("The message holds no signature.");
			for (SignerInformation signer : data.getSignerInfos().getSigners())
			{
				if (flag("RequirePSS") && !signer.getEncryptionAlgOID().equals(PKCSObjectIdentifiers.id_RSASSA_PSS.getId()))
					throw new CryptoModeException("The signature does not use RSA-PSS.");
				JcaSimpleSignerInfoVerifierBuilder verifier = new JcaSimpleSignerInfoVerifierBuilder();
				if (getProvider() != null)
					verifier.setProvider(getProvider());
				if (!signer.verify(verifier.build(cert)))
					throw new CryptoModeException("The signature does not verify.");
			}
			return (byte[]) data.getSignedContent().getContent();
		});
	}

	public byte[] encrypt(byte[] data, X509Certificate recipient)
	{
		return run(() -> {
			JceKeyTransRecipientInfoGenerator info = !flag("UseOAEP") ? new JceKeyTransRecipientInfoGenerator(recipient)
				: new JceKeyTransRecipientInfoGenerator(recipient, new JcaAlgorithmParametersConverter().getAlgorithmIdentifier(
					PKCSObjectIdentifiers.id_RSAES_OAEP, new OAEPParameterSpec(hash("OAEPRSAHashAlgorithm", true), "MGF1",
						new MGF1ParameterSpec(hash("OAEPMGF1HashAlgorithm", true)), new PSource.PSpecified(HexFormat.of().parseHex(getValue("OAEPParams"))))));
			JceCMSContentEncryptorBuilder content = new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES256_CBC);
			if (getProvider() != null)
			{
				info.setProvider(getProvider());
				content.setProvider(getProvider());
			}
			CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
			gen.addRecipientInfoGenerator(info);
			return armor(gen.generate(new CMSProcessableByteArray(data), content.build()).getEncoded());
		});
	}

	public byte[] decrypt(byte[] enveloped, KeyStore keys, char[] password)
	{
		return run(() -> {
			String alias = alias(keys);
			RecipientInformation info = new CMSEnvelopedData(unarmor(enveloped)).getRecipientInfos()
				.get(new JceKeyTransRecipientId((X509Certificate) keys.getCertificate(alias)));
			if (info == null)
				throw new CryptoModeException("The message is not encrypted for the key \"" + alias + "\".");
			if (flag("RequireOAEP") && !info.getKeyEncryptionAlgOID().equals(PKCSObjectIdentifiers.id_RSAES_OAEP.getId()))
				throw new CryptoModeException("The key transport does not use RSA-OAEP.");
			JceKeyTransEnvelopedRecipient recipient = new JceKeyTransEnvelopedRecipient((PrivateKey) keys.getKey(alias, password));
			if (getProvider() != null)
				recipient.setProvider(getProvider());
			return info.getContent(recipient);
		});
	}

	private boolean flag(String name)
	{
		return (Boolean) get(name);
	}

	// "sha-256" -> "SHA256", or "SHA-256" as OAEP's parameters name it; "SHA3-256" stays.
	private String hash(String name, boolean dashed)
	{
		String hash = getValue(name).toUpperCase().replaceFirst("^SHA-(\\d+)$", "SHA$1");
		return dashed ? hash.replaceFirst("^SHA(\\d+)$", "SHA-$1") : hash;
	}

	private String alias(KeyStore keys) throws Exception
	{
		if (!getValue("KeyName").isEmpty())
		{
			if (!keys.isKeyEntry(getValue("KeyName")))
				throw new CryptoModeException("No key named \"" + getValue("KeyName") + "\".");
			return getValue("KeyName");
		}
		for (String alias : Collections.list(keys.aliases()))
			if (keys.isKeyEntry(alias))
				return alias;
		throw new CryptoModeException("The key store holds no key.");
	}

	private byte[] armor(byte[] der)
	{
		if (!flag("Armored"))
			return der;
		return ("-----BEGIN CMS-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(der) + "\n-----END CMS-----\n")
			.getBytes(StandardCharsets.US_ASCII);
	}

	// DER as it is; PEM whatever Armored says.
	private static byte[] unarmor(byte[] data)
	{
		if (data.length > 0 && data[0] == 0x30)
			return data;
		return Base64.getMimeDecoder().decode(new String(data, StandardCharsets.US_ASCII).replaceAll("-----[^-]*-----", ""));
	}

	private static byte[] run(Callable<byte[]> work)
	{
		try
		{
			return work.call();
		}
		catch (CryptoModeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new CryptoModeException(e);
		}
	}
}
