/*
 * Builds a SOAP 1.2 envelope for an ebMS3 user message and returns it as a string. encode first
 * applies the owner's settings and parses the payload XML. It then builds a new DOM whose header
 * carries the message info, parties, collaboration info and payload info, and whose body gets a
 * copy of the payload's root element. The values given to the setters are read back by name with
 * text, so an empty setting becomes empty element text. After serialising, encode reports the
 * message id, the routing values and the message bytes to the listener. Any failure is reported
 * with code 1 and rethrown as As4Exception.
 */
package SyneLia;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** Builds the ebMS3 / AS4 SOAP 1.2 envelope of a user message around an XML payload, which goes in the SOAP body. */
public class As4Config extends ComponentBase<ForwardingListener>
{
	/**
	 * The SOAP 1.2 namespace, used by every S12-prefixed element and by the mustUnderstand
	 * attribute.
	 */
	static final String SOAP = "http://www.w3.org/2003/05/soap-envelope";
	/**
	 * The ebMS3 core namespace, used by every eb-prefixed element; party also puts it in front of
	 * the role values.
	 */
	static final String EBMS = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";

	public As4Config(ForwardingListener events, Object owner)
	{
		super(events, owner);
	}

	/**
	 * Each setter passes its value to set under a name; encode and party read the string values
	 * back with text.
	 */
	public void setEnabled(boolean enabled) { set("Enabled", enabled); }

	/** The From party. */
	public void setSenderId(String id) { set("SenderId", id); }

	/** The type of the party ids. */
	public void setPartyId(String type) { set("PartyId", type); }

	/** The To party. */
	public void setRecipientId(String id) { set("RecipientId", id); }

	public void setEncryptionAlgorithm(String algorithm) { set("EncryptionAlgorithm", algorithm); }

	public void setPrivateKeyAlias(String alias) { set("PrivateKeyAlias", alias); }

	public void setKeyStore(String path) { set("KeyStore", path); }

	public void setKeyPassword(String password) { set("KeyPassword", password); }

	public void setRetryCount(int count) { set("RetryCount", count); }

	public void setTimeout(int seconds) { set("Timeout", seconds); }

	public void setCertificateAlias(String alias) { set("CertificateAlias", alias); }

	public void setKeyName(String name) { set("KeyName", name); }

	public void setServiceUri(String uri) { set("ServiceUri", uri); }

	public void setActionUri(String uri) { set("ActionUri", uri); }

	/** The payload's MIME type, given as its part property. */
	public void setPayloadType(String type) { set("PayloadType", type); }

	public void setDigestAlgorithm(String algorithm) { set("DigestAlgorithm", algorithm); }

	/**
	 * Returns the envelope with no XML declaration. payloadXml must be one well-formed XML
	 * document, or parsing throws and the call ends in As4Exception.
	 */
	public String encode(String payloadXml)
	{
		applyOwnerSettings();
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps the payload's element and attribute namespaces when it is
			// parsed and later imported into the body.
			factory.setNamespaceAware(true);
			Document payload = factory.newDocumentBuilder().parse(new InputSource(new StringReader(payloadXml)));
			Document doc = factory.newDocumentBuilder().newDocument();
			// The message id is a random UUID, '@', then SenderId, or localhost when SenderId is
			// empty; for example, sender "A" gives "<uuid>@A".
			String messageId = UUID.randomUUID() + "@" + (text("SenderId").isEmpty() ? "localhost" : text("SenderId"));

			// Given a Document parent, add creates the element without attaching it, so the next
			// line appends it as the root.
			Element envelope = add(doc, "S12:Envelope", SOAP, null);
			doc.appendChild(envelope);
			// Header and Messaging are built in one chain; the Header element stays reachable only
			// as Messaging's parent.
			Element messaging = add(add(envelope, "S12:Header", SOAP, null), "eb:Messaging", EBMS, null);
			// mustUnderstand is set in the SOAP namespace on Messaging, so a SOAP 1.2 receiver
			// must process this header block or fault.
			messaging.setAttributeNS(SOAP, "S12:mustUnderstand", "true");
			Element user = add(messaging, "eb:UserMessage", EBMS, null);
			Element info = add(user, "eb:MessageInfo", EBMS, null);
			// Instant.toString gives ISO-8601 UTC text ending in Z.
			add(info, "eb:Timestamp", EBMS, Instant.now().toString());
			add(info, "eb:MessageId", EBMS, messageId);
			Element party = add(user, "eb:PartyInfo", EBMS, null);
			party("eb:From", party, text("SenderId"), "initiator");
			party("eb:To", party, text("RecipientId"), "responder");
			Element collaboration = add(user, "eb:CollaborationInfo", EBMS, null);
			add(collaboration, "eb:Service", EBMS, text("ServiceUri"));
			add(collaboration, "eb:Action", EBMS, text("ActionUri"));
			// Each call gets a fresh random ConversationId, unrelated to the message id.
			add(collaboration, "eb:ConversationId", EBMS, UUID.randomUUID().toString());
			// A part without href is the SOAP body.
			Element part = add(add(user, "eb:PayloadInfo", EBMS, null), "eb:PartInfo", EBMS, null);
			// PartProperties is written only when PayloadType is set; when it is empty, PartInfo
			// stays without children.
			if (!text("PayloadType").isEmpty())
				add(add(part, "eb:PartProperties", EBMS, null), "eb:Property", EBMS, text("PayloadType")).setAttribute("name", "MimeType");
			// A node of another document can't be appended directly, so importNode with deep=true
			// copies the whole payload tree into doc first.
			add(envelope, "S12:Body", SOAP, null).appendChild(doc.importNode(payload.getDocumentElement(), true));

			StringWriter out = new StringWriter();
			// This is an identity transformer: it writes the DOM as it is, with no indentation
			// set.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			String message = out.toString();

			// The listener gets the id first, then sender, recipient, service and action, then the
			// message as UTF-8 bytes with the SOAP content type and the payload type.
			events.forwardStringPair("MessageId", messageId);
			events.forwardStringQuad(text("SenderId"), text("RecipientId"), text("ServiceUri"), text("ActionUri"));
			events.forwardBytes(messageId, "application/soap+xml", text("PayloadType"), message.getBytes(StandardCharsets.UTF_8));
			return message;
		}
		catch (Exception e)
		{
			// The error is reported with code 1 before wrapping; the original exception stays as
			// the cause.
			events.forwardIntString(1, ErrorUtil.getMessage(e));
			throw new As4Exception(e);
		}
	}

	/**
	 * Writes From or To under PartyInfo. It adds a PartyId holding id, with the PartyId setting as
	 * its type attribute when that setting is not empty. It then adds a Role made of the ebMS
	 * namespace followed by role, e.g. EBMS + "initiator".
	 */
	private void party(String name, Element partyInfo, String id, String role)
	{
		Element party = add(partyInfo, name, EBMS, null);
		Element partyId = add(party, "eb:PartyId", EBMS, id);
		if (!text("PartyId").isEmpty())
			partyId.setAttribute("type", text("PartyId"));
		add(party, "eb:Role", EBMS, EBMS + role);
	}

	/**
	 * Creates name in namespace ns inside the parent's document and sets its text unless text is
	 * null; an empty string still sets empty content. The element is appended only when the parent
	 * is not the Document itself.
	 */
	private static Element add(Node parent, String name, String ns, String text)
	{
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		Element element = doc.createElementNS(ns, name);
		if (text != null)
			element.setTextContent(text);
		if (!(parent instanceof Document))
			parent.appendChild(element);
		return element;
	}
}
