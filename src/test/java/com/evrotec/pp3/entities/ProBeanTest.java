/*
 * Tests ProBean against the shop app's properties, copied from stubs/data into the app folder
 * before each test. bean() builds a bean for a code with the row layout and three title ids, then
 * sets attributes from name, value pairs. text() reads one title of a row.
 */
package com.evrotec.pp3.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlalix.ui.R;
import com.evrotec.pp3.util.AppResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.ArrayList;

/** Beans of the shop app: declared attributes, child codes, and what a row shows. */
@RunWith(RobolectricTestRunner.class)
public class ProBeanTest {

	private static final String SHOP = "appgen_shop_user_demo";
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void downloadShop() throws Exception {
		AppResources.ensureAppDir();
		// REPLACE_EXISTING lets the copy run before every test without failing on the earlier
		// copy.
		Files.copy(Paths.get("stubs/data", SHOP + ".properties"), new File(AppResources.getAppDir(), SHOP + ".properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	private ProBean bean(String code, String... attributes) {
		ProBean bean = new ProBean(SHOP, code, context, R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
		// Arguments alternate name and value, so an odd count throws on the missing last value.
		for (int i = 0; i < attributes.length; i += 2) {
			bean.setAttribute(attributes[i], attributes[i + 1]);
		}
		return bean;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void attributesAreOnlyThoseDeclaredForTheBeanOrItsChild() {
		ProBean shop = bean("1", "name", "Name \t : Bob", "zip", "1000");
		// The undeclared "zip" is dropped, and the keys keep the declared order, with "city"
		// present though never set.
		assertEquals(Arrays.asList("name", "city", "phone"), new ArrayList(shop.getAttributes().keySet()));
		assertEquals("Name \t : Bob", shop.getAttribute("name"));
		assertNull(shop.getAttribute("city"));

		// A child code such as "3.1" gets the attributes declared for that child.
		ProBean product = bean("3.1");
		assertEquals(Arrays.asList("name", "price"), new ArrayList(product.getAttributes().keySet()));
	}

	@Test
	public void staticRowsShowOnlyTheFirstItemAndLabelsAreTrimmedWhenOff() {
		View row = bean("1", "name", "Name \t : Bob", "city", "City \t : Paris").getRowView(null, LayoutInflater.from(context));
		// Bean 1's row shows just the value after the " \t : " separator and has no second title
		// view.
		assertEquals("Bob", text(row, R.id.item_title1));
		assertNull(row.findViewById(R.id.item_title2));

		row = bean("2", "name", "Name \t : Tea", "price", "Price \t : 3.50").getRowView(null, LayoutInflater.from(context));
		// Bean 2's row keeps the labels and shows both items.
		assertEquals("Name \t : Tea", text(row, R.id.item_title1));
		assertEquals("Price \t : 3.50", text(row, R.id.item_title2));

		row = bean("3.1", "name", "Name \t : Tea", "price", "Price \t : 3.50").getRowView(null, LayoutInflater.from(context));
		assertEquals("Name \t : Tea", text(row, R.id.item_title1));
		// Child 3.1 keeps the label but, like bean 1, shows only the first item.
		assertNull(row.findViewById(R.id.item_title2));
	}
}
