/*
 * Parses XML strings into DOM documents with DOCTYPE declarations refused, and reads the text of
 * the first string, int or boolean element in a response.
 */
package premiumCard.helpers;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Parser {

	public static Document parseXML(String XmlData) throws SAXException, IOException, ParserConfigurationException {
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// keep the parser from resolving DOCTYPEs and external entities
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			dbf.setExpandEntityReferences(false);
		}

		DocumentBuilder db = dbf.newDocumentBuilder();

		// getBytes encodes with the platform default charset.
		Document doc = db.parse(new InputSource(
			      new ByteArrayInputStream(XmlData.getBytes())));
		// normalize merges adjacent text nodes, so getFirstChild below returns the whole value.
		doc.getDocumentElement().normalize();
		
		return doc;
	}

	public static String parseString(String xmlResult) throws SAXException, IOException, ParserConfigurationException {
		
		// Only the first matching element counts; later ones are ignored.
		Node _node = parseXML(xmlResult).getElementsByTagName("string").item(0);

		return _node.getFirstChild().getNodeValue();
	}

	public static int parseInt(String xmlResult) throws SAXException, IOException, ParserConfigurationException {
		
		Document doc = parseXML(xmlResult);
		Node _node = doc.getElementsByTagName("int").item(0);

		// Integer.parseInt throws NumberFormatException for non-numeric text such as "1.5".
		return Integer.parseInt(_node.getFirstChild().getNodeValue());
	}

	public static boolean parseBoolean(String xmlResult) throws SAXException, IOException, ParserConfigurationException {

		Document doc = parseXML(xmlResult);
		Node _node = doc.getElementsByTagName("boolean").item(0);
		
		// Anything but exactly "false" is true, so "False" or "0" yields true.
		return !_node.getFirstChild().getNodeValue().equals("false");
	}
	
}
