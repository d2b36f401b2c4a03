/*
 * Sends a property list to the web server the applet was loaded from as one HTTP/1.0 form POST
 * over a raw socket, then parses the reply body as a property list.
 * sendPropertyListAndGetResponse() builds the request with postRequestForPropertyList(), which
 * encodes the pairs through contentStringForPropertyList() and urlEncodedStringForString(). It
 * then reads until the server closes the connection and hands the text to
 * propertyListFromResponse(). The coordinator given to setActionCoordinator() supplies the applet
 * whose document base sets the host and port, so it must be set first. Network and parse failures
 * are printed and yield null rather than an exception.
 */
package com.apple.client.webobjects;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

@SuppressWarnings("deprecation")
class HTTPCommunicationChannel implements CommunicationChannel {
  private ActionCoordinator _coord;
  
  /**
   * Percent-encodes only the listed characters and passes every other character, non-ASCII ones
   * included, through unchanged; "a b=c" becomes "a%20b%3Dc". Null or empty input returns null.
   */
  private static String urlEncodedStringForString(String s) {
    if ((s == null) || (s.length() == 0)) return null;
    StringBuffer sb = new StringBuffer(s.length());
    char c;
    int i;
    for (i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if (c == '=')
        sb.append("%3D");
      else if (c == ' ')
        sb.append("%20");
      else if (c == '<')
        sb.append("%3C");
      else if (c == '>')
        sb.append("%3E");
      else if (c == '"')
        sb.append("%22");
      else if (c == '#')
        sb.append("%23");
      else if (c == '%')
        sb.append("%25");
      else if (c == '{')
        sb.append("%7B");
      else if (c == '}')
        sb.append("%7D");
      else if (c == '|')
        sb.append("%7C");
      else if (c == '\\')
        sb.append("%5C");
      else if (c == '^')
        sb.append("%5E");
      else if (c == '~')
        sb.append("%7E");
      else if (c == '[')
        sb.append("%5B");
      else if (c == ']')
        sb.append("%5D");
      else if (c == '`')
        sb.append("%60");
      else if (c == ';')
        sb.append("%3B");
      else if (c == '/')
        sb.append("%2F");
      else if (c == '?')
        sb.append("%3F");
      else if (c == ':')
        sb.append("%3A");
      else if (c == '@')
        sb.append("%40");
      else if (c == '&')
        sb.append("%26");
      else if (c == '\n')
        sb.append("%0A");
      else if (c == '\t')
        sb.append("%09");
      else if (c == '\r')
        sb.append("%0D");
      else if (c == '+')
        sb.append("%2B");
      else
        sb.append(c);
      }
    return sb.toString();
    }
  /** form is:
a=b&c=d
where b and d are URL-encoded strings, except for the values of WORemoteInvocationPost,
WORemoteInvocationAction and WORemoteInvocationActionURL, which are sent directly.
  **/
  private String contentStringForPropertyList(Hashtable ph) {
    Enumeration e = ph.keys();
    StringBuffer sb = new StringBuffer(1024);
    String k;
    Object v;
    
    // Pairs come out in Hashtable enumeration order, and each pair, the last one included, ends
    // with an ampersand.
    while (e.hasMoreElements()) {
      k = (String)e.nextElement();
      v = ph.get(k);
      sb.append(k);
      sb.append("=");
      // These three values are appended in their toString form, not turned into property-list text
      // and not encoded.
      if (k.equals(ActionCoordinator.RemoteInvocationMarkerKey) || k.equals(ActionCoordinator.ActionNameKey) 
			|| k.equals(ActionCoordinator.ActionURLKey))
        sb.append(v);
      else {
        sb.append(urlEncodedStringForString(PropertyListUtilities.stringFromPropertyList(v)));
        }
      sb.append("&");
      }
    return sb.toString();
    }
    
  private String postRequestForPropertyList(Hashtable ph) {
    StringBuffer sb = new StringBuffer(1024);
    String content = contentStringForPropertyList(ph);
    String postURL = (String)ph.get(ActionCoordinator.ActionURLKey);
    
    // A missing URL throws before any socket is opened, because the caller builds the request
    // outside its try blocks.
    if (postURL == null)
      throw new RuntimeException("HTTPCommunicationChannel could not build message.  Property list to be sent does not contain required key WORemoteInvocationActionURL");
    sb.append("POST ");
    sb.append(postURL);
    sb.append(" HTTP/1.0\r\n");
    sb.append("Content-type: application/x-www-form-urlencoded\r\n");
    sb.append("WORemoteInvocationPost: YES\r\n");
    sb.append("Content-length: ");
    // Counting chars matches the bytes sent, because writeBytes() writes one low-order byte per
    // char.
    sb.append(content.length());
    sb.append("\r\n\r\n");
    sb.append(content);
    return sb.toString();
    }
  
  /** Parses the body of the HTTP response (everything after the headers)
  as a property list.  Returns an empty Hashtable if there is no body. **/
  private Hashtable propertyListFromResponse(StringBuffer response) {
    String rs = response.toString();
    // The headers end at the first blank line, either "\n\r\n" (skipped by 3) or "\n\n" (skipped
    // by 2), whichever comes first; for "HTTP/1.0 200 OK\r\n\r\nx" the match is at index 16, so
    // the body starts at 19.
    int i = rs.indexOf("\n\r\n");
    int j = rs.indexOf("\n\n");
    if ((j != -1) && ((i == -1) || (j < i)))
      i = j + 2;
    else if (i != -1)
      i = i + 3;
    if ((i == -1) || (i >= rs.length())) {
      return new Hashtable();//new empty Hashtable
      }
    response.setLength(0);
    // Wraps the body in braces so the parser reads it as one dictionary, reusing and overwriting
    // the caller's buffer.
    response.append("{");
    response.append(rs.substring(i));
    response.append("}");
    Hashtable h = null;
    try  {
      h = (Hashtable)PropertyListUtilities.propertyListFromString(response.toString());
      } 
      catch (RuntimeException e) {
        System.out.println("Caught "+e);
        incomingMessageParsingError(response.toString() ); 
      }
    return h;
    }
  
  public void incomingMessageParsingError(String badPropertyList) {
    // remove HTML tags before showing the text
    String shorterString = stripHtmlTags(badPropertyList);

    // Report the bad response in a dialog.
    AlertDialog dialog = new AlertDialog(null,
            "Error parsing incoming response",
            shorterString, false);
    dialog.show();
  }

  /**
   * Drops each span from a < to the next >, so "a<b>c" yields "ac".
   */
  public String stripHtmlTags(String s) {
    StringBuffer sb = new StringBuffer();
    int i = 0, j = -1, k, l;
    l = s.length();
    j = s.indexOf('<', 0);
    while ((j < l) && (j != -1)) {
      sb.append(s.substring((i < l)? i : (l - 1), j));
      k = s.indexOf('>', j);
      if (k == -1) {
        // unclosed tag: keep the rest as it is
        i = j;
        break;
        }
      i = k + 1;
      j = s.indexOf('<', k);
      }
    sb.append(s.substring((i < l)? i : l));
    return sb.toString();
    }

  
  public void setActionCoordinator(ActionCoordinator c) {
    _coord = c;
  }
  
  public Hashtable sendPropertyListAndGetResponse(Hashtable ph) {
    Socket so = null;
    DataOutputStream os = null;
    DataInputStream is = null;
    String s = postRequestForPropertyList(ph);
    boolean failed = false;
    int i;
    byte[] buf = new byte[1024];
    StringBuffer sb = new StringBuffer();
    Hashtable ret = null;
    // Requires setActionCoordinator() first; uses the document base's host and port, or 80 when
    // the URL has no port.
    URL docBase = _coord.applet().getDocumentBase();
    String urlHost = docBase.getHost();
    int urlPort = docBase.getPort();
    
    try {
      // get a connection to WebObjects running on some host
      so = new Socket(urlHost, ((urlPort > 0)? urlPort : 80));
      os = new DataOutputStream(so.getOutputStream());
      // setup the input stream we will use for reading data from the server
      is = new DataInputStream(so.getInputStream());
    }
    catch (UnknownHostException e) {
      System.out.println("UnknownHostException thrown while setting up to send message. "+e);
      failed = true;
    }
    catch (IOException e1) {
      System.out.println("IOException thrown while setting up to send message. "+e1);
      failed = true;
    }
    // Each later stage runs only if no earlier one set failed, but the socket is closed whenever
    // it was opened.
    if ( ! failed)
	try {
	  os.writeBytes(s);
	  i = is.read(buf);
          // Reads until read() reports end of stream, relying on the server closing the
          // connection; each byte becomes one char from 0 to 255.
          while (i > 0) {
            for (int j = 0; j < i; j++)
              sb.append((char)(buf[j] & 0xff));
            i = is.read(buf);
            }
          }
	catch (IOException e2) {
	  System.out.println("IOException thrown while trying to send a message or receive a reply. "+e2);
	  failed = true;
	  }
      if ( ! failed && AppletGroupController.DebugEnabled) {
        System.out.println("Sent POST message to WO server app:\n"+s);
        System.out.println("Received response:\n"+sb);
	}
      try {
        if (so != null)
          so.close();
	}
      catch (IOException e3) {
        System.out.println("IOException thrown while trying to close a socket. "+e3);
	  // A close failure also discards the response, so null is returned.
	  failed = true;
	}
      if ( ! failed) try {
        ret = propertyListFromResponse(sb);
	}
	catch (RuntimeException ec) {
        System.out.println("RuntimeException thrown while trying to parse the response. "+ec);
	  ret = null;
	  }
      return ret;
    }
  }
