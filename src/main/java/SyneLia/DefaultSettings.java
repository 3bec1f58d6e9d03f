package SyneLia;

class DefaultSettings extends SettingsBase
{
    public DefaultSettings()
    {
        initialize( 12, 4 );
    }

}
