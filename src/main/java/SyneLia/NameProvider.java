/*
 * Ten lookups: seven numbered name getters and three alias getters that each take a name.
 */
package SyneLia;

public interface NameProvider {
	
	String getFirstName();

	String getSecondName();

	String getFirstAlias(String name);

	String getThirdName();

	String getFourthName();

	String getFifthName();

	String getSecondAlias(String name);

	String getSixthName();

	String getSeventhName();

	String getThirdAlias(String name);
	
}
