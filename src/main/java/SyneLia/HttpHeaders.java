package SyneLia;

import java.util.Vector;

/**
 * This class parses and manipulates HTTP headers.
 */
class HttpHeaders {
    
    /**
     * Checks whether the given character is a space or a tab.
     * 
     * @param c The character to check.
     * 
     * @return Returns true if the character is whitespace.
     */
    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\t');
    }
    /**
     * Variable defined for the list of raw headers.
     */
    private String rawHeaders = "";

    /**
     * Variable defined for the vector with all HTTP headers.
     */
    private Vector headers = new Vector();

    /**
     * Constructs a new instance of the HttpHeaders class.
     */
    HttpHeaders() {
    }

    /**
     *  This constructs a new instance of the HttpHeaders class with the
     * raw headers that are passed in.
     *
     * @param rawHeaders The RAW headers listed one per line.
     */
    HttpHeaders(String rawHeaders) {
        setRawHeaders(rawHeaders);
        parse();
    }

    /**
     * This sets the RAW headers that will be parsed when the parse method
     * is called.
     *
     * @param rawHeaders The RAW headers.
     */
    public void setRawHeaders(String rawHeaders) {
        this.rawHeaders = rawHeaders;
    }

    /**
     * This returns the number of headers contained in this object.
     *
     * @return The number of headers.
     */
    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * This returns the name of the header at the given index.
     *
     * @param index The header index.
     *
     * @return The header name.
     */
    public String getHeaderName(int index) {
        return ((HeaderField)headers.elementAt(index)).getName();
    }

    /**
     * This returns the value of the header at the given index.
     *
     * @param index The header index.
     *
     * @return The header value.
     */
    public String getHeaderValue(int index) {
        return ((HeaderField)headers.elementAt(index)).getValue();
    }

    /**
     * This parses the rawHeaders member variable.  The RAW headers must
     * be set prior to calling this method.
     */
    public void parse() {
        parseHeaders(headers, rawHeaders);
    }

    /**
     * This extracts the name portion of the RAW header.
     *
     * @param rawHeader The line read from the HTTP data specifying a single
     *                  HTTP header.
     *
     * @return The name portion of the given RAW header or an empty string if
     *         it could not be extracted.
     */
    static String extractName (String rawHeader) {
        String name = "";
        if (rawHeader != null && rawHeader.length() != 0) {
            if (!isWhitespace(rawHeader.charAt(0))) {
                int index = rawHeader.indexOf (':');
                if (index == -1) {
                    index = rawHeader.length();
                }
                name = rawHeader.substring (0, index);
            }
        }
        return name;
    }

    /**
     * This extracts the value portion of the RAW header.
     *
     * @param rawHeader The line read from the HTTP data specifying a single 
     *                  HTTP header.
     *
     * @return The value portion of the given RAW header, an empty string if
     *         it has no colon, or the entire given RAW header if it is empty
     *         or starts with whitespace.
     */
    static String extractValue (String rawHeader) {
        if (rawHeader != null && rawHeader.length() != 0
                && !isWhitespace(rawHeader.charAt(0))) {
            int index = rawHeader.indexOf (':');
            if (rawHeader.startsWith (": ", index)) {
                return rawHeader.substring (index + 2);
            }
            if (index == -1) {
                return "";
            }
            return rawHeader.substring (index + 1);
        }
        return rawHeader.substring (0);
    }

    /**
     * This populates the given Vector containing <code>HeaderField</code>
     * objects with the name/value pairs contained in the given RAW headers.
     * This assumes the headers were originally received from an HTTP connection.
     * Multiple RAW headers of the same name will result in multiple entries for
     * that same name in the Vector of headers.
     *
     * @param headers The Vector of <code>HeaderField</code>
     *                objects that will be populated with name/value pairs as
     *                indicated by the given rawHeaders String.
     *
     * @param rawHeaders The RAW headers as they were received from an HTTP
     *                   connection.
     */
    public static void parseHeaders(Vector headers, String rawHeaders) {
        parseHeaders(headers, rawHeaders, null);
    }

    /**
     * This populates the given Vector containing <code>HeaderField</code>
     * objects with the name/value pairs contained in the given RAW headers.
     * This assumes the headers were originally received from an HTTP connection.
     * Multiple RAW headers of the same name will result in multiple entries for
     * that same name in the Vector of headers.
     *
     * @param headers The Vector of <code>HeaderField</code>
     *                objects that will be populated with name/value pairs as
     *                indicated by the given rawHeaders String.
     *
     * @param rawHeaders The RAW headers as they were received from an HTTP
     *                   connection.
     *
     * @param error The array to set to the error value if one occurs.  This
     *              array is expected to have a length of at least one and
     *              only its first index is set if an error occurs.
     */
    public static void parseHeaders(Vector headers,
                                    String rawHeaders, String[] error) {
        headers.clear();
        if (rawHeaders == null || rawHeaders.length() == 0) {
            return;
        }
        int startLookup = 0;
        String sep = "\r\n";
        while (startLookup < rawHeaders.length()) {
            String foldedLine = "";
            int startIndex = startLookup;
            while (startLookup < rawHeaders.length()) {
                int separatorIndex = rawHeaders.indexOf (sep, startLookup);
                if (separatorIndex == -1) {
                    foldedLine += rawHeaders.substring (startIndex);
                    startIndex = startLookup = rawHeaders.length();
                } else {
                    foldedLine += rawHeaders.substring (startIndex,
                                                        separatorIndex);
                    startIndex = startLookup = separatorIndex + sep.length();
                    if (startLookup >= rawHeaders.length()
                        || !isWhitespace(rawHeaders.charAt(startLookup))) {
                        break;
                    }
                    foldedLine += sep;
                }
            }
            // Parse the current header
            if (foldedLine.length() != 0) {
                // Examine each character until you find an unquoted colon. if
                // a quote is found, don't count it.
                int colon = 0;
                boolean inQuotes = false;
                for (; colon < foldedLine.length(); colon++) {
                    char current = foldedLine.charAt (colon);
                    if (current == '"') {
                        inQuotes = !inQuotes;
                    }
                    if (current == ':' && !inQuotes) {
                        break;
                    }
                }
                if (colon >= foldedLine.length()) {
                    if (error != null) {
                        error[0] = "Invalid header line '" + foldedLine + "'.";
                    }
                    continue;
                }
                String name = foldedLine.substring (0, colon++).trim();
                // Skip whitespace and look for a value
                for (; colon < foldedLine.length()
                        && isWhitespace(foldedLine.charAt(colon)); colon++) {
                }
                String value = foldedLine.substring(colon).trim();
                if (name.length() == 0 && !headers.isEmpty()) {
                    ((HeaderField)headers.lastElement()).appendValue(value);
                } else {
                    headers.addElement (new HeaderField(name, value));
                }
            }
        }
    }

    /**
     * This formats Strings representing the headers in the given Vector of
     * <code>HeaderField</code> objects for transmission.
     *
     * @param headers The Vector of <code>HeaderField</code>
     *                objects to format.
     *
     * @return The formatted headers as a single Java String for transmission.
     */
    public static String formatHeaders(Vector headers) {
        String formattedHeaders = "";
        for (int i = 0; i < headers.size(); i++) {
            HeaderField header = (HeaderField)headers.elementAt(i);
            if (header.getName().length() > 0) {
                formattedHeaders += header.getName() + ":";
            }
            formattedHeaders += " " + header.getValue() + "\r\n";
        }
        return formattedHeaders;
    }

    /**
     * This returns true if the given Vector of <code>HeaderField</code>
     * objects contains an entry for a header with the given name.
     *
     * @param headers The Vector of <code>HeaderField</code>
     *                objects to search.
     *
     * @param name The name of the header to find.
     *
     * @return Returns true if a header with the given name was found.
     */
    public static boolean containsHeader(Vector headers, String name) {
        for (int i = 0; i < headers.size(); i++) {
            HeaderField header = (HeaderField)headers.elementAt(i);
            if (header.hasName(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This returns the first <code>HeaderField</code> object in
     * the given Vector with the given name.
     *
     * @param headers The Vector of <code>HeaderField</code>
     *                objects to search.
     *
     * @param name The name of the header to find.
     *
     * @return The first header with the given name or null if no header with
     *         the given 'name' was found.
     */
    public static HeaderField findHeader(Vector headers, String name) {
        if (headers == null) {
            return null;
        }
        for (int i = 0; i < headers.size(); i++) {
            HeaderField header = (HeaderField)headers.elementAt(i);
            if (header.hasName(name)) {
                return header;
            }
        }
        return null;
    }

    /**
     * This returns the value of the first <code>HeaderField</code>
     * object in the given Vector with the given name.
     *
     * @param headers The Vector of <code>HeaderField</code>
     *                objects to search.
     *
     * @param name The name of the header to find.
     *
     * @return The value of the first header with the given name or an empty
     *         string if no header with the given 'name' was found.
     */
    public static String getValue(Vector headers, String name) {
        HeaderField header = findHeader(headers, name);
        if (header != null) {
            return header.getValue();
        }
        return "";
    }

    /**
     * This removes the line breaks of all folded lines in the given string
     * and returns a new string with the removed line breaks.
     *
     * @param string The String with the folded lines to unfold.
     *
     * @return A new string with the unfolded lines.
     */
    public static String unfoldLines(String string) {
        String unfolded = "";
        String sep = "\r\n";
        int lookfrom = 0;
        while (lookfrom < string.length()) {
            int lineend = string.indexOf (sep, lookfrom);
            // We hit the end of the string
            if (lineend < 0) {
                unfolded += string.substring (lookfrom);
                lookfrom = string.length();
            } else {
                unfolded += string.substring (lookfrom, lineend);
                lookfrom = lineend + sep.length();
                if (lookfrom < string.length()) {
                    if (!isWhitespace(string.charAt(lookfrom))) {
                        unfolded += sep;
                    }
                }
            }
        }
        return unfolded;
    }
}
