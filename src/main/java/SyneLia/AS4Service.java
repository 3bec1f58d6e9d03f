/*
 * Typed setters for the settings of an AS4 exchange. Each one stores its value under a fixed name
 * through the inherited set, and the setting is read back by that name. The profile setter and the
 * logging of changed settings come from AS4ServiceBase.
 */
package SyneLia;

/** The settings of an AS4 exchange (ebMS3 parties, service, action, security, receipts), set and read by name through config. */
public class AS4Service extends AS4ServiceBase
{
	/**
	 * The callbacks and owner go straight to the base, which keeps them; this class adds no state
	 * of its own.
	 */
	public AS4Service(AS4Callbacks events, Object owner)
	{
		super(events, owner);
	}

	public void setCompressed(boolean compressed) { set("Compressed", compressed); }

	public void setAgreementRef(String ref) { set("AgreementRef", ref); }

	public void setSecurityLevel(int level) { set("SecurityLevel", level); }

	public void setConversationId(String id) { set("ConversationId", id); }

	public void setEncryptionAlgorithm(String algorithm) { set("EncryptionAlgorithm", algorithm); }

	public void setFromId(String id) { set("FromId", id); }

	public void setFromRole(String role) { set("FromRole", role); }

	public void setMessageId(String id) { set("MessageId", id); }

	/**
	 * ReceiptType, SignatureType, TransportMode and ReplyMode are stored as bare integers, and
	 * this class gives their values no meaning.
	 */
	public void setReceiptType(int type) { set("ReceiptType", type); }

	public void setSignatureType(int type) { set("SignatureType", type); }

	public void setRefToMessageId(String id) { set("RefToMessageId", id); }

	public void setService(String service) { set("Service", service); }

	public void setAction(String action) { set("Action", action); }

	public void setServiceType(String type) { set("ServiceType", type); }

	public void setSignatureHashAlgorithm(String algorithm) { set("SignatureHashAlgorithm", algorithm); }

	public void setTransportMode(int mode) { set("TransportMode", mode); }

	public void setTimeout(int seconds) { set("Timeout", seconds); }

	public void setToId(String id) { set("ToId", id); }

	public void setReplyMode(int mode) { set("ReplyMode", mode); }

	public void setToRole(String role) { set("ToRole", role); }

	public void setUrl(String url) { set("Url", url); }
}
