/*
 * Tests UrlBuilder. A bean URL is host_acess, then bean_<code>_endpoint, then the "name:value;..."
 * pairs of bean_<code>_endpoint_params as a query string. A child bean reads the
 * bean_<parent>_child_<parent>.<child>_ keys.
 */
package com.evrotec.pp3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** REST URLs built from host_acess, the bean's endpoint and its "name:value;..." params. */
@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

	@Test
	public void beanAndChildUrls() throws Exception {
		Context c = AppResourcesTest.writeProps("appgen_url_user_rules", "host_acess=http://h.example\n"
				+ "bean_1_endpoint=/list\nbean_1_endpoint_params=bean_code:shops;page:0;size:5\n"
				+ "bean_2_endpoint=/plain\n"
				+ "bean_3_child_3.1_endpoint=/kids\nbean_3_child_3.1_endpoint_params=bean_code:products;category:${category}\n");
		assertEquals("http://h.example/list?bean_code=shops&page=0&size=5", UrlBuilder.buildBeanUrl("appgen_url_user_rules", c, "1"));
		// No params gives no "?", and no endpoint, as for bean 9, gives null.
		assertEquals("http://h.example/plain", UrlBuilder.buildBeanUrl("appgen_url_user_rules", c, "2"));
		assertNull(UrlBuilder.buildBeanUrl("appgen_url_user_rules", c, "9"));
		// Placeholders such as ${category} pass through unencoded and unfilled.
		assertEquals("http://h.example/kids?bean_code=products&category=${category}",
				UrlBuilder.buildChildBeanUrl("appgen_url_user_rules", c, "3", "1"));
		// Child 2 of bean 3 has no endpoint, so the result is null.
		assertNull(UrlBuilder.buildChildBeanUrl("appgen_url_user_rules", c, "3", "2"));
	}

	@Test
	public void childParamWithoutValueIsLeftOut() throws Exception {
		Context c = AppResourcesTest.writeProps("appgen_url_user_rules", "host_acess=http://h.example\n"
				+ "bean_3_child_3.1_endpoint=/kids\nbean_3_child_3.1_endpoint_params=bean_code:products;page:\n");
		// "page:" has no value, so it is left out of the query.
		assertEquals("http://h.example/kids?bean_code=products", UrlBuilder.buildChildBeanUrl("appgen_url_user_rules", c, "3", "1"));
	}
}
