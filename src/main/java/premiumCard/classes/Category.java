/*
 * Gson-filled category; toString returns Name, so it prints as that.
 */
package premiumCard.classes;

public class Category {

	public int ID;
	public String Name;
	public String LogoPath;
	
	public String toString() {
		
		return Name;
	}
}
