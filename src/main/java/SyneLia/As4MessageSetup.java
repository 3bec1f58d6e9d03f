/*
 * Builds an AS4 configuration filled with default values and offers one operation, transform,
 * which encodes an XML payload through it. The object passes itself to As4Config as its
 * ForwardingListener. Every event the configuration raises therefore comes back through the five
 * forward methods, which relay it to the optional MessageListener or drop it when none was given.
 */
package SyneLia;

public class As4MessageSetup implements ForwardingListener
{
  private As4Config config = null;
  private MessageListener listener = null;
  
  public As4MessageSetup()
  {
    this(null);
  }
  
  public As4MessageSetup(MessageListener messageListener)
  {
    this(messageListener, null);
  }
  
  public As4MessageSetup(MessageListener messageListener, Object owner)
  {
    listener = messageListener;
    
    try
    {
      // When no owner is supplied, the setup object itself is used as owner, so the configuration
      // never gets a null owner.
      config = new As4Config(this, (owner == null ? this : owner));
      // The configuring flag stays raised while the defaults are set. It is lowered after the try
      // block, even when a setter throws, because the catch swallows As4Exception.
      config.configuring = true;
      config.setEnabled(false);
      config.setSenderId("");
      config.setPartyId("");
      config.setRecipientId("");
      config.setEncryptionAlgorithm("AES128GCM");
      config.setPrivateKeyAlias("");
      config.setKeyStore("");
      config.setKeyPassword("");
      config.setRetryCount(0);
      config.setTimeout(0);
      config.setCertificateAlias("");
      config.setKeyName("");
      config.setServiceUri("http://docs.oasis-open.org/ebxml-msg/as4/200902/service");
      config.setActionUri("http://docs.oasis-open.org/ebxml-msg/as4/200902/action");
      config.setPayloadType("");
      config.setDigestAlgorithm("sha-256");
    }
    catch (As4Exception ex)
    {
    }

    config.configuring = false;
  }

  public String transform(String payloadXml)
  {
    try
    {
      return config.encode(payloadXml);
    }
    catch (As4Exception ex)
    {
      // Encoding failures surface as an unchecked RuntimeSendException that wraps the
      // As4Exception, so callers of transform need no throws clause.
      throw new RuntimeSendException(ex);
    }
  }

  @Override
  public void forwardIntString(int eventType, String message)
  {
    if (listener != null) listener.forwardIntString(eventType, message);
  }

  @Override
  public void forwardStringPair(String eventType, String message)
  {
    if (listener != null) listener.forwardStringPair(eventType, message);
  }

  @Override
  public void forwardStringQuad(String fromId, String toId, String service, String action)
  {
    if (listener != null) listener.forwardStringQuad(fromId, toId, service, action);
  }

  @Override
  public void forwardBytes(String messageId, String contentType, String payloadType, byte[] bytes)
  {
    if (listener != null) listener.forwardBytes(messageId, contentType, payloadType, bytes);
  }

  @Override
  public void forwardArrays(String cmd, String[] alertIds, String result, boolean[] flags)
  {
    if (listener != null) listener.forwardArrays(cmd, alertIds, result, flags);
  }
}
