/*
 * Runs a Spring MVC context built from WebConfig and the nested controller, drives it through
 * MockMvc and parses each response body as JSON. Each test exercises one custom argument or return
 * annotation, the exception resolver or the interceptor, and checks the JSON shape that comes
 * back. The context is built once for the whole class. All tests share it and
 * PkgController.lastIds.
 */
package com.evtevia.uap.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.evtevia.uap.monitor.core.info.RequestMonitorInfo;
import com.evtevia.uap.monitor.utils.MonitorUtils;
import com.evtevia.uap.rest.annotation.ColumnRequestParam;
import com.evtevia.uap.rest.annotation.ColumnResponseBody;
import com.evtevia.uap.rest.annotation.IdRequestBody;
import com.evtevia.uap.rest.annotation.ItemRequestParam;
import com.evtevia.uap.rest.annotation.ItemsRequestBody;
import com.evtevia.uap.rest.annotation.QueryRequestParam;
import com.evtevia.uap.rest.annotation.TreeResponseBody;
import com.evtevia.uap.rest.annotation.VoidResponseBody;
import com.evtevia.uap.rest.annotation.attribute.ViewAttribute;
import com.evtevia.uap.rest.annotation.attribute.ViewAttributeData;
import com.evtevia.uap.rest.annotation.config.WebConfig;
import com.evtevia.uap.rest.interceptor.RestInterceptor;
import com.evtevia.uap.rest.support.IDRequestObject;
import com.evtevia.uap.rest.support.QueryResultObject;
import com.evtevia.uap.rest.support.RequestCondition;
import com.evtevia.uap.rest.support.TreeNode;
import com.evtevia.uap.rest.utils.JsonUtils;
import com.evtevia.uap.rest.utils.RestUtils;
import com.evtevia.uap.rest.utils.ViewAttributeUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.method.HandlerMethod;

/**
 * The jobs of 018 in a Spring MVC application that imports WebConfig.
 */
public class WebConfigTest {

	/**
	 * Bean described by ViewAttribute fields. The columns test expects them in this declaration
	 * order: id, name, created. created has no caption.
	 */
	public static class Pkg {
		@ViewAttribute(name = "id", caption = "编号")
		private String id;
		@ViewAttribute(name = "name", caption = "名称", maxLength = 20)
		private String name;
		@ViewAttribute(name = "created")
		private Date created;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Date getCreated() { return created; }
		public void setCreated(Date created) { this.created = created; }
	}

	@Controller
	@RequestMapping("/pkg")
	public static class PkgController {
		/**
		 * Static so that a test can inspect what the delete handler received. It keeps only the
		 * most recent call.
		 */
		static IDRequestObject lastIds;

		@RequestMapping("/query")
		@ResponseBody
		public QueryResultObject query(@QueryRequestParam("params") RequestCondition condition) {
			// The query test reads the parsed filters back as items and expects pageSize as
			// itemCount, which shows what @QueryRequestParam produced.
			return RestUtils.wrappQueryResult(condition.getQueryFilter(), condition.getPageSize());
		}

		@RequestMapping("/columns")
		@ColumnResponseBody
		public List<ViewAttributeData> columns(@ColumnRequestParam("params") String[] columns) {
			// @ColumnResponseBody wraps the list as resultValue.columns inside a successful
			// result, where the columns test reads it.
			return ViewAttributeUtils.getViewAttributes(columns, Pkg.class);
		}

		@RequestMapping("/tree")
		@TreeResponseBody
		public List<TreeNode> tree(@ItemRequestParam("params") String itemType) {
			// itemType comes from the "itemType" key of the params JSON.
			TreeNode node = new TreeNode();
			node.setId("n1");
			node.setItemType(itemType);
			return Collections.singletonList(node);
		}

		@RequestMapping("/delete")
		@VoidResponseBody
		public void delete(@IdRequestBody IDRequestObject ids) {
			// The method returns nothing, yet @VoidResponseBody still answers with a successful
			// result whose resultValue is "".
			lastIds = ids;
		}

		@RequestMapping("/save")
		@ResponseBody
		public Pkg[] save(@ItemsRequestBody Pkg[] items) {
			// Plain @ResponseBody, so the array goes out without a WrappedResult envelope, and its
			// dates go out as epoch milliseconds.
			return items;
		}

		@RequestMapping("/fail")
		@VoidResponseBody
		public void fail() {
			// Exercises RestExceptionResolver: this message becomes resultHint.
			throw new IllegalStateException("boom");
		}
	}

	/**
	 * Built once in startApplication and shared by every test. No test resets it.
	 */
	private static MockMvc mvc;

	@BeforeClass
	public static void startApplication() {
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		// Gives the web context a mock servlet context to refresh against.
		context.setServletContext(new MockServletContext());
		context.register(WebConfig.class, PkgController.class);
		context.refresh();
		// The builder takes the controller mappings, argument resolvers, interceptors and
		// exception resolvers from the refreshed context.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private static JsonNode call(RequestBuilder request) throws Exception {
		// The body is read whatever the status, so failures the resolver wrote as JSON are parsed
		// like successes.
		String body = mvc.perform(request).andReturn().getResponse().getContentAsString();
		return JsonUtils.getObjectMapper().readTree(body);
	}

	private static MockHttpServletRequestBuilder json(String url, String body) {
		// Used for handlers that read the request body; the body is sent with a JSON content type.
		return post(url).contentType(MediaType.APPLICATION_JSON).content(body);
	}

	@Test
	public void queryRequestParamGivesConditionWithParsedFilter() throws Exception {
		// RequestCondition ignores the unknown "columns" key. The filter has three parts, using
		// "=", "<>" and "^".
		JsonNode result = call(get("/pkg/query").param("params",
				"{\"filter\":\"jobType=5&jobLevel<>3&name^ab\",\"pageSize\":20,\"columns\":\"x\"}"));
		assertEquals(20, result.get("itemCount").getIntValue());
		JsonNode items = result.get("items");
		// filter() joins field, operator and value with "|". So "jobLevel<>3" must come back as
		// "jobLevel|<>|3", which means "<>" wins over "<" at the same index.
		assertEquals("jobType|=|5", filter(items.get(0)));
		assertEquals("jobLevel|<>|3", filter(items.get(1)));
		assertEquals("name|^|ab", filter(items.get(2)));

		// A part with no operator fails the whole request, and the resolver's hint names that
		// part.
		JsonNode failed = call(get("/pkg/query").param("params", "{\"filter\":\"jobType\"}"));
		assertEquals(false, failed.get("successful").getBooleanValue());
		assertTrue(failed.get("resultHint").getTextValue().contains("jobType"));
	}

	private static String filter(JsonNode f) {
		return f.get("fieldName").getTextValue() + "|" + f.get("operator").getTextValue() + "|"
				+ f.get("value").getTextValue();
	}

	@Test
	public void columnsAreWrappedWithTheirViewAttributes() throws Exception {
		// The test expects columns in Pkg's field order (id's caption first, then name's
		// maxLength), not the requested "name, id" order. The space after the comma does not stop
		// " id" from matching.
		JsonNode result = call(get("/pkg/columns").param("params", "{\"columns\":\"name, id\"}"));
		assertEquals(true, result.get("successful").getBooleanValue());
		JsonNode columns = result.get("resultValue").get("columns");
		assertEquals(2, columns.size());
		assertEquals("编号", columns.get(0).get("caption").getTextValue());
		assertEquals(20, columns.get(1).get("maxLength").getIntValue());
		// The annotation on name names no editor, yet the test expects "TextEditor".
		assertEquals("TextEditor", columns.get(1).get("editor").getTextValue());
		// without a column list every field is listed
		assertEquals(3, call(get("/pkg/columns")).get("resultValue").get("columns").size());
	}

	@Test
	public void treeResponseWrapsNodesAndItemRequestParamGivesItemType() throws Exception {
		JsonNode result = call(get("/pkg/tree").param("params", "{\"itemType\":\"pkg\"}"));
		assertEquals(true, result.get("successful").getBooleanValue());
		// Nodes sit under resultValue.items, the WrapedTreeNodes shape, and carry the item type
		// taken from params.
		assertEquals("pkg", result.get("resultValue").get("items").get(0).get("itemType").getTextValue());
	}

	@Test
	public void voidResponseAndIdRequestBody() throws Exception {
		// ids come from the "params" object. primarykey is sent as one string, "S1;S2", and
		// arrives as a two-element array split at the semicolon.
		JsonNode result = call(json("/pkg/delete", "{\"params\":{\"ids\":[\"a\",\"b\"],\"primarykey\":\"S1;S2\"}}"));
		assertEquals(true, result.get("successful").getBooleanValue());
		assertEquals("", result.get("resultValue").getTextValue());
		assertEquals("[a, b]", java.util.Arrays.toString(PkgController.lastIds.getIds()));
		assertEquals("[S1, S2]", java.util.Arrays.toString(PkgController.lastIds.getPrimarykey()));
	}

	@Test
	public void itemsRequestBodyReadsItemsWithDates() throws Exception {
		// The date without seconds is parsed as yyyy-MM-dd HH:mm. Because save uses plain
		// @ResponseBody, it comes back as a number of milliseconds.
		JsonNode result = call(json("/pkg/save", "{\"items\":[{\"id\":\"1\",\"created\":\"2020-01-02 03:04\"}]}"));
		assertEquals("1", result.get(0).get("id").getTextValue());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-02 03:04").getTime(),
				result.get(0).get("created").getLongValue());

		// A bare array without the "items" key fails, with a hint that mentions "items".
		JsonNode failed = call(json("/pkg/save", "[{\"id\":\"1\"}]"));
		assertEquals(false, failed.get("successful").getBooleanValue());
		assertTrue(failed.get("resultHint").getTextValue().contains("items"));
	}

	@Test
	public void exceptionIsAnsweredWithFailedResult() throws Exception {
		// RestExceptionResolver answers this request, passing the thrown message through unchanged
		// as resultHint.
		JsonNode result = call(get("/pkg/fail"));
		assertEquals(false, result.get("successful").getBooleanValue());
		assertEquals("boom", result.get("resultHint").getTextValue());
	}

	@Test
	public void interceptorAppliesAddressRulesAndRecordsMonitoring() throws Exception {
		// The request is altered before it runs to set its remote address. The test expects this
		// address refused on /pkg/tree, with the address in the hint, but accepted on
		// /pkg/columns, so the interceptor's address rules differ by request.
		JsonNode denied = call(get("/pkg/tree").with(r -> { r.setRemoteAddr("127.0.0.2"); return r; }));
		assertEquals(false, denied.get("successful").getBooleanValue());
		assertTrue(denied.get("resultHint").getTextValue().contains("127.0.0.2"));

		JsonNode allowed = call(get("/pkg/columns").with(r -> { r.setRemoteAddr("127.0.0.2"); return r; }));
		assertEquals(true, allowed.get("successful").getBooleanValue());
		// MockMvc runs the request on the test thread, so the monitoring data recorded for it is
		// read here after it completed.
		RequestMonitorInfo info = MonitorUtils.data.get();
		assertEquals("columns", info.getMethodName());
		assertEquals("http://localhost/pkg/columns", info.getUrl());
		assertEquals("127.0.0.2", info.getUserIp());
		// The first recorded parameter is "[Ljava.lang.String;", the JVM name of String[], which
		// is the type of the columns handler's argument.
		assertEquals("[Ljava.lang.String;", info.getParams()[0]);
		// Both times are set, and the end is not before the start.
		assertTrue(info.getEndTime() >= info.getStartTime() && info.getStartTime() > 0);
	}

	@Test
	public void interceptorKeepsTheMonitoringOfOverlappingRequestsApart() throws Exception {
		// Calls the interceptor directly, without MockMvc, so the order of callbacks across
		// threads can be controlled.
		RestInterceptor interceptor = new RestInterceptor();
		// The handler method is never invoked here; it only gives the interceptor a HandlerMethod
		// to record.
		HandlerMethod handler = new HandlerMethod(new PkgController(), "fail");
		MockHttpServletRequest first = new MockHttpServletRequest("GET", "/pkg/first");
		MockHttpServletRequest second = new MockHttpServletRequest("GET", "/pkg/second");
		// Two single-thread executors keep each request on one fixed thread for both of its
		// callbacks.
		ExecutorService a = Executors.newSingleThreadExecutor();
		ExecutorService b = Executors.newSingleThreadExecutor();
		try {
			// the second request starts while the first is handled, and the first ends first
			a.submit(() -> interceptor.preHandle(first, null, handler)).get();
			b.submit(() -> interceptor.preHandle(second, null, handler)).get();
			// After completing, each thread is expected to still see its own request's URL, even
			// though the second preHandle ran in between.
			assertEquals("http://localhost/pkg/first", a.submit(() -> {
				interceptor.afterCompletion(first, null, handler, null);
				return MonitorUtils.data.get().getUrl();
			}).get());
			assertEquals("http://localhost/pkg/second", b.submit(() -> {
				interceptor.afterCompletion(second, null, handler, null);
				return MonitorUtils.data.get().getUrl();
			}).get());
		} finally {
			// Shut down in finally, so the executor threads do not outlive a failing assertion.
			a.shutdown();
			b.shutdown();
		}
	}
}
