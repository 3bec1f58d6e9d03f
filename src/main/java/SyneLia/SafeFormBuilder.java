package SyneLia;

import java.util.regex.Pattern;

public class SafeFormBuilder 
{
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
	
	private static void appendEntry(StringBuilder byteBuffer, String key, String value) 
	{
		if (key == null) 
		{
			return;
		}
		if (byteBuffer.length() > 0 && byteBuffer.charAt(byteBuffer.length() - 1) != ';') 
		{
			byteBuffer.append(";");
		}		
		
		byteBuffer.append(key.replaceAll("=", "=="));
		byteBuffer.append("=");
		
		if (value != null) 
		{
			if (safeValuePattern.matcher(value).find()) 
			{
				byteBuffer.append(value.equals("") ? "''" : value);
			} 
			else 
			{
				// Prefer single quotes when the value has double quotes only; otherwise double the embedded double quotes
				if ((value.indexOf('"') > -1) && (value.indexOf('\'') == -1)) 
				{
					byteBuffer.append('\'');
					byteBuffer.append(value);
					byteBuffer.append('\'');
				}
				else 
				{
					byteBuffer.append('"');
					byteBuffer.append(value.replaceAll("\"", "\"\""));
					byteBuffer.append('"');
				}
			}
		}
	}	
}
