package SyneLia;

/** Optional features, feature N on when the system property SyneLia.feature.N is true. 1: rsb:include takes a script compiled before first. */
public class FeatureFlags
{
	public static boolean isEnabled(int feature)
	{
		return Boolean.getBoolean("SyneLia.feature." + feature);
	}
}
