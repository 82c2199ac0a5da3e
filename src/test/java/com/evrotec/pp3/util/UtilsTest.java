/*
 * Tests Utils: jsonToMap turns a JSON object into maps and lists, and getValueByPath walks a
 * dotted path with [i] indexes through them. The number, money and substring helpers are checked
 * too.
 */
package com.evrotec.pp3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Reading the login response by path, numbers, money and the bean_code of endpoint params. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void loginResponseIsReadByPath() throws Exception {
		Map resp = Utils.jsonToMap(new JSONObject("{\"errors\":[],\"data\":{\"token\":\"t1\",\"clientInfo\":{\"beanMap\":"
				+ "{\"codeClient\":\"C7\",\"id\":7,\"libelle\":{\"beanMap\":{\"fr\":\"Demo\"}}}},"
				+ "\"items\":[{\"n\":\"a\"},{\"n\":\"b\",\"tags\":[\"x\"]}]}}"));
		// JSON arrays become ArrayList, so paths can index them.
		assertEquals(ArrayList.class, resp.get("errors").getClass());
		assertEquals("t1", Utils.getValueByPath(resp, "data.token"));
		assertEquals("Demo", Utils.getValueByPath(resp, "data.clientInfo.beanMap.libelle.beanMap.fr"));
		// A whole JSON number comes back as Integer.
		assertEquals(Integer.valueOf(7), Utils.getValueByPath(resp, "data.clientInfo.beanMap.id"));
		assertEquals("b", Utils.getValueByPath(resp, "data.items[1].n"));
		assertEquals(Arrays.asList("x"), Utils.getValueByPath(resp, "data.items[1].tags"));
		// A path may start from an inner map and end on an index, giving the element itself.
		assertEquals("a", ((Map) Utils.getValueByPath((Map) resp.get("data"), "items[0]")).get("n"));
		// id lies under beanMap, so a path that skips that level gives null.
		assertNull(Utils.getValueByPath(resp, "data.clientInfo.id"));
		assertNull(Utils.getValueByPath(resp, "data.missing.x"));
		assertNull(Utils.getValueByPath(resp, "data.none[0].n"));
		// A missing key or list anywhere along the path gives null.
		assertNull(Utils.getValueByPath(resp, "nothing"));
		// A path that goes on past a string value throws rather than giving null.
		assertThrows(Exception.class, () -> Utils.getValueByPath(resp, "data.token.x"));
	}

	@Test
	public void numbersMoneyAndBeanCode() throws Exception {
		assertTrue(Utils.isNumeric(" 12.5 "));
		assertTrue(Utils.isNumeric("1E5"));
		assertFalse(Utils.isNumeric("-3"));
		// Spaces around a number are accepted, while "-3" and a 14-digit value are refused.
		assertFalse(Utils.isNumeric("99999999999999"));
		assertFalse(Utils.isNumeric(null));

		Context c = AppResourcesTest.writeProps("appgen_money_user_rules", "money_format=0.000\n");
		// With no money_format the value gets two decimals, and "0.000" gives three.
		assertEquals("12.50", Utils.formatMoney("appgen_none_user_rules", c, "12.5"));
		assertEquals("12.500", Utils.formatMoney("appgen_money_user_rules", c, "12.5"));
		// Whole numbers, zero and non-numbers come back unchanged.
		assertEquals("12", Utils.formatMoney("appgen_money_user_rules", c, "12"));
		assertEquals("0.0", Utils.formatMoney("appgen_money_user_rules", c, "0.0"));
		assertEquals("Tea", Utils.formatMoney("appgen_money_user_rules", c, "Tea"));

		assertEquals("articles", Utils.substringBetween("page:0;bean_code:articles;size:5", "bean_code:", ";"));
	}
}
