/*
 * TypedValue preset whose constructor fixes its type by calling setType with 7 and 5.
 */
package SyneLia;

class DefaultSevenConfig extends TypedValue
{ public DefaultSevenConfig()
  { super();
    setType( 7, 5);
  } // --- DefaultSevenConfig ------------------------------------------------
} // --- DefaultSevenConfig --------------------------------------------------
