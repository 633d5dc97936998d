/*
 * Gson fills status from the authentication-code response.
 */
package premiumCard.classes;

public class AuthCode {

	public String status;
	
	public AuthCode() {}
}
