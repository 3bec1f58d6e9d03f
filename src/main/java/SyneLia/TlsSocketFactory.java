/*
 * SSLSocketFactory wrapper that lets a delegate create each socket and then narrows that socket's
 * enabled cipher suites and protocol versions. The constructor fixes both restrictions once. Every
 * createSocket overload calls the delegate, casts the result to SSLSocket and runs configureSocket
 * before returning it. filterProtocols is public and static, so callers can apply the same version
 * mask to any list of supported protocol names.
 */
package SyneLia;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {

  private SSLSocketFactory delegate = null;
  private String[] cipherSuites = null;
  private int tlsVersionMask = 0;

  public TlsSocketFactory(String cipherSuites, int tlsVersionMask, SSLSocketFactory delegate) {

    // A null delegate falls back to the platform's default factory.
    if (delegate == null)
      this.delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();
    else
      this.delegate = delegate;

    // Cipher suites come as one semicolon-separated string; null, empty or "*" leave the field
    // null, so sockets keep the delegate's defaults.
    if (cipherSuites != null && cipherSuites.length() > 0 && !cipherSuites.equalsIgnoreCase("*"))
      this.cipherSuites = cipherSuites.split(";");

    // A mask of 0 leaves protocols untouched. Otherwise each TlsVersions.masks entry that shares a
    // bit with it selects the name at the same index.
    this.tlsVersionMask = tlsVersionMask;
  }

  public TlsSocketFactory() {
    this(null, 0, null);
  }
  
  /**
   * The result follows the order of TlsVersions, not of protocolsSupported, and holds only names
   * present in both. For instance, if the mask covers two versions and the socket supports just
   * one, a one-element array results. If none match, CryptoModeException is thrown instead of an
   * empty array being returned.
   */
  public static String[] filterProtocols(int maskFilter, String[] protocolsSupported) {
    Vector <String> aryAllowed = new Vector <String> ();
    StringBuilder sbLogTrace = new StringBuilder();
    
    for (int iFilter = 0; iFilter < TlsVersions.masks.length; iFilter++) {
      // If we aren't interested in this particular TLS version continue iterating.
      if ((maskFilter & TlsVersions.masks[iFilter]) == 0)
        continue;
      
      // Keep this TLS version if the socket supports it
      for (int iSup = 0; iSup < protocolsSupported.length; iSup++) {
        if (TlsVersions.names[iFilter].equals(protocolsSupported[iSup])) {
          aryAllowed.addElement(TlsVersions.names[iFilter]);
          
          sbLogTrace.append(sbLogTrace.length() > 0 ? "; " + TlsVersions.names[iFilter] : TlsVersions.names[iFilter]);
          break;
        }
      }
    }
    
    if (sbLogTrace.length() == 0) {
      Exception e = new Exception("The specified TLS versions are not supported in this runtime environment.");
      throw new CryptoModeException(e);
    }
    
    return aryAllowed.toArray(new String[aryAllowed.size()]);
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }
  
  /**
   * Called on every new socket before it is returned, so the restrictions apply to plain and
   * layered connections alike.
   */
  private void configureSocket(SSLSocket socket) {
    // --- Configure the newly instantiated Socket instance ----------------------
    if (cipherSuites != null && cipherSuites.length > 0)
      socket.setEnabledCipherSuites(cipherSuites);
    
    if (tlsVersionMask != 0) {
      String[] filteredProtocols = filterProtocols(tlsVersionMask, socket.getSupportedProtocols());
      if (filteredProtocols != null && filteredProtocols.length > 0)
        socket.setEnabledProtocols(filteredProtocols);
    }
    
  }
  
  

  /**
   * Layers over an existing connected socket; autoClose is passed to the delegate unchanged.
   */
  @Override
  public Socket createSocket(Socket s, String host, int port,
                             boolean autoClose) throws IOException {
    SSLSocket secureSocket = (SSLSocket) delegate.createSocket(s, host, port,
                                                              autoClose);
    configureSocket(secureSocket);
    return secureSocket;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException,
    UnknownHostException {

    SSLSocket secureSocket = (SSLSocket) delegate.createSocket(host, port);
    configureSocket(secureSocket);
    return secureSocket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localAddress,
                             int localPort) throws IOException, UnknownHostException {

    SSLSocket secureSocket = (SSLSocket) delegate.createSocket(host, port,
                                                              localAddress, localPort);
    configureSocket(secureSocket);
    return secureSocket;
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {

    SSLSocket secureSocket = (SSLSocket) delegate.createSocket(host, port);
    configureSocket(secureSocket);
    return secureSocket;
  }

  @Override
  public Socket createSocket(InetAddress address, int port,
                             InetAddress localAddress, int localPort) throws IOException {

    SSLSocket secureSocket = (SSLSocket) delegate.createSocket(address, port,
                                                              localAddress, localPort);
    configureSocket(secureSocket);
    return secureSocket;
  }
} // --- TlsSocketFactory ----------------------------------------------------
