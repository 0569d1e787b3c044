/*
 * Wraps workflow-server operations in static methods that each build a parameter map, append an
 * endpoint path to a configured base URL, and return the returnStr entry of the map that
 * CamundaServiceUtils hands back. Every method first fills a new CurrentUser with the configured
 * tenant ID and token plus the caller's user ID, which serves as both ID and name. It serializes
 * that user with fastjson, swaps double quotes for single, and stores the result under
 * currentUser. Methods whose names start with get, query or find call doGet, and the rest call
 * doPost; a failure in either is rethrown as a RuntimeException naming the URL, except in the
 * optional-data taskFinish. The only shared state is the three settings read once when the class
 * is loaded. The one method that chains calls is the optional-data taskFinish, which asks
 * queryProcessInsDetail for the process state after the finish call returns.
 */
package com.evtevia.uap.bpm.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtevia.uap.utils.prop.LoadPropertiesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * CAMUNDA接口服务
 */
public class BPMService {
	//配置文件中的相关配置
	static Properties pt=LoadPropertiesUtil.getProperties("application.properties");
	/**
	 * Read once during class initialization from application.properties; if the key
	 * bpm_uap.bpmTenantId is absent, getProperty yields null and every CurrentUser built below
	 * gets a null tenant ID.
	 */
	private static String BPM_TENANT_ID=pt.getProperty("bpm_uap.bpmTenantId");
	/**
	 * Copied into every CurrentUser, so it goes out inside the currentUser parameter of each
	 * request rather than as a separate parameter.
	 */
	private static String BPM_TENANT_TOKEN=pt.getProperty("bpm_uap.bpmTenantToken");
 
	/**
	 * Endpoint paths are appended by plain concatenation with no separator added, so this base
	 * must already end with one; a base ending in /api/ turns BPM_PROCESS_CREATE_URL into
	 * /api/BPMPIManager/createProcessInstance. If the key is missing, Java concatenation produces
	 * a URL that starts with the text null.
	 */
	private static String BPM_URL = pt.getProperty("bpm_uap.bpmUrl");
	//BPM服务中相关的URL地址
	private static final String BPM_PROCESS_CREATE_URL = "BPMPIManager/createProcessInstance";
	//processDefName, processInstName, processInstDesc, isStart


	private static final String BPM_PROCESS_WITH_OPTION_CREATE_URL = "BPMPIManager/createProcessInstWithOption";
    //processDefName, processInstName, processInstDesc, option, isStart
	
	private static final String BPM_PROCESS_START_URL = "BPMPIManager/startProcessInstance";
	//启动流程
	//"processInstID"
	 
	private static final String BPM_PROCESS_QUERY_URL = "BPMQueryManager/queryProcesses";
	//获取流程管理列表
//	criteria
//	/_and[1]/_expr[1]/agentFrom
//	pageCond
//	isCount

	private static final String BPM_PROCESS_INSTANCE_QUERY_URL = "BPMQueryManager/queryProcessInstances";
	//获取流程实例列表
//	criteria
//	/_and[1]/_expr[1]/agentFrom
//	pageCond
//	isCount
	
	private static final String BMP_PROCESS_INSTANCE_ACTIVITY_QUERY_URL = "BPMAIManager/queryActivityInstsByProcessInstID";
 	//根据流程实例ID查询活动实例列表
//	processInstID
//	pageCond
	
	private static final String BPM_TASK_WORKITEM_QUERY_URL="BPMWorklistQueryManager/queryPersonWorkItems";
 	//获取任务列表
//	personID
//	permission
//	scope
//	pageCond
	
	private static final String BPM_TASK_FINISHED_WORKITEM_QUERY_URL = "BPMWorklistQueryManager/queryPersonFinishedWorkItems";
	//获取已完成任务列表
//	personID
//	scope
//	/_entity (可选)
//	/_and[1]/_expr[1]/processInstID (可选)
//	/_and[1]/_expr[1]/priMask (可选)
//	/_and[1]/_expr[1]/subMask (可选)
//	/_and[1]/_expr[1]/stateMask (可选)
//	/_and[1]/_expr[1]/timeoutMask (可选)
//	/_and[1]/_expr[1]/titleMask (可选)
//	includeHistory (可选)
//	pageCond (可选)
//	isCount 
	
	private static final String BPM_TASK_WORKITEM_FINIST_DATA_URL = "BPMWIManager/finishWorkItemWithOption";
	//完成任务(携带参数)
//	workItemID
//	option
	
	private static final String BPM_TASK_WORKITEM_FINIST_URL = "BPMWIManager/finishWorkItem";
	//完成任务
//	workItemID
	
	private static final String BPM_TASK_BATCH_WORKITEM_FINIST_URL = "BPMWIManager/finishWorkItemBatch";
	//批量完成任务
//	workItemIDArr
	
	private static final String BPM_TASK_WORKITEM_DETAIL_URL = "BPMWIManager/queryWorkItemDetail";
	//获取任务详细信息
//	workItemID
	
	private static final String BPM_TASK_WORKITEM_PREVIOUS_INSTANCE_URL = "BPMAIManager/queryPreviousActivityInstances";
	//根据当前任务获取其上一待办
//	activityInstID
	
	private static final String BPM_TASK_WORKITEM_BACK_URL = "BPMBAManager/backActivity";
	//退回待办
//	currentActInstID
//	destActDefID
//	rollBackStrategy（one_step或path）
	
	private static final String BPM_TASK_WORKITEM_PARTICIPANTS_URL = "BPMDQManager/getActivityParticipants";
	//获取任务的办理人列表
//	processDefID
//	activityDefID
//	flatToLeaf
	
	private static final String BPM_TASK_WORKITEM_TO_PARTICIPANT_URL = "BPMAAManager/appointActivityParticipant";
	//指定待办到相关人
//	workItemID
//	activityDefID
//	participants
	
	private static final String BPM_TASK_PROCESSINST_DETAILS_URL = "BPMPIManager/queryProcessInstDetail";
	//获取当前实例的状态
//	processInstID
	
	private static final String BPM_PROCESS_INSTANCE_PAUSE_URL = "BPMPIManager/suspendProcessInstance";
	//暂停流程实例
//	processInstID
	
	private static final String BPM_PROCESS_INSTANCE_RESUME_URL = "BPMPIManager/resumeProcessInstance";
	//恢复流程实例
//	processInstID
	
	private static final String BPM_PROCESS_INSTANCE_TERMINATE = "BPMPIManager/terminateProcessInstance";
	//终止流程实例
//	processInstID
	
	private static final String BPM_PROCESS_FIND_NEXT_ACTIVITYDEF = "BPMAIManager/findNextActivityDef";
	//获取下一节点信息
//	actInstID 不能为空  
	

	   
	public static void main(String[] args) {
		//获取任务列表
		System.out.println(BPMService.getTasksList("demo_user", 1, 5));
	}

	/**
	 * 新建流程实例
	 * @param processDefName 流程定义
	 * @param userId 用户ID
	 * @param processInstName 流程实例名字
	 * @param processInstDesc 流程实例描述
	 * @param isStart true\false
	 * @return
	 */
	public static String createProcessInstance(String processDefName, String userId, String processInstName,
			String processInstDesc, String isStart) {
		String urlStr = BPM_URL + BPM_PROCESS_CREATE_URL;
		// Raw map from parameter names to values; every value this class puts in it is a String,
		// including the JSON-like texts built below.
		Map paramMap = new HashMap();
		// The same user ID fills both the ID and the name of the CurrentUser, while tenant ID and
		// token come from the static settings; all other methods repeat this exact setup.
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		// fastjson turns the user into JSON text, and every double quote is then replaced by a
		// single quote, so {"x":"y"} is sent as {'x':'y'}; a double quote inside the user ID is
		// converted the same way. The criteria and pageCond texts in the query methods use the
		// same single-quoted form.
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("processDefName", processDefName);
		paramMap.put("processInstName", processInstName);
		paramMap.put("processInstDesc", processInstDesc);
		// isStart travels as text, so callers pass the strings true or false, not a boolean.
		paramMap.put("isStart", isStart);

		// Stays null only if the helper throws, and the catch then rethrows, so the cast at the
		// return runs only after the helper has returned.
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			// The original exception is kept as the cause and the failing URL goes into the
			// message; being unchecked, it lets callers skip declaring the helper's exceptions.
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		// A missing returnStr entry gives null, and an entry of another type fails this cast with
		// ClassCastException.
		return (String) retMap.get("returnStr");
	}

	/**
	 * 携带参数新建流程实例
	 * @param processDefName 流程定义key
	 * @param userId 当前登录用户ID
	 * @param processInstName 流程实例名字
	 * @param processInstDesc 流程描述
	 * @param option 入参 json格式
	 * @param isStart true\false
	 * @return
	 */
	public static String createProcessInstanceWithOption(String processDefName, String userId, String processInstName,
			String processInstDesc, String option, String isStart) {
		String urlStr = BPM_URL + BPM_PROCESS_WITH_OPTION_CREATE_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("processDefName", processDefName);
		paramMap.put("processInstName", processInstName);
		paramMap.put("processInstDesc", processInstDesc);
		paramMap.put("isStart", isStart);
		// option is inserted unquoted as the value of relativeData, so it must already be JSON
		// text. For example, option {"amount":5} becomes
		// {"relativeData":{"amount":5},"finishFirstWorkItem":"true"}, which keeps its double
		// quotes, unlike currentUser. A null option gives relativeData:null, because StringBuilder
		// appends the text null. finishFirstWorkItem is sent as the string true whatever isStart
		// is.
		paramMap.put("option", new StringBuilder("{\"relativeData\":").append(option)
				.append(",\"finishFirstWorkItem\":\"true\"}").toString());
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/***
	 * 获取流程管理列表
	 * @param userId 用户ID
	 * @param page 当前页
	 * @param pageSize 查询条数
	 */
	public static String getProcessList(String userId, int page, int pageSize) {
		String urlStr = BPM_URL + BPM_PROCESS_QUERY_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// The criteria text names entity com.eos.workflow.data.WFProcessDefine and filters
		// agentFrom by the user ID; for user u1 it reads
		// {'_entity':'com.eos.workflow.data.WFProcessDefine','/_and[1]/_expr[1]/agentFrom':'u1'}.
		paramMap.put("criteria",
				new StringBuilder().append("{'_entity':'com.eos.workflow.data.WFProcessDefine'")
						.append(",'/_and[1]/_expr[1]/agentFrom':'").append(userId).append("'}").toString());
		// The page window begins at (page - 1) * pageSize, and pageSize sets its length. For example,
		// page 2 of pageSize 5 gives {'begin':'5','length':'5','isCount':'true'}. isCount asks the
		// server to include a total count.
		paramMap.put("pageCond",
				new StringBuilder().append("{'begin':'").append((page - 1) * pageSize).append("','length':'").append(pageSize)
						.append("','isCount':'true'}").toString());
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/***
	 * 根据流程实例ID查询活动实例列表
	 * @param userId 用户ID
	 * @param processInstId 流程实例ID
	 * @param page 当前页
	 * @param pageSize 查询条数
	 */
	public static String getProcessActivityInstanceList(String userId, String processInstId, int page, int pageSize) {
		// Unlike the list queries around it, this sends no criteria, only the instance ID and a
		// page window.
		String urlStr = BPM_URL + BMP_PROCESS_INSTANCE_ACTIVITY_QUERY_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("processInstID", processInstId);
		// Page counts from 1, so page 1 starts at begin 0; page 0 with pageSize 10 would send
		// begin -10, since the value is computed and sent without a range check.
		paramMap.put("pageCond",
				new StringBuilder().append("{'begin':'").append((page - 1) * pageSize).append("','length':'").append(pageSize)
						.append("','isCount':'true'}").toString());
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 启动流程
	 * @param userId  用户ID
	 * @param processInstID 流程实例ID
	 * @return
	 */
	public static String startProcessInstance(String userId, String processInstID) {
		// Identifies the instance only by processInstID, whereas the create methods identify the
		// process by definition name; nothing beyond the user and that ID is sent.
		String urlStr = BPM_URL + BPM_PROCESS_START_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("processInstID", processInstID);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 获取任务列表
	 * @param userId 用户ID
	 * @param page 当前页
	 * @param pageSize 查询条数
	 * @return
	 */
	public static String getTasksList(String userId, int page, int pageSize) {
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_QUERY_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// personID repeats the requesting user's ID outside currentUser, so the list is for the
		// same user who makes the request; permission and scope are fixed to ALL and callers
		// cannot narrow them.
		paramMap.put("personID", userId);
		paramMap.put("permission", "ALL");
		paramMap.put("scope", "ALL");
		// For example, page 3 with pageSize 20 gives begin 40 and length 20.
		paramMap.put("pageCond",
				new StringBuilder().append("{'begin':'").append((page - 1) * pageSize).append("','length':'").append(pageSize)
						.append("','isCount':'true'}").toString());
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 获取流程实例列表
	 * @param userId 用户ID
	 * @param page 当前页
	 * @param pageSize 查询条数
	 * @return
	 */
	public static String getProcessInstanceList(String userId, int page, int pageSize) {
		String urlStr = BPM_URL + BPM_PROCESS_INSTANCE_QUERY_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Same criteria shape as getProcessList, but the entity is
		// com.eos.workflow.data.WFProcessInst, so the agentFrom filter applies to process
		// instances instead of definitions.
		paramMap.put("criteria",
				new StringBuilder().append("{'_entity':'com.eos.workflow.data.WFProcessInst'")
						.append(",'/_and[1]/_expr[1]/agentFrom':'").append(userId).append("'}").toString());
		paramMap.put("pageCond",
				new StringBuilder().append("{'begin':'").append((page - 1) * pageSize).append("','length':'").append(pageSize)
						.append("','isCount':'true'}").toString());
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 完成任务(携带参数)
	 * @param userId 用户ID
	 * @param workItemId 任务ID
	 * @param option 入参 json格式
	 * @param processInstId 流程实例ID
	 * @return
	 */
	public static String taskFinish(String userId, String workItemId, String option, String processInstId) {
		// Finishes the item through the with-option endpoint, then makes a second call for the
		// process detail so the reply can also carry the instance's current state.
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_FINIST_DATA_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		user.setCurrentUserName(userId);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("workItemID", workItemId);
		// option becomes relativeData, and checkPermission goes out as JSON false, not as a
		// string; for example, {"a":1} yields {"relativeData":{"a":1},"checkPermission":false}.
		paramMap.put("option", new StringBuilder().append("{\"relativeData\":").append(option)
				.append(",\"checkPermission\":false}").toString());
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
			// The detail request runs only after the finish call has returned, for the same user;
			// processInstId must name the instance to read.
			String queryProcessInsDetail = queryProcessInsDetail(userId, processInstId);
			// The reply is parsed in two steps: its result field is read as a string and parsed
			// again, and currentState is taken from that inner object. A missing reply, result or
			// currentState ends in an exception that lands in the catch below.
			JSONObject json = JSON.parseObject(queryProcessInsDetail);
			String result = json.getString("result");
			JSONObject resultObject = JSON.parseObject(result);
			String currentState = resultObject.get("currentState").toString();
			// currentState is added to the helper's own map, next to the entries it already holds.
			retMap.put("currentState", currentState);
		} catch (Exception e) {
			// If the finish call itself failed, retMap is still null and the error is rethrown; if
			// only the state lookup failed, the trace is printed and the finish result is returned
			// without currentState.
			e.printStackTrace();
			if (retMap == null) {
				throw new RuntimeException("BPM call failed: " + urlStr, e);
			}
		}
		// Unlike every other method, this returns the whole map through HashMap's toString, in
		// {key=value, ...} form, so returnStr and currentState reach the caller as entries of that
		// text, not as JSON.
		return retMap.toString();
	}

	/**
	 * 完成任务
	 * @param userId 用户ID
	 * @param workItemId 任务ID
	 * @return
	 */
	public static String taskFinish(String userId, String workItemId) {
		// Plain finish that sends only the work item ID, with no relativeData, no permission flag
		// and no follow-up state query, so its reply is just returnStr.
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_FINIST_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("workItemID", workItemId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 批量完成任务
	 * @param userId 用户ID
	 * @param workItemIds 多个任务ID
	 * @return
	 */
	public static String taskBatchFinish(String userId, String workItemIds) {
		String urlStr = BPM_URL + BPM_TASK_BATCH_WORKITEM_FINIST_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// The IDs travel as one string under workItemIDArr, passed unchanged; the caller must
		// already format them as the server expects, since nothing here splits or joins them.
		paramMap.put("workItemIDArr", workItemIds);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 获取已完成任务列表
	 * @param userId 用户ID
	 * @param page 当前页
	 * @param pageSize 查询条数
	 * @return
	 */
	public static String getTasksFinishedList(String userId, int page, int pageSize) {
		String urlStr = BPM_URL + BPM_TASK_FINISHED_WORKITEM_QUERY_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Same personID and scope as getTasksList, but with no permission value and with
		// includeHistory as the string true; none of the optional filters such as processInstID or
		// the masks are sent.
		paramMap.put("personID", userId);
		paramMap.put("scope", "ALL");
		paramMap.put("includeHistory", "true");
		paramMap.put("pageCond",
				new StringBuilder().append("{'begin':'").append((page - 1) * pageSize).append("','length':'").append(pageSize)
						.append("','isCount':'true'}").toString());
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 获取任务详细信息
	 * @param userId 用户ID
	 * @param workItemId 任务ID
	 * @return
	 */
	public static String getTaskDetail(String userId, String workItemId) {
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_DETAIL_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Looks up a single work item by ID, so no criteria or page window are sent.
		paramMap.put("workItemID", workItemId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 根据当前任务获取其上一待办
	 * @param userId 用户ID
	 * @param activityInstId 当前活动实例ID
	 * @return
	 */
	public static String getTaskPreviousInstanceList(String userId, String activityInstId) {
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_PREVIOUS_INSTANCE_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Keyed by activity instance ID, not by work item ID.
		paramMap.put("activityInstID", activityInstId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 退回待办
	 * @param userId 用户ID
	 * @param currentActInstId 当前活动实例ID
	 * @param destActDefId 目标活动定义ID
	 * @return
	 */
	public static String taskReback(String userId, String currentActInstId, String destActDefId) {
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_BACK_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("currentActInstID", currentActInstId);
		paramMap.put("destActDefID", destActDefId);
		// The path strategy goes with an explicit destination, where destActDefID names the
		// activity definition to return to.
		paramMap.put("rollBackStrategy", "path");
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 退回待办
	 * @param userId 用户ID
	 * @param currentActInstId 当前活动实例ID
	 * @return
	 */
	public static String taskReback(String userId, String currentActInstId) {
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_BACK_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("currentActInstID", currentActInstId);
		// one_step is sent without destActDefID, so no destination is named; the overload that
		// takes a destination uses path instead.
		paramMap.put("rollBackStrategy", "one_step");
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 获取任务的办理人列表
	 * @param userId 用户ID
	 * @param processDefId 流程定义ID
	 * @param activityDefId 活动定义ID
	 * @param flatToLeaf true\false
	 * @return
	 */
	public static String getTaskParticipants(String userId, String processDefId, String activityDefId,
			String flatToLeaf) {
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_PARTICIPANTS_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Takes definition IDs for both the process and the activity, not instance IDs; flatToLeaf
		// is passed as the text true or false.
		paramMap.put("processDefID", processDefId);
		paramMap.put("activityDefID", activityDefId);
		paramMap.put("flatToLeaf", flatToLeaf);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 指定待办到相关人
	 * @param userId 用户ID
	 * @param workItemID 任务ID
	 * @param activityDefID 活动定义ID
	 * @param participants 待办人
	 * @return
	 */
	public static String taskTargetParticipant(String userId, String workItemID, String activityDefID,
			String participants) {
		String urlStr = BPM_URL + BPM_TASK_WORKITEM_TO_PARTICIPANT_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("workItemID", workItemID);
		paramMap.put("activityDefID", activityDefID);
		// participants is passed unchanged as one string, so callers must serialize the list of
		// people themselves.
		paramMap.put("participants", participants);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 暂停流程实例
	 * @param userId 用户ID
	 * @param processInstId 流程实例ID
	 * @return
	 */
	public static String suspendProcessInstance(String userId, String processInstId) {
		String urlStr = BPM_URL + BPM_PROCESS_INSTANCE_PAUSE_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Sends only the instance ID; resumeProcessInstance and terminateProcessInstance post the
		// same shape, and only the endpoint path differs.
		paramMap.put("processInstID", processInstId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 恢复流程实例
	 * @param userId 用户ID
	 * @param processInstId 流程实例ID
	 * @return
	 */
	public static String resumeProcessInstance(String userId, String processInstId) {
		String urlStr = BPM_URL + BPM_PROCESS_INSTANCE_RESUME_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Same request as suspendProcessInstance, posted to the resume endpoint.
		paramMap.put("processInstID", processInstId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 终止流程实例
	 * @param userId 用户ID
	 * @param processInstId 流程实例ID
	 * @return
	 */
	public static String terminateProcessInstance(String userId, String processInstId) {
		String urlStr = BPM_URL + BPM_PROCESS_INSTANCE_TERMINATE;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// Same request as suspend and resume, posted to the terminate endpoint.
		paramMap.put("processInstID", processInstId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doPost(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}

	/**
	 * 获取流程实例当前节点状态
	 * @param userId 用户ID
	 * @param processInstId 流程实例ID
	 * @return
	 */
	public static String queryProcessInsDetail(String userId, String processInstId) {
		// The optional-data taskFinish calls this and expects its text to be JSON with a result
		// field whose value is itself JSON holding currentState, so changing what this returns
		// changes that method's reply.
		String urlStr = BPM_URL + BPM_TASK_PROCESSINST_DETAILS_URL;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		paramMap.put("processInstID", processInstId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}
	
	/**
	 * 获取下一节点信息
	 * @param userId 用户ID
	 * @param activityInstId 活动实例ID
	 * @return
	 */
	public static String findNextActivityDef(String userId, String activityInstId) {
		String urlStr = BPM_URL + BPM_PROCESS_FIND_NEXT_ACTIVITYDEF;
		Map paramMap = new HashMap();
		CurrentUser user = new CurrentUser();
		user.setTenantID(BPM_TENANT_ID);
		user.setCurrentUserID(userId);
		user.setCurrentUserName(userId);
		user.setTenantToken(BPM_TENANT_TOKEN);
		paramMap.put("currentUser", JSON.toJSONString(user).replace("\"", "'"));
		// This endpoint takes the activity instance ID under the key actInstID, while
		// getTaskPreviousInstanceList sends the same kind of ID as activityInstID.
		paramMap.put("actInstID", activityInstId);
		HashMap retMap = null;
		try {
			retMap = CamundaServiceUtils.doGet(urlStr, paramMap);
		} catch (Exception e) {
			throw new RuntimeException("BPM call failed: " + urlStr, e);
		}
		return (String) retMap.get("returnStr");
	}
}
