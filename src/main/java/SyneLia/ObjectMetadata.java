/*
 * Holds an object's user metadata string and its raw header text in two TextBuffers; clone gives
 * the copy buffers of its own.
 */
package SyneLia;

public class ObjectMetadata implements Cloneable {
	private TextBuffer amzMetaHeaders = new TextBuffer();
	private TextBuffer rawHeaders = new TextBuffer();

	public ObjectMetadata() {
	}

	public String getAmzMeta() {
		return amzMetaHeaders.getText();
	}

	public void setAmzMeta(String amzMeta) {
		amzMetaHeaders.setText(amzMeta);
		// Drops a leading metadata prefix: 11 characters for x-amz-meta- or 12 for x-goog-meta-,
		// each the exact length of its prefix.
		if (amzMetaHeaders.startsWith("x-amz-meta-"))
			amzMetaHeaders.skip(11);
		else if (amzMetaHeaders.startsWith("x-goog-meta-"))
			amzMetaHeaders.skip(12);
	}

	public String getRawHeaders() {
		return rawHeaders.getText();
	}

	public void setRawHeaders(String headers) {
		rawHeaders.setText(headers);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ObjectMetadata copy = (ObjectMetadata) super.clone();
		copy.amzMetaHeaders = new TextBuffer();
		copy.amzMetaHeaders.set(amzMetaHeaders.getBytes());
		copy.rawHeaders = new TextBuffer();
		copy.rawHeaders.set(rawHeaders.getBytes());
		return copy;
	}
}
