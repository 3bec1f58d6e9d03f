package SyneLia;

class DefaultSevenConfig extends SettingsBase
{ public DefaultSevenConfig()
  { super();
    setVersion( 7);
  } // --- DefaultSevenConfig ------------------------------------------------
} // --- DefaultSevenConfig --------------------------------------------------
