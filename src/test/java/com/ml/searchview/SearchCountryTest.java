/*
 * Follows the country picker from the register screen and back. Tapping the country field starts
 * SearchCountry for a result, and typing narrows its list. Picking an entry returns code 2004 with
 * the dial code and short name, which the register screen shows and then uses as the prefix of the
 * phone number it asks a code for.
 */
package com.ml.searchview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solnomex.account.AccountHarness;
import com.solnomex.account.HwRegistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchCountryTest extends AccountHarness {

	@Test
	public void pickedCountryAnswers2004AndPrefixesThePhone() {
		HwRegistActivity register = Robolectric.buildActivity(HwRegistActivity.class).setup().get();
		tap(register, "hw_regist_country");
		Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
		SearchCountry picker = Robolectric.buildActivity(SearchCountry.class, pick).setup().get();
		ListView list = (ListView) view(picker, "hw_search_country_list");
		type(picker, "hw_search_country_input", "jap");
		assertEquals(1, list.getAdapter().getCount());
		// After "JP" the first row is the entry with dial code 81 and short name JP.
		type(picker, "hw_search_country_input", "JP");
		list.performItemClick(null, 0, 0);
		assertEquals(2004, shadowOf(picker).getResultCode());
		Intent answer = shadowOf(picker).getResultIntent();
		assertEquals("81", answer.getStringExtra("countrynum"));
		assertEquals("JP", answer.getStringExtra("namejx"));
		assertTrue(answer.getBooleanExtra("xlkstate", false));
		// Separately built activities exchange no results on their own, so receiveResult hands the
		// answer back as the system would.
		shadowOf(register).receiveResult(pick, 2004, answer);
		assertEquals("81 JP", ((TextView) view(register, "hw_regist_area")).getText().toString());
		type(register, "hw_regist_phone_num", "5550104");
		tap(register, "hw_regist_phone_getvcode");
		// The server keys the code by "81-5550104": dial code, hyphen, number.
		assertTrue(waitFor(() -> server.lastCode("81-5550104") != null));
	}
}
