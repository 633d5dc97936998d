/*
 * Two-step contract: callService does blocking work off the UI thread, then updateResultsInUi
 * applies the results on it.
 */
package premiumCard.helpers;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface WebDataCallBack {

	void callService() throws IOException, SAXException, ParserConfigurationException;
	void updateResultsInUi();
}
