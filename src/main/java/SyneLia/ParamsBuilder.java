package SyneLia;

/** What goes with one call besides its parameters; after the call it tells the response's content type. */
public class ParamsBuilder
{
	String contentType;

	public ParamsBuilder(OAuthRequest request)
	{
	}

	/** The content type of the response, to pass on to parseResponse. */
	public String getContentType()
	{
		return contentType;
	}

	/** The parts of a multipart (UPLOAD) call, in order: {name, value} or {name, file name, bytes}. */
	final java.util.ArrayList<Object[]> parts = new java.util.ArrayList<Object[]>();

	public void add(String name, String value)
	{
		parts.add(new Object[] { name, value });
	}

	public void addFile(String field, String fileName, byte[] data)
	{
		parts.add(new Object[] { field, fileName, data });
	}

	/** The multipart/form-data body of the parts. */
	byte[] multipart(String boundary)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (Object[] p : parts) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
				+ (p.length > 2 ? "; filename=\"" + p[1] + "\"\r\nContent-Type: application/octet-stream" : "") + "\r\n\r\n";
			out.writeBytes(head.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			out.writeBytes(p.length > 2 ? (byte[]) p[2] : ((String) p[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
			out.writeBytes("\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		out.writeBytes(("--" + boundary + "--\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
