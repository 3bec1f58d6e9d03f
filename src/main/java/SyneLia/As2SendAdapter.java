package SyneLia;

/** Adapter class for {@link As2Sender} providing simplified API to send AS2 messages. */
public class As2SendAdapter implements MessageCallbacks {
	private As2Sender sender = null;
	private MessageListener listener = null;

	/** Constructor. */
	public As2SendAdapter() {
		this(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param listener Listener for callback events during the AS2 message push.
	 */
	public As2SendAdapter(MessageListener listener) {
		this(listener, null);
	}

	/**
	 * Constructor. Creates the sender and applies the default settings to it.
	 * 
	 * @param listener Listener for callback events during the AS2 message push.
	 * @param owner Owner object handed to the sender. Can be <b>null</b>, in which case this adapter is used instead.
	 */
	public As2SendAdapter(MessageListener listener, Object owner) {
		this.listener = listener;
		try {
			this.sender = new As2Sender(this, (owner == null) ? this : owner);
			sender.configuring = true;
			sender.setVerbose(false);
			sender.setCommand("");
			sender.setTransfer("");
			sender.setAS2Version("1.0");
			sender.setAutoRedirect(0);
			sender.setAdditionalContext("3DES");
			sender.setContentTransferEncoding("");
			sender.setAccept("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha-256");
			sender.setRecipientAddress("");
			sender.setSenderAddress("");
			sender.setMessageIdAsHeader(true);
			sender.setAttachment("");
			sender.setServerCertificate("");
			sender.setReceiptAddress("");
			sender.setMessageDigest("sha-256");
			sender.setEncryption(0);
			sender.setSignature(3);
			sender.setSendData("");
			sender.setConnectionTimeout(60);
			sender.setDataFile("");
		} catch (SenderException ex) {
		}
		sender.configuring = false;
	}

	/**
	 * Sends AS2 message.
	 * 
	 * @param as2url Destination URL where the AS2 message is supposed to be sent to.
	 * @return Message ID.
	 */
	public String send(String as2url) {
		try {
			return sender.send(as2url);
		} catch (SenderException ex) {
			throw new RuntimeSendException(ex);
		}
	}

	@Override
	public void onStatus(String message_id, int status, String msg) {
		if (listener != null) listener.onStatus(message_id, status, msg);
	}

	@Override
	public void onReceipt(String disposition, String mic, boolean warn, long size, String message_id) {
		if (listener != null) listener.onReceipt(disposition, mic, warn, size, message_id);
	}

	@Override
	public void onCode(int status) {
		if (listener != null) listener.onCode(status);
	}

	@Override
	public void onCodeMessage(int status, String msg) {
		if (listener != null) listener.onCodeMessage(status, msg);
	}

	@Override
	public void onData(String contentType, byte[] data) {
		if (listener != null) listener.onData(contentType, data);
	}

	@Override
	public void onError(int status, String msg) {
		if (listener != null) listener.onError(status, msg);
	}

	@Override
	public void onSigned(byte[] body, String body_content_type, String recipient, String sender, boolean[] accept) {
		if (listener != null) listener.onSigned(body, body_content_type, recipient, sender, accept);
	}

	@Override
	public void onMessageId(String message_id) {
		if (listener != null) listener.onMessageId(message_id);
	}

	@Override
	public void onProgress(int total) {
		if (listener != null) listener.onProgress(total);
	}

	@Override
	public void onChunk(int status, long offset, int length, byte[] data) {
		if (listener != null) listener.onChunk(status, offset, length, data);
	}
}
