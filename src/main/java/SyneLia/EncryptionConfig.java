/*
 * Encryption settings of the EDI security configuration: each setter stores its value by name in
 * the inherited map, except the key value. That one becomes the keystore password used when files
 * are loaded.
 */
package SyneLia;

class EncryptionConfig extends EdiConfig
{
	EncryptionConfig(Object app)
	{
	}

	public void setKeyName(String name) { put("KeyName", name); }

	/** The keystore password. */
	public void setKeyValue(String value) { password = value; }

	public void setAlias(String alias) { put("Alias", alias); }

	public void setRecipientAlias(String alias) { put("RecipientAlias", alias); }

	public void setEncryptionKeyName(String name) { put("EncryptionKeyName", name); }

	public void setRecipientId(String id) { put("RecipientId", id); }

	public void setMdnUrl(String url) { put("MdnUrl", url); }

	public void setEncryptionEnabled(boolean enabled) { put("EncryptionEnabled", enabled); }
}
