/*
 * Builds a semicolon-separated string of key=value entries. It doubles '=' in keys and quotes any
 * value that holds quotes, '=', ';', whitespace or control characters.
 */
package SyneLia;

import java.util.regex.Pattern;

public class SafeFormBuilder 
{
	/**
	 * Matches values that contain none of the listed characters. The empty string also matches.
	 */
	private static Pattern safeValuePattern = Pattern.compile("^[^\"'=;\\s\\p{Cc}]*$");
	
	private StringBuilder buffer = new StringBuilder();
	

	public void add(String key, String value) 
	{
		appendEntry(this.buffer, key, value);
	}
	
	public String build() 
	{
		return this.buffer.toString();
	}
	
	private static void appendEntry(StringBuilder buffer, String key, String value) 
	{
		// A null key skips the entry entirely, including its separator.
		if (key == null) 
		{
			return;
		}
		// A ';' is added only between entries, and not when the buffer already ends with one.
		if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != ';') 
		{
			buffer.append(";");
		}		
		
		// For example, key "a=b" is written as "a==b".
		buffer.append(key.replaceAll("=", "=="));
		buffer.append("=");
		
		// A null value leaves just "key=" with nothing after it.
		if (value != null) 
		{
			if (safeValuePattern.matcher(value).find()) 
			{
				// An empty value becomes two single quotes, giving k=''.
				buffer.append(value.equals("") ? "''" : value);
			} 
			else 
			{
				// Prefer single quotes when the value has double quotes only; otherwise double the embedded double quotes
				if ((value.indexOf('"') > -1) && (value.indexOf('\'') == -1)) 
				{
					buffer.append('\'');
					buffer.append(value);
					buffer.append('\'');
				}
				else 
				{
					// Reached when the value has a single quote. For example, a"b'c becomes
					// "a""b'c".
					buffer.append('"');
					buffer.append(value.replaceAll("\"", "\"\""));
					buffer.append('"');
				}
			}
		}
	}	
}
