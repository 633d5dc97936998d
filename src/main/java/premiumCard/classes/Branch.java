/*
 * Branch record Gson fills from JSON: area, address, three phones, coordinates.
 */
package premiumCard.classes;

public class Branch {
	
	public int ID;
	public String AreaName;
	public String Address;
	public String Phone;
	public String Phone2;
	public String Phone3;
	public float Latitude;
	public float Longitude;

	public Branch() {}
}
