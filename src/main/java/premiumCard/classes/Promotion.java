/*
 * Promotion record Gson fills from JSON, linked to a shop by ShopID.
 */
package premiumCard.classes;

public class Promotion {

	public int ID;
	public int ShopID; 
	public String ShopName;
	public String Website;
	public String ImageUrl;
	public String LogoPath;
	
	public Promotion() {}
}
