package SyneLia;

/**
 * <P>Provides a cursor to sequentially parse connection strings.
 */
public class ConnectionStringParser {

  private String connectionString;
  private int position;
  private StringBuffer buffer;
  private boolean keyOnlyAllowed = false;

  private char delimiter = ';';

  
  /**
   * Creates a new connection string parser. 
   * 
   * @param connectionString a non-null connection string
   */
  public ConnectionStringParser(String connectionString) throws Exception {
    if (connectionString == null)
      throw Messages.createError("ConnectionStringException", "The connection string is invalid.", new Object[0]);
    this.connectionString = connectionString;
    position = 0;
    buffer = new StringBuffer();
  }

  
  private boolean braceEnabled = false;
  
  public void setBraceEnabled(boolean on) {
    braceEnabled = on;
  }
  
  /**
   * Whether or not the next string in the sequence is allowed to have
   * only a key and no value after the delimiter is consumed. Default value
   * is false.
   */
  public void setKeyOnlyAllowed(boolean allowed) {
    this.keyOnlyAllowed = allowed;
  }
  
  /**
   * Modifies the string delimiter for this parser. Default value is semicolon. 
   * 
   * @param delimiter the pair delimiter.
   */
  public void setDelimiter(char delimiter) {
    this.delimiter = delimiter;
  }
  
  
  /**
   * Retrieves the next key-value <code>ConnectionStringEntry</code> from the parser.
   * 
   * @return the entry, or <code>null</code> signifying end of string.
   * @throws Exception if the connection string is malformed
   */
  public ConnectionStringEntry next() throws Exception {
    if (position >= connectionString.length()) {
      return null;
    }
    ConnectionStringEntry entry = new ConnectionStringEntry();
    buffer.setLength(0);
    
    char ch = '\0';
    final int INITIAL = 1;
    
    /* 
     * currently within the key
     */
    final int INKEY = 2;
    final int INEQUALITY = 3;  
    
    /*
     * currently within the raw value
     */
    final int INVALUE = 4;
    final int INRAWVALUE = 5;    
    
    /*
     * currently within single or double quoted values that may contain
     * embedded single-quotes, double-quotes or semicolons.
     */
    final int ININNERDOUBLE = 6; 
    final int ININNERSINGLE = 8; // single quoted value
    final int ININNERDOUBLEESCAPED = 7;
    final int ININNERSINGLEESCAPED = 9;
    
    // within a brace value; a closing brace is escaped as }}
    final int ININNERBRACE = 13; 

    // a closing brace was seen within a brace value
    final int INBRACEVALUEESCAPED = 14;
    
    // a value that starts with a closing brace
    final int INBRACEVALUE = 15;
    
    /*
     * currently in the trailing whitespace after a closed quote ('value'   ,  "value"   )
     */
    final int INENDVALUE = 10;
    
    final int ENDINTERNAL = 11;

    final int INKEYVALUEONLY = 12;
    
    
    int state = INITIAL;
    
    int length = connectionString.length();
    
    while (position < length) {
      ch = connectionString.charAt(position);
      switch (state) {
        case INITIAL:
          if (delimiter == ch || Character.isWhitespace(ch)) {
            // skip delimiters and whitespace before a key
          } else if (ch == 0) {
            state = ENDINTERNAL;
          } else if ('=' == ch) {
            state = INEQUALITY;
          } else {
            state = INKEY;
            buffer.append(ch);
          }
          break;
        case INEQUALITY:
            if ('=' == ch) { // we encountered an = literal, undo equality state
              state = INKEY;
              buffer.append('=');
            } else {
              /* normal way to do things: got one=... */
              entry.rawKey = trimTrailing(buffer);
              entry.key = StringUtils.normalizeKey(entry.rawKey);
              if (entry.key == null || entry.key.length() == 0)
                throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
  
              if (!isValidKey(entry.key, delimiter))
                throw Messages.createError("ConnectionStringException", "Invalid connection string key name [{0}]", new Object[]{entry.key});
              buffer.setLength(0);
              state = INVALUE;
              
              /* we've terminated the key, break out and do value */
            }
            break;
        case INKEY:
          if ('=' == ch) {
            state = INEQUALITY;            
          } else if (keyOnlyAllowed && delimiter == ch) {
            state = INKEYVALUEONLY;
            entry.rawKey = trimTrailing(buffer);
            entry.key = StringUtils.normalizeKey(entry.rawKey);
          } else {
            buffer.append(ch);
          }
          break;
        case INVALUE:
        case INRAWVALUE:
        case INENDVALUE:
          /* handled below */
          break;
        case ENDINTERNAL:
          if (ch != 0 && !Character.isWhitespace(ch))
            throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
          break;
        case ININNERBRACE:
          if ('}' == ch) {
            state = INBRACEVALUEESCAPED;
          } else if (ch == 0) {
            throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
          } else {
            buffer.append(ch);
          }
          break;
        case INBRACEVALUEESCAPED:
          if ('}' == ch) {
            buffer.append(ch);
            state = ININNERBRACE;
          } else {
            entry.value = substringTrimmed(buffer, false);
            state = INENDVALUE;
          }
          break;
        case INBRACEVALUE:
          if ('}' == ch) {
            state = ININNERBRACE;
          } else {
            buffer.append('}');
            state = INRAWVALUE;
          }
          break;
          
        case ININNERDOUBLE:
          if ('"' == ch) {
            state = ININNERDOUBLEESCAPED;
          } else if (ch == 0) {
            throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
          } else {
            buffer.append(ch); // append all c, including seeming delimiters
          }
          break;
        case ININNERSINGLE:
          if ('\'' == ch) {
            state = ININNERSINGLEESCAPED;
          } else if (ch == 0) {
            throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
          } else {
            buffer.append(ch);
          }
          break;
        case ININNERSINGLEESCAPED:
          if ('\'' == ch) {
            state = ININNERSINGLE;
            buffer.append(ch);
          } else {
            /* reconsume character */
            entry.value = substringTrimmed(buffer, false);
            state = INENDVALUE;
          }
          break;
        case ININNERDOUBLEESCAPED:
          if ('"' == ch) {
            state = ININNERDOUBLE;
            buffer.append(ch);
          } else {
            /* reconsume character */
            entry.value = substringTrimmed(buffer, false);
            state = INENDVALUE;
          }
          break;

        default:
          throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
      }
      if (state == INRAWVALUE) {
        
        if (delimiter == ch) {
          break;
        } else {
          buffer.append(ch);
      }
      
      /*
       * check whether to enter a inter-token(r) state w/ ch
       */
      } else if (state == INVALUE) {
        if ('\'' == ch) {
          state = ININNERSINGLE;
        } else if ('"' == ch) {
          state = ININNERDOUBLE;
        } else if (braceEnabled && '{' == ch) {
          state = ININNERBRACE;
        } else if (braceEnabled && '}' == ch) {
          state = INBRACEVALUE;
        } else if (delimiter == ch || ch == 0) {
          break;
        } else if (!Character.isWhitespace(ch)) { // unquoted raw value; whitespace before a value is skipped
          state = INRAWVALUE;
          buffer.append(ch);
        }
      } else if (
      		 (state == INENDVALUE || state == INKEYVALUEONLY) 
      		 &&
              !Character.isWhitespace(ch)
      		 ) {
          if (delimiter == ch) 
            break;
          else if (ch == 0) {
            state = ENDINTERNAL;
          } else {
            throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});            
          }
      }

      position++;
    }

    switch (state) {
         case ENDINTERNAL:
           break;
         case INITIAL:
           return null;
         case INVALUE:
           break;
         case INKEY:
           if (keyOnlyAllowed) {
             entry.rawKey = trimTrailing(buffer);
             entry.key = StringUtils.normalizeKey(entry.rawKey);
             entry.value = null;
             break;
           }
           throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
         case INKEYVALUEONLY:
        	 entry.value = null;
        	 break;
         case INEQUALITY:
           entry.rawKey = trimTrailing(buffer);
           entry.key = StringUtils.normalizeKey(entry.rawKey);
           if (entry.key == null || entry.key.length() == 0) {
             throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
           } 
           break;
           
         /* unterminated quoted or brace value */
         case ININNERDOUBLE:
         case ININNERSINGLE:
         case ININNERBRACE:
           throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
         case ININNERDOUBLEESCAPED:
         case ININNERSINGLEESCAPED:
         case INBRACEVALUEESCAPED:
         case INENDVALUE:
           entry.value = substringTrimmed(buffer, false);
           break;
         case INRAWVALUE:
           entry.value = substringTrimmed(buffer, true);
           if (entry.value.length() > 0) {
             char ch2 = entry.value.charAt(entry.value.length() - 1);
             if ('\'' == ch2 || '"' == ch2)
               throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
           }
           break;
         default :
           throw Messages.createError("ConnectionStringException", "Invalid connection string syntax at index [{0}]", new Object[]{Integer.valueOf(position)});
    }
    
    if (delimiter == ch && position < connectionString.length()) 
      position++;
    
    return entry;
  }

  private static String trimTrailing(StringBuffer buffer) {
    int bsz = buffer.length();
    while (0 < bsz && Character.isWhitespace(buffer.charAt(bsz-1))) {
      bsz--;
    }    
    return buffer.substring(0, bsz);
  }
  
  private static String substringTrimmed(StringBuffer buffer, boolean trim) {
    int bsz = buffer.length();
    int s = 0;
    
    if (trim) {
      while (s < bsz && Character.isWhitespace(buffer.charAt(s))) {
        s++;
      }
      while (0 < bsz && Character.isWhitespace(buffer.charAt(bsz-1))) {
        bsz--;
      }
    }
    return buffer.substring(s, bsz);
  }
  
  
  private static boolean isValidKey(String key, char delimiter) {
    return key != null &&
           0 < key.length() &&
           delimiter != key.charAt(0) &&
           !Character.isWhitespace(key.charAt(0)) &&
           -1 == key.indexOf(0);
  }
}
