/*
 * Drives BPMService's static calls against a workflow server started in this JVM from a properties
 * resource, and checks the JSON answers with fastjson. The server starts once for the class, and
 * its URL is stored before any call, so all tests share one server and its instances; each test
 * therefore works with its own user names. Answers are objects with success and result, where
 * result is JSON text again, which result, list and item unwrap. The error test stops the server
 * and brings a new one up on the same port.
 */
package com.evtevia.uap.bpm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtevia.uap.utils.prop.LoadPropertiesUtil;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.util.Properties;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.bpm.BpmStandInServer;

/** BPMService against the stand-in workflow server (process "leave": apply, approve by role managers, archive by clerk). */
public class BPMServiceTest {
	private static BpmStandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server choose a free port, and getBaseUrl then carries the chosen one.
		server = newServer(0);
		// the setting BPMService reads (once) from the application.properties that LoadPropertiesUtil shares
		LoadPropertiesUtil.getProperties("application.properties").setProperty("bpm_uap.bpmUrl",
				server.getBaseUrl() + "/bpm/");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static BpmStandInServer newServer(int port) throws Exception {
		Properties settings = new Properties();
		settings.load(new InputStreamReader(BpmStandInServer.class.getResourceAsStream("/bpm-standin.properties"), "UTF-8"));
		BpmStandInServer s = new BpmStandInServer(settings);
		// The port is 0 at class start; the error test passes the old port, since BPMService keeps
		// the URL it read first.
		s.start(port);
		return s;
	}

	/** The "result" JSON text of a successful answer. */
	private static String result(String returnStr) {
		JSONObject answer = JSON.parseObject(returnStr);
		assertTrue(returnStr, answer.getBooleanValue("success"));
		return answer.getString("result");
	}

	private static JSONArray list(String returnStr) {
		return JSON.parseObject(result(returnStr)).getJSONArray("list");
	}

	private static String newLeave(String user, String isStart) {
		// With isStart "true", apply waits for the creator at once; with "false", the instance
		// stays in state 1 with no work item until startProcessInstance is called.
		return result(BPMService.createProcessInstance("leave", user, "leave of " + user, "3 days", isStart));
	}

	private static int state(String instId) {
		return JSON.parseObject(result(BPMService.queryProcessInsDetail("x", instId))).getIntValue("currentState");
	}

	/** The user's waiting work item in the instance, or null. */
	private static JSONObject item(String user, String instId) {
		// Only the first page of 100 items is searched, far more than any test's user holds.
		for (Object o : list(BPMService.getTasksList(user, 1, 100))) {
			if (instId.equals(((JSONObject) o).getString("processInstID"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String itemId(String user, String instId) {
		// Throws NullPointerException when the user has no such item, so it is used only where one
		// must exist.
		return item(user, instId).getString("workItemID");
	}

	@Test
	public void processInstanceLifecycle() {
		String id = newLeave("u_life", "false");
		// State codes as these tests observe them: 1 created, 2 running, 3 suspended, 8
		// terminated, and 7 after the last activity is finished.
		assertEquals(1, state(id));
		assertNull(item("u_life", id));
		result(BPMService.startProcessInstance("u_life", id));
		assertEquals(2, state(id));
		assertEquals("apply", item("u_life", id).getString("activityDefID"));
		result(BPMService.suspendProcessInstance("u_life", id));
		assertEquals(3, state(id));
		// Finishing a work item while the instance is suspended is refused; the answer carries
		// success false instead of throwing.
		assertFalse(JSON.parseObject(BPMService.taskFinish("u_life", itemId("u_life", id))).getBooleanValue("success"));
		result(BPMService.resumeProcessInstance("u_life", id));
		assertEquals(2, state(id));
		result(BPMService.terminateProcessInstance("u_life", id));
		assertEquals(8, state(id));
		assertNull(item("u_life", id));
	}

	@Test
	public void createWithOptionFinishesTheFirstWorkItem() {
		// The JSON option text becomes the instance's relativeData, and with "true" the creator's
		// first work item is finished at once, so approve is already waiting for boss.
		String id = result(BPMService.createProcessInstanceWithOption("leave", "u_opt", "n", "d", "{\"days\":3}", "true"));
		JSONObject detail = JSON.parseObject(result(BPMService.queryProcessInsDetail("u_opt", id)));
		assertEquals(3, detail.getJSONObject("relativeData").getIntValue("days"));
		assertNull(item("u_opt", id));
		assertEquals("approve", item("boss", id).getString("activityDefID"));
	}

	@Test
	public void processesAndInstancesFilteredByAgentFromAndPaged() {
		// zhangsan sees two process definitions and demo_user sees only leave, so the list depends
		// on the user.
		assertEquals(2, list(BPMService.getProcessList("zhangsan", 1, 10)).size());
		JSONArray defs = list(BPMService.getProcessList("demo_user", 1, 10));
		assertEquals(1, defs.size());
		assertEquals("leave", defs.getJSONObject(0).getString("processDefName"));
		newLeave("u_query", "false");
		newLeave("u_query", "true");
		// Page 1 with size 1 holds one instance, while total still counts both instances created
		// above.
		JSONObject page = JSON.parseObject(result(BPMService.getProcessInstanceList("u_query", 1, 1)));
		assertEquals(2, page.getIntValue("total"));
		assertEquals(1, page.getJSONArray("list").size());
		assertEquals("u_query", page.getJSONArray("list").getJSONObject(0).getString("creator"));
		assertFalse(list(BPMService.getProcessList("zhangsan", 1, 1)).equals(list(BPMService.getProcessList("zhangsan", 2, 1))));
	}

	@Test
	public void finishedWorkItemLeavesTheWorkListForTheFinishedList() {
		String id = newLeave("u_list", "true");
		String workItem = itemId("u_list", id);
		result(BPMService.taskFinish("u_list", workItem));
		assertNull(item("u_list", id));
		JSONArray finished = list(BPMService.getTasksFinishedList("u_list", 1, 10));
		assertEquals(1, finished.size());
		assertEquals(workItem, finished.getJSONObject(0).getString("workItemID"));
		// The approve step goes to every role member, so manager gets an item as well as boss.
		assertEquals("approve", item("manager", id).getString("activityDefID"));
	}

	@Test
	public void finishWithOptionAndInABatch() {
		String id = newLeave("u_fin", "true");
		// The four-argument taskFinish returns text holding both the instance's currentState and
		// the server's returnStr, not the bare JSON answer; here the finisher is "someone" and the
		// call still succeeds.
		String answer = BPMService.taskFinish("someone", itemId("u_fin", id), "{\"reason\":\"ill\"}", id);
		assertTrue(answer, answer.contains("currentState=2"));
		assertTrue(answer, answer.contains("returnStr={\"result\":\"true\""));
		assertEquals("ill", JSON.parseObject(result(BPMService.queryProcessInsDetail("u_fin", id)))
				.getJSONObject("relativeData").getString("reason"));
		String id2 = newLeave("u_fin", "true");
		result(BPMService.taskFinish("u_fin", itemId("u_fin", id2)));
		result(BPMService.taskBatchFinish("boss", itemId("boss", id) + "," + itemId("boss", id2)));
		assertTrue(item("clerk", id) != null && item("clerk", id2) != null);
		result(BPMService.taskFinish("clerk", itemId("clerk", id)));
		assertEquals(7, state(id));
	}

	@Test
	public void workItemDetailPreviousAndNextActivities() {
		String id = newLeave("u_ai", "true");
		result(BPMService.taskFinish("u_ai", itemId("u_ai", id)));
		JSONObject detail = JSON.parseObject(result(BPMService.getTaskDetail("boss", itemId("boss", id))));
		assertEquals("approve", detail.getString("activityDefID"));
		String act = detail.getString("activityInstID");
		JSONArray previous = JSON.parseArray(result(BPMService.getTaskPreviousInstanceList("boss", act)));
		assertEquals("apply", previous.getJSONObject(0).getString("activityDefID"));
		JSONArray next = JSON.parseArray(result(BPMService.findNextActivityDef("boss", act)));
		assertEquals("archive", next.getJSONObject(0).getString("activityDefID"));
		// Two activity instances so far, apply and approve, because archive has not been reached.
		assertEquals(2, list(BPMService.getProcessActivityInstanceList("u_ai", id, 1, 10)).size());
	}

	@Test
	public void rollBackOneStepAndByPath() {
		String id = newLeave("u_back", "true");
		result(BPMService.taskFinish("u_back", itemId("u_back", id)));
		// The one-step reback from approve removes the approve items of both role members and
		// returns apply to the creator.
		result(BPMService.taskReback("boss", item("boss", id).getString("activityInstID")));
		assertNull(item("manager", id));
		assertEquals("apply", item("u_back", id).getString("activityDefID"));
		result(BPMService.taskFinish("u_back", itemId("u_back", id)));
		result(BPMService.taskFinish("boss", itemId("boss", id)));
		// The path form names the target activity, here jumping from archive straight back to
		// apply.
		result(BPMService.taskReback("clerk", item("clerk", id).getString("activityInstID"), "apply"));
		assertEquals("apply", item("u_back", id).getString("activityDefID"));
	}

	@Test
	public void participantsAndAppointingOne() {
		// With "false" the answer is the role itself; with "true" it is expanded to its persons,
		// manager and then boss.
		JSONArray role = JSON.parseArray(result(BPMService.getTaskParticipants("x", "leave", "approve", "false")));
		assertEquals("role", role.getJSONObject(0).getString("typeCode"));
		JSONArray persons = JSON.parseArray(result(BPMService.getTaskParticipants("x", "leave", "approve", "true")));
		assertEquals("[\"manager\",\"boss\"]", JSON.toJSONString(persons.stream().map(o -> ((JSONObject) o).get("id")).toArray()));
		String id = newLeave("u_appoint", "true");
		String workItem = itemId("u_appoint", id);
		// Appointing zhangsan for archive ahead of time sends archive to zhangsan instead of
		// clerk; the participant list is given as single-quoted JSON.
		result(BPMService.taskTargetParticipant("u_appoint", workItem, "archive", "[{'id':'zhangsan','typeCode':'person'}]"));
		result(BPMService.taskFinish("u_appoint", workItem));
		result(BPMService.taskFinish("boss", itemId("boss", id)));
		assertNull(item("clerk", id));
		assertEquals("archive", item("zhangsan", id).getString("activityDefID"));
	}

	@Test
	public void mainPrintsDemoUsersWorkList() {
		String id = newLeave("demo_user", "true");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints to System.out, so its output is captured here, and the original stream is
		// restored in finally even if main throws.
		System.setOut(new PrintStream(printed));
		try {
			BPMService.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		JSONArray items = list(printed.toString().trim());
		assertEquals(1, items.size());
		// main lists demo_user's work items, and only this test creates instances for demo_user,
		// hence exactly one item.
		assertEquals("demo_user", items.getJSONObject(0).getString("participant"));
		assertTrue(item("demo_user", id) != null);
	}

	@Test
	public void errorsComeBackAsTheServersAnswer() throws Exception {
		// An unknown instance ID comes back as success false with an errorMsg naming it, not as an
		// exception.
		JSONObject unknown = JSON.parseObject(BPMService.startProcessInstance("u_err", "999999"));
		assertFalse(unknown.getBooleanValue("success"));
		assertTrue(unknown.getString("errorMsg").contains("999999"));
		String id = newLeave("u_err", "true");
		// boss is not the participant of u_err's apply item, so finishing it is refused.
		assertFalse(JSON.parseObject(BPMService.taskFinish("boss", itemId("u_err", id))).getBooleanValue("success"));
		assertFalse(JSON.parseObject(BPMService.taskReback("u_err", item("u_err", id).getString("activityInstID")))
				.getBooleanValue("success"));
		// the state lookup after the finish fails: the answer has no currentState
		String answer = BPMService.taskFinish("u_err", itemId("u_err", id), "{}", "999999");
		assertTrue(answer, answer.contains("\"success\":true") && !answer.contains("currentState"));
		// no server: the call fails with the connection's error
		int port = server.getPort();
		server.stop();
		try {
			for (Runnable call : new Runnable[] { () -> BPMService.createProcessInstance("leave", "u_err", "n", "d", "true"),
					() -> BPMService.taskFinish("u_err", "1", "{}", id) }) {
				try {
					call.run();
					fail();
				} catch (RuntimeException expected) {
					// Without a server, the calls throw a RuntimeException whose cause is the
					// ConnectException.
					assertTrue(expected.getCause() instanceof ConnectException);
				}
			}
		} finally {
			// The server is restarted in finally, so later tests find one at the URL BPMService
			// already holds.
			server = newServer(port);
		}
	}
}
