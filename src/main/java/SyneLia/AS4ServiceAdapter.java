/*
 * Connects an AS4Service to an optional ServiceListener. The constructor creates the service with
 * this adapter as its callback target and applies default settings. Each callback method then
 * forwards its arguments to the listener unchanged. decrypt hands its input to the service's
 * config method.
 */
package SyneLia;

public class AS4ServiceAdapter implements AS4Callbacks
{
	private AS4Service service = null;
	private ServiceListener listener = null;
	
	public AS4ServiceAdapter()
	{
		this(null);
	}
	
	public AS4ServiceAdapter(ServiceListener listener)
	{
		this(listener, null);
	}
	
	/**
	 * When owner is null the adapter itself is passed to AS4Service as the owner.
	 */
	public AS4ServiceAdapter(ServiceListener listener, Object owner)
	{
		this.listener = listener;
		
		try
		{
			// The configuring flag is raised before the setters run. If any setter throws
			// SenderException, the setters after it are skipped and the exception is dropped.
			service = new AS4Service(this, (owner == null ? this : owner));
			// Defaults are applied while the configuring flag is set
			service.configuring = true;
			
			service.setCompressed(false);

			service.setAgreementRef("");
			service.setProfile("");
			service.setSecurityLevel(0);
			service.setConversationId("");
			service.setEncryptionAlgorithm("AES128GCM");
			service.setFromId("");
			service.setFromRole("");
			service.setMessageId("");
			service.setReceiptType(0);
			service.setSignatureType(0);
			service.setRefToMessageId("");
			service.setService("http://docs.oasis-open.org/ebxml-msg/as4/200902/service");
			service.setAction("http://docs.oasis-open.org/ebxml-msg/as4/200902/action");
			service.setServiceType("");
			service.setSignatureHashAlgorithm("sha-256");
			service.setTransportMode(0);
			service.setTimeout(60);
			service.setToId("");
			service.setReplyMode(0);
			service.setToRole("");
			service.setUrl("");
		}
		catch (SenderException e) { }
		
		// This sits after the catch, so a setter that fails part way does not leave the flag
		// raised.
		service.configuring = false;
	}
	
	/**
	 * Returns whatever service.config produces. A SenderException is rethrown unchecked as
	 * RuntimeSendException, so callers need no throws clause.
	 */
	public String decrypt(String payload)
	{
		try
		{
			return service.config(payload);
		}
		catch (SenderException e) { throw new RuntimeSendException(e); }
	}
	
	@Override
	public void logInfo(int level, String message)
	{
		// The no-argument constructor passes a null listener. In that case this callback, and
		// every other forwarding callback in this class, does nothing.
		if (listener != null)
		{
			listener.logInfo(level, message);
		}
	}
	
	@Override
	public void logWarning(int level, String message)
	{
		if (listener != null)
		{
			listener.logWarning(level, message);
		}
	}
	
	@Override
	public void logLevel(int log_level)
	{
		if (listener != null)
		{
			listener.logLevel(log_level);
		}
	}
	
	@Override
	public void logError(int level, String message)
	{
		if (listener != null)
		{
			listener.logError(level, message);
		}
	}
	
	@Override
	public void setHeader(String key, String value)
	{
		if (listener != null)
		{
			listener.setHeader(key, value);
		}
	}
	
	@Override
	public void addHeader(String key, String value)
	{
		if (listener != null)
		{
			listener.addHeader(key, value);
		}
	}
	
	@Override
	public void onPartyInfo(String sender, String receiver, String role, String service)
	{
		if (listener != null)
		{
			listener.onPartyInfo(sender, receiver, role, service);
		}
	}
	
	@Override
	public void onMessageCommand(String commandName, String toPartyId, String mpcName, String manifest, String messageId, boolean createReceipt)
	{
		if (listener != null)
		{
			listener.onMessageCommand(commandName, toPartyId, mpcName, manifest, messageId, createReceipt);
		}
	}
	
	@Override
	public void onAttachment(String name, String description, String contentId, byte[] data)
	{
		if (listener != null)
		{
			listener.onAttachment(name, description, contentId, data);
		}
	}
	
	@Override
	public void onPartData(byte[] buffer, String partName, String contentType, String contentId, boolean[] allowStream)
	{
		if (listener != null)
		{
			// allowStream is passed as the same array, so any element the listener sets is visible
			// to the caller afterwards.
			listener.onPartData(buffer, partName, contentType, contentId, allowStream);
		}
	}
	
	@Override
	public void setSubject(String subject)
	{
		if (listener != null)
		{
			listener.setSubject(subject);
		}
	}
		  
	@Override
	public void setStatus(int status)
	{
		if (listener != null)
		{
			listener.setStatus(status);
		}
	}
	
	@Override
	public void onMimeHeaders(String mimeType, String[] childMimeType, String headerData, boolean[] dataType)
	{
		if (listener != null)
		{
			// childMimeType and dataType are forwarded as the same arrays, so changes the listener
			// makes to them are seen by the caller.
			listener.onMimeHeaders(mimeType, childMimeType, headerData, dataType);
		}
	}
	
	@Override
	public void onUpdate(int context, long contextId, int updateType, byte[] payload)
	{
		if (listener != null)
		{
			listener.onUpdate(context, contextId, updateType, payload);
		}
	}
}
