/*
 * Tests the contact tab (tab 4): the office list loaded from the service, the two sections that
 * open and close in turn, and the complaint form and its checks. It also checks that back on the
 * first screen of the request, balance and contact tabs asks to exit, and that only Yes finishes
 * Home.
 */
package premiumCard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static premiumCard.app.AppDriver.dialogMessage;
import static premiumCard.app.AppDriver.idle;
import static premiumCard.app.AppDriver.idleUntil;
import static premiumCard.app.AppDriver.text;
import static premiumCard.app.AppDriver.links;
import static premiumCard.app.AppDriver.openTab;
import static premiumCard.app.AppDriver.tapAndAnswer;
import static premiumCard.app.AppDriver.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cardservice.CardService;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	@Test
	public void contactUsListsTheOfficesWithLinks() throws Exception {
		Activity contact = openTab(AppDriver.startHome(), 4, "Contact");
		// The loading indicator shows right after the tab opens and is hidden once the two offices
		// are listed.
		assertEquals(View.VISIBLE, contact.findViewById(R.id.llLoadingProgress).getVisibility());
		ListView offices = (ListView) contact.findViewById(R.id.lstViewContactUs);
		idleUntil(() -> offices.getChildCount() == 2);

		assertEquals(View.GONE, contact.findViewById(R.id.llLoadingProgress).getVisibility());
		View cairo = offices.getChildAt(0);
		assertEquals("Cairo", text(cairo, R.id.txtCity));
		assertEquals("Address: 10 Tahrir Square", text(cairo, R.id.txtAddress));
		assertEquals("Telephone: 212-555-0400", text(cairo, R.id.txtTel));
		assertEquals("Fax: 212-555-0401", text(cairo, R.id.txtFax));
		assertEquals("Email: cairo@cardservice.example", text(cairo, R.id.txtMail));
		// The phone and e-mail each become one tappable link.
		assertEquals(1, links(cairo, R.id.txtTel));
		assertEquals(1, links(cairo, R.id.txtMail));

		// The two sections exclude each other: opening one closes the other.
		contact.findViewById(R.id.LLComplaint).performClick();
		assertEquals(View.GONE, contact.findViewById(R.id.LLContactUsData).getVisibility());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.LLComplaintData).getVisibility());
		contact.findViewById(R.id.LLContactUs).performClick();
		assertEquals(View.VISIBLE, contact.findViewById(R.id.LLContactUsData).getVisibility());
		assertEquals(View.GONE, contact.findViewById(R.id.LLComplaintData).getVisibility());
	}

	@Test
	public void aComplaintReachesTheServiceAndEmptiesTheForm() throws Exception {
		CardService service = AppDriver.cardService();
		Activity contact = openTab(AppDriver.startHome(), 4, "Contact");
		type(contact, R.id.edtTxtMobile, "2125550177");
		type(contact, R.id.edtTxtComplaint, "The card was declined");

		assertEquals("Complaint sent successfully.", tapAndAnswer(contact, R.id.imgViewSend));
		// The service records the mobile number and text in this form; the last entry is read
		// because other tests may have sent complaints earlier.
		assertEquals("Complaint from 2125550177 (Android): The card was declined", service.received.get(service.received.size() - 1));
		assertEquals("", text(contact, R.id.edtTxtMobile) + text(contact, R.id.edtTxtComplaint));
	}

	@Test
	public void aComplaintNeedsAMobileAndAText() throws Exception {
		CardService service = AppDriver.cardService();
		Activity contact = openTab(AppDriver.startHome(), 4, "Contact");
		// Counted first, so the end can check that no rejected complaint reached the service.
		int received = service.received.size();

		type(contact, R.id.edtTxtComplaint, "No mobile");
		assertEquals("Mobile number is required.", tapAndAnswer(contact, R.id.imgViewSend));
		type(contact, R.id.edtTxtMobile, "2125550177");
		// A 1001-character text is over the form's limit.
		type(contact, R.id.edtTxtComplaint, "x".repeat(1001));
		assertEquals("You exceeded maximum number of characters.", tapAndAnswer(contact, R.id.imgViewSend));
		type(contact, R.id.edtTxtComplaint, "");
		assertEquals("Please enter your complaint.", tapAndAnswer(contact, R.id.imgViewSend));
		// None of the three rejected tries was sent, and a failed check keeps what was typed.
		assertEquals(received, service.received.size());
		assertEquals("2125550177", text(contact, R.id.edtTxtMobile));
	}

	@Test
	public void backAtEachTabsFirstScreenAsksToExitAndOnlyYesCloses() throws Exception {
		Home home = AppDriver.startHome();
		String[] tabs = { "RequestCard", "Balance", "Contact" };
		// Tabs 2 to 4 in turn; pressing No each time leaves Home running.
		for (int tab = 0; tab < tabs.length; tab++) {
			openTab(home, tab + 2, tabs[tab]).onBackPressed();
			idle();
			assertEquals("Are you sure you want to exit?", dialogMessage());
			AppDriver.press(AlertDialog.BUTTON_NEGATIVE);
			assertFalse(home.isFinishing());
		}
		// Yes on the last try finishes Home.
		openTab(home, 4, "Contact").onBackPressed();
		AppDriver.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}
}
