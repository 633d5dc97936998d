/*
 * Shop record Gson fills from JSON: ID, name, logo path, website.
 */
package premiumCard.classes;

public class Shop {

	public int ID;
	public String Name;
	public String LogoPath;
	public String Website;
	
	public Shop() {}
}
