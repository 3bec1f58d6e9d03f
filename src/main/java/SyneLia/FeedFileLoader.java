/*
 * Reads a feed file in 2048-character chunks into a fresh FeedParser tied to the script context. A
 * parser error reported after reading, or any IOException, is raised as a TaskException.
 */
package SyneLia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class FeedFileLoader implements FeedLoader 
{
	private String suffix = "";
	private FeedParser handler = null;
	private String basePath = "";

	public FeedFileLoader(String filePath) 
	{
		basePath = filePath;
	}
	
	@Override
	public void load(ScriptContext context, boolean isDataSource) throws TaskException
	{
		Reader stream = null;
		String path = basePath + suffix;

		try 
		{
			char[] buffer = new char[2048];
			int offset = 0;
			int length;
            String filePath = path;

            if (path.startsWith("file://")) 
			{
                filePath = path.substring(7);
            }
			String resolvedPath = ScriptFiles.resolvePath(context, null, filePath);			
			stream = new InputStreamReader(new FileInputStream(resolvedPath), Charset.forName(ReportFactoryBase.DEFAULT));
			
			// A new parser is made on each load, so handler refers to the parser from the most
			// recent call.
			handler = new FeedParser(context);
			
			while ((length = stream.read(buffer)) != -1)
			{
				// Text reaches the parser split at arbitrary 2048-character boundaries, in file
				// order.
				handler.parse(new String(buffer, 0, length));
			} 
			
			// The error state is checked only once, after the whole file has been parsed.
			if ((handler.getErrorCode()) != null) 
			{
				throw new TaskException(handler.getErrorCode(), handler.getErrorMessage());
			}
		}
		catch (IOException ex) 
		{
            // FileNotFoundException is an IOException, so a missing file is also reported here
            // with code "rsb:call".
            throw new TaskException("rsb:call", "The feed file " + path + " could not be " + "read because of the following error. " + ErrorUtil.getMessage(ex));
        }
		finally 
		{
			try
			{
				// A failure while closing is ignored so it cannot replace the result or exception
				// already produced.
				if (stream != null)
				{
					stream.close();
				}				
			} 
			catch (IOException ex) 
			{
			}
		}
	}		
}
