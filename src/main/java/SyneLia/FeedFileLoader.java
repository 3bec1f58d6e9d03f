package SyneLia;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
	public void load(TaskContext context, boolean isDataSource) throws TaskException
	{
		InputStream stream = null;
		String path = basePath + suffix;

		try 
		{
			byte[] buffer = new byte[2048];
			int offset = 0;
			int length;
            String filePath = path;

            if (path.startsWith("file://")) 
			{
                filePath = path.substring(7);
            }
			String resolvedPath = FilePaths.resolve(context, filePath);			
			stream = new FileInputStream(resolvedPath);
			
			handler = new FeedParser(context);
			
			while ((length = stream.read(buffer)) != -1)
			{
				String output = ByteDecoder.decode(buffer, 0, length);
				handler.parse(output);
			} 
			
			if ((handler.getErrorCode()) != null) 
			{
				throw new TaskException(handler.getErrorCode(), handler.getErrorMessage());
			}
		}
		catch (IOException ex) 
		{
            throw new TaskException("rsb:call", "The feed file " + path + " could not be " + "read because of the following error. " + ExceptionFormatter.format(ex));
        }
		finally 
		{
			try
			{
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
