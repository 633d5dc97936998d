/*
 * Gson fills available from the balance response, kept as text.
 */
package premiumCard.classes;

public class Balance {

	public String available;
	
	public Balance() {}
}
