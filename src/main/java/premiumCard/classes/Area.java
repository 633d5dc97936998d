/*
 * toString returns Name, so an area prints as its name alone.
 */
package premiumCard.classes;

public class Area {

	public String Name;
	
	public String toString() {
		
		return Name;
	}
}
