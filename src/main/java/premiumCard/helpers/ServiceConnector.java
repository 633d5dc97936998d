/*
 * Wraps the card service's HTTP endpoints as static calls. Each list method builds a URL, opens it
 * through Utilities.retrieveStream, returns null when no stream comes back, and otherwise reads a
 * JSON array with Gson into the matching model list. The complaint and card-request calls only
 * send query parameters and ignore the reply. The two card checks read a single JSON object and
 * return one field, or "error" when no stream is obtained.
 */
package premiumCard.helpers;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import premiumCard.classes.Area;
import premiumCard.classes.AuthCode;
import premiumCard.classes.Balance;
import premiumCard.classes.Branch;
import premiumCard.classes.Category;
import premiumCard.classes.ContactUs;
import premiumCard.classes.Promotion;
import premiumCard.classes.Shop;

public class ServiceConnector {

	/**
	 * Base for every endpoint except the two card checks, which use their own absolute URLs.
	 */
	private static String baseURL = "http://mob.cardservice.example/";
	
	// Category
	
	public static List<Category> getAllCategories() {
		
		String url = baseURL + "Category.aspx?op=getall";
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		// InputStreamReader without a charset decodes with the platform default.
		Reader reader = new InputStreamReader(source);

		// Erasure would lose the element type; the anonymous TypeToken subclass keeps it, so Gson
		// builds Category objects rather than maps.
		Type listType = new TypeToken<List<Category>>(){}.getType();
		
		List<Category> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	// Area
	
	public static List<Area> getAllAreas() {
		
		String url = baseURL + "Area.aspx?op=getall";
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Type listType = new TypeToken<List<Area>>(){}.getType();
		
		List<Area> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	// Promotion
	
	public static List<Promotion> getAllPromotions() {
		
		
		String url = baseURL + "PromotionV2.aspx?op=getall";
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Type listType = new TypeToken<List<Promotion>>(){}.getType();
		
		List<Promotion> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	// Shop
	
	public static List<Shop> getAllShopsByCategoryID(int CategoryID) {
		
		// The int is appended in decimal, so CategoryID 7 gives ShopV2.aspx?CategoryID=7.
		String url = baseURL + "ShopV2.aspx?CategoryID=" + CategoryID;
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Type listType = new TypeToken<List<Shop>>(){}.getType();
		
		List<Shop> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	public static List<Shop> searchShopsByName(String ShopName) {
		
		
		// Uri.encode turns a space into %20, so "gold shop" becomes gold%20shop.
		String url = baseURL + "ShopV2.aspx?search=" + Uri.encode(ShopName);
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Type listType = new TypeToken<List<Shop>>(){}.getType();
		
		List<Shop> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	public static List<Shop> searchShopsByAreaAndCategory(String Area, String Category) {
		
		String url = "";
		
		try {
			// URLEncoder uses form encoding, so a space becomes + rather than %20 here: "North
			// Side" gives North+Side.
			url = baseURL + "ShopV2.aspx?Area=" + URLEncoder.encode(Area, "UTF-8") + "&Category=" + URLEncoder.encode(Category, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
			// Every Java platform must support UTF-8, so this handler is not expected to run.
			e.printStackTrace();
		}
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Type listType = new TypeToken<List<Shop>>(){}.getType();
		
		List<Shop> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	// Branch
	
	public static List<Branch> getAllBranchesByShopID(int ShopID) {
		
		// Branches are filtered by the shop's ID in the query string.
		String url = baseURL + "BranchV2.aspx?ShopID=" + ShopID;
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Type listType = new TypeToken<List<Branch>>(){}.getType();
		
		List<Branch> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	// ContactUs
	
	public static List<ContactUs> getAllContactUsData() {
		
		String url = baseURL + "ContactUs.aspx?op=getall";
		
		InputStream source = Utilities.retrieveStream(url);
		
		if (source == null)
			return null;
		
		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Type listType = new TypeToken<List<ContactUs>>(){}.getType();
		
		List<ContactUs> lstResult = gson.fromJson(reader, listType);

		return lstResult;
	}
	
	// Complaint
	
	public static void sendComplaint(String ComplaintMessage, String MobileNumber) throws IOException {
		
		// Newlines become "-" before encoding, so "late\nrefund" is sent as late-refund; Device is
		// fixed to Android.
		String url = baseURL + "Complaint.aspx?Message=" + Uri.encode(ComplaintMessage.replace("\n", "-")) + "&Mobile=" + Uri.encode(MobileNumber) + "&Device=Android";
		 
		// Only the request matters; the returned stream is not read.
		Utilities.retrieveStream(url);
	}
	
	// Card
	
	public static void sendCardRequest(String Name, String Number) throws IOException {
		
		// Phone and Name are encoded separately and sent as query parameters.
		String url = baseURL + "RequestCard.aspx?Phone=" + Uri.encode(Number) + "&Name=" + Uri.encode(Name) + "&Device=Android";
		
		Utilities.retrieveStream(url);
	}
	
	public static String requestAuthenticationCode(String CardNumber) throws IOException, SAXException, ParserConfigurationException {
		
		// The card number is appended to the path as given, with no encoding.
		String url = "https://mobver.cardservice.example/vpr/Ve21pRtk" + CardNumber;
		
		InputStream source = Utilities.retrieveStream(url);

		// The literal "error" signals that no stream was obtained.
		if (source == null)
			return "error";

		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		// Reads one JSON object, not a list, and returns only its status field.
		AuthCode oAuthCode = gson.fromJson(reader, AuthCode.class);

		return oAuthCode.status;
	}
	
	public static String checkAvailableBalance(String CardNumber, String AuthCode) {

		// The path joins the card number and the code with an underscore, so "1234" and "99" give
		// 1234_99.
		String url = "https://mobbal.cardservice.example/bpr/" + CardNumber + "_" + AuthCode;
		
		InputStream source = Utilities.retrieveStream(url);

		if (source == null)
			return "error";

		Gson gson = new Gson();
		
		Reader reader = new InputStreamReader(source);

		Balance b = gson.fromJson(reader, Balance.class);

		// Returns the available field as text, as the service sent it.
		return b.available;
	}
}
