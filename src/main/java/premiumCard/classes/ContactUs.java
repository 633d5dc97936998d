/*
 * Contact details record that Gson fills from the service's JSON list.
 */
package premiumCard.classes;

public class ContactUs {

	public String Address;
	public String Telephone;
	public String Fax;
	public String City;
	public String Email;
}
