/*
 * Stand-in for the BPM workflow server that 009_service's BPMService calls, a server that cannot
 * be had. It answers {bpm_uap.bpmUrl}<Manager>/<operation> (any path prefix; GET query or POST form)
 * for BPMPIManager, BPMQueryManager, BPMAIManager, BPMWorklistQueryManager, BPMWIManager,
 * BPMBAManager, BPMDQManager and BPMAAManager, with the parameters BPMService sends.
 * Process definitions, roles and tenants come from settings (bpm-standin.properties on the
 * classpath, or the file named as first argument); the process instances, activity instances and
 * work items that the calls create are kept in memory. Each request's currentUser must name a
 * tenant of the settings with its token. Answers are JSON: {"success":true,"result":"<JSON text>"}
 * (a list: {"total":n,"list":[...]}, total when pageCond's isCount is true), or an HTTP error with
 * {"success":false,"errorMsg":"..."}.
 * States: process instance 1 not started, 2 running, 3 suspended, 7 finished, 8 terminated;
 * activity instance and work item 10 waiting, 12 finished, 13 cancelled (rolled back, terminated,
 * or done by another participant). Listens on 127.0.0.1, port from -Dbpm.port or the setting "port".
 *   java -cp stubs/target/uap-stubs-1.0.0-SNAPSHOT.jar:$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar stubs.bpm.BpmStandInServer [settings.properties]
 */
package stubs.bpm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import stubs.StandInServer;

public class BpmStandInServer extends StandInServer {

	static final int NOT_STARTED = 1, RUNNING = 2, SUSPENDED = 3, FINISHED = 7, TERMINATED = 8;
	static final int WAITING = 10, DONE = 12, CANCELLED = 13;

	/** A refused call: HTTP status and message. */
	static class Refusal extends RuntimeException {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Map<String, JSONObject> processes = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> activities = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> workItems = new LinkedHashMap<String, JSONObject>();
	private long lastId = 100;

	public BpmStandInServer(Properties settings) {
		super(settings);
	}

	public static void main(String[] args) throws IOException {
		run(args, "/bpm-standin.properties", "bpm.port", "8766", "BPM workflow stand-in", BpmStandInServer::new);
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			String[] parts = ex.getRequestURI().getPath().split("/");
			String op = parts.length < 2 ? "" : parts[parts.length - 2] + "/" + parts[parts.length - 1];
			Map<String, String> p = params(ex);
			Object result;
			synchronized (this) {
				result = call(op, p, user(p.get("currentUser")));
			}
			JSONObject answer = new JSONObject();
			answer.put("success", true);
			answer.put("result", JSON.toJSONString(result));
			body = answer.toJSONString();
		} catch (RuntimeException e) {
			status = e instanceof Refusal ? ((Refusal) e).status : 500;
			JSONObject answer = new JSONObject();
			answer.put("success", false);
			answer.put("errorMsg", String.valueOf(e.getMessage()));
			body = answer.toJSONString();
		}
		send(ex, status, "application/json; charset=UTF-8", body);
	}

	/** The currentUser's ID, once its tenant and token are known. */
	private String user(String currentUser) {
		JSONObject u = currentUser == null ? null : JSON.parseObject(currentUser);
		String token = u == null || u.getString("tenantID") == null ? null
				: settings.getProperty("tenant." + u.getString("tenantID"));
		if (token == null || !token.equals(u.getString("tenantToken")) || u.getString("currentUserID") == null) {
			throw new Refusal(401, "unknown tenant or token, or no currentUserID");
		}
		return u.getString("currentUserID");
	}

	private Object call(String op, Map<String, String> p, String user) {
		switch (op) {
		case "BPMPIManager/createProcessInstance":
		case "BPMPIManager/createProcessInstWithOption": {
			String def = p.get("processDefName");
			if (def == null || settings.getProperty("process." + def) == null) {
				throw new Refusal(404, "no process definition " + def);
			}
			JSONObject inst = entity("processInstID", processes);
			inst.put("processInstName", p.get("processInstName"));
			inst.put("processInstDesc", p.get("processInstDesc"));
			inst.put("processDefID", def);
			inst.put("processDefName", def);
			inst.put("processChName", settings.getProperty("process." + def));
			inst.put("creator", user);
			inst.put("agentFrom", user);
			inst.put("currentState", NOT_STARTED);
			inst.put("appointedParticipants", new JSONObject());
			JSONObject option = JSON.parseObject(p.get("option"));
			inst.put("relativeData", option == null || option.get("relativeData") == null ? new JSONObject()
					: option.getJSONObject("relativeData"));
			if ("true".equals(p.get("isStart"))) {
				start(inst);
				if (option != null && "true".equals(option.getString("finishFirstWorkItem"))) {
					finish(firstWaiting(inst), user, true, null);
				}
			}
			return inst.get("processInstID");
		}
		case "BPMPIManager/startProcessInstance":
			start(inState(find(processes, p.get("processInstID"), "process instance"), NOT_STARTED));
			return true;
		case "BPMPIManager/suspendProcessInstance":
			inState(find(processes, p.get("processInstID"), "process instance"), RUNNING).put("currentState", SUSPENDED);
			return true;
		case "BPMPIManager/resumeProcessInstance":
			inState(find(processes, p.get("processInstID"), "process instance"), SUSPENDED).put("currentState", RUNNING);
			return true;
		case "BPMPIManager/terminateProcessInstance": {
			JSONObject inst = inState(find(processes, p.get("processInstID"), "process instance"), NOT_STARTED, RUNNING,
					SUSPENDED);
			for (JSONObject act : select(activities, "processInstID", inst.get("processInstID"))) {
				cancel(act);
			}
			end(inst, TERMINATED);
			return true;
		}
		case "BPMPIManager/queryProcessInstDetail":
			return find(processes, p.get("processInstID"), "process instance");
		case "BPMQueryManager/queryProcesses": {
			List<JSONObject> defs = new ArrayList<JSONObject>();
			for (String name : new TreeSet<String>(settings.stringPropertyNames())) {
				if (name.matches("process\\.[^.]+")) {
					String def = name.substring("process.".length());
					JSONObject d = new JSONObject();
					d.put("processDefID", def);
					d.put("processDefName", def);
					d.put("processChName", settings.getProperty(name));
					d.put("agentFrom", settings.getProperty(name + ".agentFrom", ""));
					d.put("activities", activityDefs(def));
					defs.add(d);
				}
			}
			return page(matching(defs, p.get("criteria")), p.get("pageCond"));
		}
		case "BPMQueryManager/queryProcessInstances":
			return page(matching(new ArrayList<JSONObject>(processes.values()), p.get("criteria")), p.get("pageCond"));
		case "BPMAIManager/queryActivityInstsByProcessInstID":
			return page(select(activities, "processInstID",
					find(processes, p.get("processInstID"), "process instance").get("processInstID")), p.get("pageCond"));
		case "BPMAIManager/queryPreviousActivityInstances": {
			JSONObject act = find(activities, p.get("activityInstID"), "activity instance");
			List<JSONObject> previous = new ArrayList<JSONObject>();
			if (act.get("previousActInstID") != null) {
				previous.add(activities.get(act.getString("previousActInstID")));
			}
			return previous;
		}
		case "BPMAIManager/findNextActivityDef": {
			JSONObject act = find(activities, p.get("actInstID"), "activity instance");
			String def = processes.get(act.getString("processInstID")).getString("processDefName");
			String next = next(def, act.getString("activityDefID"));
			List<JSONObject> defs = new ArrayList<JSONObject>();
			if (next != null) {
				JSONObject d = new JSONObject();
				d.put("processDefID", def);
				d.put("activityDefID", next);
				d.put("participants", participants(def, next, false));
				defs.add(d);
			}
			return defs;
		}
		case "BPMWorklistQueryManager/queryPersonWorkItems":
		case "BPMWorklistQueryManager/queryPersonFinishedWorkItems": {
			int state = op.endsWith("FinishedWorkItems") ? DONE : WAITING;
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject item : select(workItems, "participant", p.get("personID"))) {
				if (item.getIntValue("currentState") == state) {
					items.add(item);
				}
			}
			return page(items, p.get("pageCond"));
		}
		case "BPMWIManager/finishWorkItem":
			finish(find(workItems, p.get("workItemID"), "work item"), user, true, null);
			return true;
		case "BPMWIManager/finishWorkItemWithOption": {
			JSONObject option = JSON.parseObject(p.get("option"));
			JSONObject item = find(workItems, p.get("workItemID"), "work item");
			boolean check = option == null || !Boolean.FALSE.equals(option.getBoolean("checkPermission"));
			finish(item, user, check, option == null ? null : option.getJSONObject("relativeData"));
			return true;
		}
		case "BPMWIManager/finishWorkItemBatch": {
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (String id : String.valueOf(p.get("workItemIDArr")).replaceAll("[\\[\\]\"' ]", "").split(",")) {
				items.add(find(workItems, id, "work item"));
			}
			for (JSONObject item : items) {
				finish(item, user, true, null);
			}
			return true;
		}
		case "BPMWIManager/queryWorkItemDetail":
			return find(workItems, p.get("workItemID"), "work item");
		case "BPMBAManager/backActivity":
			return back(find(activities, p.get("currentActInstID"), "activity instance"), p.get("rollBackStrategy"),
					p.get("destActDefID"));
		case "BPMDQManager/getActivityParticipants":
			if (!activityDefs(p.get("processDefID")).contains(p.get("activityDefID"))) {
				throw new Refusal(404, "no activity " + p.get("activityDefID") + " in " + p.get("processDefID"));
			}
			return participants(p.get("processDefID"), p.get("activityDefID"), "true".equals(p.get("flatToLeaf")));
		case "BPMAAManager/appointActivityParticipant": {
			JSONObject item = inState(find(workItems, p.get("workItemID"), "work item"), WAITING);
			JSONObject inst = processes.get(item.getString("processInstID"));
			if (!activityDefs(inst.getString("processDefName")).contains(p.get("activityDefID"))) {
				throw new Refusal(404, "no activity " + p.get("activityDefID"));
			}
			List<String> persons = new ArrayList<String>();
			String given = String.valueOf(p.get("participants")).trim();
			for (Object o : given.startsWith("[") ? JSON.parseArray(given) : Arrays.asList(given.split(","))) {
				persons.add(o instanceof JSONObject ? ((JSONObject) o).getString("id") : String.valueOf(o).trim());
			}
			inst.getJSONObject("appointedParticipants").put(p.get("activityDefID"), persons);
			return true;
		}
		default:
			throw new Refusal(404, "no operation " + op);
		}
	}

	private JSONObject entity(String idName, Map<String, JSONObject> store) {
		JSONObject e = new JSONObject(true);
		long id = ++lastId;
		e.put(idName, id);
		e.put("createTime", System.currentTimeMillis());
		store.put(String.valueOf(id), e);
		return e;
	}

	private static JSONObject find(Map<String, JSONObject> store, String id, String what) {
		JSONObject e = id == null ? null : store.get(id.trim());
		if (e == null) {
			throw new Refusal(404, "no " + what + " " + id);
		}
		return e;
	}

	private static JSONObject inState(JSONObject e, int... states) {
		for (int s : states) {
			if (e.getIntValue("currentState") == s) {
				return e;
			}
		}
		throw new Refusal(409, "state " + e.get("currentState") + " does not allow this");
	}

	private static List<JSONObject> select(Map<String, JSONObject> store, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : store.values()) {
			if (String.valueOf(value).equals(e.getString(field))) {
				found.add(e);
			}
		}
		return found;
	}

	private List<String> activityDefs(String def) {
		String list = settings.getProperty("process." + def + ".activities");
		return list == null ? new ArrayList<String>() : Arrays.asList(list.split("\\s*,\\s*"));
	}

	private String next(String def, String activityDefID) {
		List<String> defs = activityDefs(def);
		int i = defs.indexOf(activityDefID);
		return i + 1 < defs.size() ? defs.get(i + 1) : null;
	}

	/** The participants of an activity: [{id, typeCode}], roles as persons when flatToLeaf. */
	private List<JSONObject> participants(String def, String activityDefID, boolean flatToLeaf) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String given = settings.getProperty("process." + def + "." + activityDefID, "");
		for (String part : given.split("\\s*,\\s*")) {
			if (part.isEmpty()) {
				continue;
			}
			boolean role = part.startsWith("role:");
			String[] ids = role && flatToLeaf ? settings.getProperty("role." + part.substring(5), "").split("\\s*,\\s*")
					: new String[] { role ? part.substring(5) : part };
			for (String id : ids) {
				JSONObject o = new JSONObject(true);
				o.put("id", id);
				o.put("typeCode", role && !flatToLeaf ? "role" : "person");
				list.add(o);
			}
		}
		return list;
	}

	private void start(JSONObject inst) {
		inst.put("currentState", RUNNING);
		String def = inst.getString("processDefName");
		newActivity(inst, activityDefs(def).get(0), null);
	}

	/** An activity instance with one waiting work item for each of its persons. */
	private long newActivity(JSONObject inst, String activityDefID, Object previousActInstID) {
		JSONObject act = entity("activityInstID", activities);
		act.put("activityDefID", activityDefID);
		act.put("activityInstName", activityDefID);
		act.put("processInstID", inst.get("processInstID"));
		act.put("currentState", WAITING);
		act.put("previousActInstID", previousActInstID);
		List<String> persons = new ArrayList<String>();
		JSONArray appointed = inst.getJSONObject("appointedParticipants").getJSONArray(activityDefID);
		if (appointed != null) {
			persons.addAll(appointed.toJavaList(String.class));
		} else {
			for (JSONObject o : participants(inst.getString("processDefName"), activityDefID, true)) {
				persons.add(o.getString("id"));
			}
		}
		if (persons.isEmpty()) {
			persons.add(inst.getString("creator"));
		}
		for (String person : persons) {
			JSONObject item = entity("workItemID", workItems);
			item.put("workItemName", activityDefID);
			item.put("activityInstID", act.get("activityInstID"));
			item.put("activityDefID", activityDefID);
			item.put("processInstID", inst.get("processInstID"));
			item.put("processInstName", inst.get("processInstName"));
			item.put("processDefID", inst.get("processDefID"));
			item.put("processDefName", inst.get("processDefName"));
			item.put("participant", person);
			item.put("currentState", WAITING);
		}
		return act.getLongValue("activityInstID");
	}

	private JSONObject firstWaiting(JSONObject inst) {
		for (JSONObject item : select(workItems, "processInstID", inst.get("processInstID"))) {
			if (item.getIntValue("currentState") == WAITING) {
				return item;
			}
		}
		throw new Refusal(409, "no waiting work item");
	}

	/** Finishes a work item: its activity is done and the next one (or the end) follows. */
	private void finish(JSONObject item, String user, boolean checkPermission, JSONObject relativeData) {
		inState(item, WAITING);
		JSONObject inst = inState(processes.get(item.getString("processInstID")), RUNNING);
		if (checkPermission && !item.getString("participant").equals(user)) {
			throw new Refusal(403, "work item " + item.get("workItemID") + " is not " + user + "'s");
		}
		if (relativeData != null) {
			inst.getJSONObject("relativeData").putAll(relativeData);
		}
		end(item, DONE);
		JSONObject act = activities.get(item.getString("activityInstID"));
		end(act, DONE);
		cancel(act);
		String next = next(inst.getString("processDefName"), act.getString("activityDefID"));
		if (next == null) {
			end(inst, FINISHED);
		} else {
			newActivity(inst, next, act.get("activityInstID"));
		}
	}

	/** Rolls a waiting activity back to the previous one (one_step) or to an activity passed before (path). */
	private long back(JSONObject act, String strategy, String destActDefID) {
		JSONObject inst = inState(processes.get(act.getString("processInstID")), RUNNING);
		inState(act, WAITING);
		String dest = null;
		if ("one_step".equals(strategy) && act.get("previousActInstID") != null) {
			dest = activities.get(act.getString("previousActInstID")).getString("activityDefID");
		} else if ("path".equals(strategy)) {
			for (JSONObject passed : select(activities, "processInstID", inst.get("processInstID"))) {
				if (passed.getIntValue("currentState") == DONE && passed.getString("activityDefID").equals(destActDefID)) {
					dest = destActDefID;
				}
			}
		}
		if (dest == null) {
			throw new Refusal(409, "cannot roll back activity instance " + act.get("activityInstID") + " by "
					+ strategy + " to " + destActDefID);
		}
		cancel(act);
		return newActivity(inst, dest, act.get("activityInstID"));
	}

	/** Cancels the waiting work items (and, if waiting, the activity instance itself). */
	private void cancel(JSONObject act) {
		for (JSONObject item : select(workItems, "activityInstID", act.get("activityInstID"))) {
			if (item.getIntValue("currentState") == WAITING) {
				end(item, CANCELLED);
			}
		}
		if (act.getIntValue("currentState") == WAITING) {
			end(act, CANCELLED);
		}
	}

	private static void end(JSONObject e, int state) {
		e.put("currentState", state);
		e.put("endTime", System.currentTimeMillis());
	}

	/** Keeps the entities whose fields hold the criteria's /_and[..]/_expr[..]/<field> values. */
	private static List<JSONObject> matching(List<JSONObject> all, String criteria) {
		JSONObject c = criteria == null ? new JSONObject() : JSON.parseObject(criteria);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : all) {
			boolean match = true;
			for (Map.Entry<String, Object> expr : c.entrySet()) {
				if (expr.getKey().startsWith("/")) {
					String field = expr.getKey().substring(expr.getKey().lastIndexOf('/') + 1);
					match &= Arrays.asList(String.valueOf(e.get(field)).split("\\s*,\\s*"))
							.contains(String.valueOf(expr.getValue()));
				}
			}
			if (match) {
				found.add(e);
			}
		}
		return found;
	}

	private static JSONObject page(List<JSONObject> all, String pageCond) {
		JSONObject pc = pageCond == null ? new JSONObject() : JSON.parseObject(pageCond);
		int begin = Math.min(all.size(), pc.getIntValue("begin"));
		int length = pc.get("length") == null ? all.size() : pc.getIntValue("length");
		JSONObject page = new JSONObject(true);
		if ("true".equals(pc.getString("isCount"))) {
			page.put("total", all.size());
		}
		page.put("list", all.subList(begin, Math.min(all.size(), begin + length)));
		return page;
	}
}
