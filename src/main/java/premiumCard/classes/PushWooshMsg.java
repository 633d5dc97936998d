/*
 * Holds a single title string, with an empty no-argument constructor.
 */
package premiumCard.classes;

public class PushWooshMsg {

	public String title;
	
	public PushWooshMsg() {
		
	}
}
