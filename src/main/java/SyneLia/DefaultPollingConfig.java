package SyneLia;

class DefaultPollingConfig extends PollingConfig
{
	
	public DefaultPollingConfig()
	{
		configure(25, 5, false);		
		this.mode = 3;
	}	
}
