/*
 * Tests the card tabs end to end: the request form on tab 2 and the balance screen on tab 3,
 * against the card service that the driver starts. Each test opens Home from Splash, fills a form,
 * taps a button and reads the dialog that answers, then checks what the service recorded in its
 * received and sms lists. The balance tests cover the SMS auth-code round trip, the card data kept
 * for a fresh Home, the shared error text for failures, and the clear dialog.
 */
package premiumCard.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static premiumCard.app.AppDriver.openTab;
import static premiumCard.app.AppDriver.tapAndAnswer;
import static premiumCard.app.AppDriver.text;
import static premiumCard.app.AppDriver.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cardservice.CardService;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

	/**
	 * A card number the service knows; it is typed, stored and expected back unchanged.
	 */
	static final String CARD = "4000123412341234";

	@Test
	public void aCardRequestReachesTheServiceAndEmptiesTheForm() throws Exception {
		CardService service = AppDriver.cardService();
		Activity request = openTab(AppDriver.startHome(), 2, "RequestCard");
		type(request, R.id.edtTxtName, "Sara Adel");
		type(request, R.id.edtTxtNumber, "2125550188");

		assertEquals("Request Sent.", tapAndAnswer(request, R.id.imgViewSubmit));
		// The last entry is read because earlier tests in the same run may have added entries.
		assertEquals("Card request from Sara Adel, 2125550188 (Android)", service.received.get(service.received.size() - 1));
		assertEquals("", text(request, R.id.edtTxtName));
		assertEquals("", text(request, R.id.edtTxtNumber));

		EditText name = (EditText) request.findViewById(R.id.edtTxtName);
		InputMethodManager imm = (InputMethodManager) request.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Tapping the holder should hide the soft keyboard. The first tap runs with nothing
		// focused; then the field is focused and the keyboard shown, so the second tap has a
		// keyboard to hide.
		request.findViewById(R.id.requestCardHolder).performClick();
		name.requestFocus();
		imm.showSoftInput(name, 0);
		request.findViewById(R.id.requestCardHolder).performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void theCodeFromTheSmsGivesTheAvailableCreditAndIsKept() throws Exception {
		CardService service = AppDriver.cardService();
		Home home = AppDriver.startHome();
		Activity balance = openTab(home, 3, "Balance");
		// With no saved card, the contact-us section starts open.
		assertEquals(View.VISIBLE, balance.findViewById(R.id.LLContactUsData).getVisibility());

		type(balance, R.id.edtCardNo1, CARD);
		assertTrue(tapAndAnswer(balance, R.id.imgViewSend).startsWith("You will receive an SMS shortly"));
		String sms = service.sms.get(service.sms.size() - 1);
		assertTrue(sms.startsWith("SMS to 212-555-0900: "));
		// The code is the last four characters of the SMS text.
		String code = sms.substring(sms.length() - 4);

		balance.findViewById(R.id.LLComplaint).performClick();
		assertEquals(View.GONE, balance.findViewById(R.id.LLContactUsData).getVisibility());
		assertEquals(View.VISIBLE, balance.findViewById(R.id.LLComplaintData).getVisibility());
		type(balance, R.id.edtCardNo2, CARD);
		// A wrong code that is sure to differ from the real one: 0001 when the code happens to be
		// 0000, otherwise 0000.
		type(balance, R.id.edtAuthCode, code.equals("0000") ? "0001" : "0000");
		assertEquals("Sorry an error occured please try again later", tapAndAnswer(balance, R.id.imgViewGetBalance));
		type(balance, R.id.edtAuthCode, code);
		assertEquals("Available Credit Limit is: 15000.00", tapAndAnswer(balance, R.id.imgViewGetBalance));

		// A new Home reads back the card and code that the successful query stored, filling all
		// three fields.
		Activity again = openTab(AppDriver.startHome(), 3, "Balance");
		assertEquals(CARD, text(again, R.id.edtCardNo1));
		assertEquals(CARD, text(again, R.id.edtCardNo2));
		assertEquals(code, text(again, R.id.edtAuthCode));
		// With card data present, the contact-us section starts closed and toggles on each tap.
		assertEquals(View.GONE, again.findViewById(R.id.LLContactUsData).getVisibility());
		again.findViewById(R.id.LLContactUs).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.LLContactUsData).getVisibility());
		again.findViewById(R.id.LLContactUs).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.LLContactUsData).getVisibility());
	}

	@Test
	public void anUnknownCardOrAServiceThatDoesNotAnswerGetsTheErrorText() throws Exception {
		// Each failure path gets the same error text: first an unknown card, then a stopped
		// service for both the SMS and the balance request.
		Activity balance = openTab(AppDriver.startHome(), 3, "Balance");
		type(balance, R.id.edtCardNo1, "4000999999999999");

		assertEquals("Sorry an error occured please try again later", tapAndAnswer(balance, R.id.imgViewSend));

		// Stopping the service makes the following requests fail to connect; the next cardService
		// call starts a new service for later tests.
		AppDriver.stopCardService();
		type(balance, R.id.edtCardNo1, CARD);
		assertEquals("Sorry an error occured please try again later", tapAndAnswer(balance, R.id.imgViewSend));
		type(balance, R.id.edtCardNo2, CARD);
		type(balance, R.id.edtAuthCode, "1234");
		assertEquals("Sorry an error occured please try again later", tapAndAnswer(balance, R.id.imgViewGetBalance));
	}

	@Test
	public void clearAsksAndYesForgetsTheSavedCard() throws Exception {
		Activity balance = openTab(AppDriver.startHome(), 3, "Balance");
		SharedPreferences prefs = balance.getSharedPreferences(Balance.PREFS_NAME, 0);
		// Writes the saved data directly, so the test does not depend on a balance query.
		prefs.edit().putString(Balance.PREFS_Att_CardNo, CARD).putString(Balance.PREFS_Att_AuthCode, "1234").commit();
		type(balance, R.id.edtCardNo1, CARD);
		type(balance, R.id.edtCardNo2, CARD);
		type(balance, R.id.edtAuthCode, "1234");

		balance.findViewById(R.id.imgViewClear).performClick();
		// No leaves the fields and preferences as they were; Yes empties all three fields and
		// removes both keys.
		AppDriver.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(CARD, text(balance, R.id.edtCardNo1));
		balance.findViewById(R.id.imgViewClear).performClick();
		AppDriver.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", text(balance, R.id.edtCardNo1) + text(balance, R.id.edtCardNo2) + text(balance, R.id.edtAuthCode));
		assertFalse(prefs.contains(Balance.PREFS_Att_CardNo));
		assertFalse(prefs.contains(Balance.PREFS_Att_AuthCode));
	}
}
