package com.evtevia.uap.lbss.service;

import com.evtevia.isc.core.orm.complex.FunctionTree;
import com.evtevia.isc.core.orm.identity.Department;
import com.evtevia.isc.core.orm.identity.User;
import com.evtevia.isc.core.orm.organization.BusinessOrganization;
import com.evtevia.isc.core.orm.organization.OrganizationNature;
import com.evtevia.isc.core.orm.resource.Function;
import com.evtevia.isc.core.orm.resource.PermissionObject;
import com.evtevia.isc.core.orm.role.OrganizationalRole;
import com.evtevia.isc.core.orm.role.Role;
import com.evtevia.isc.core.orm.role.RoleGroup;
import com.evtevia.isc.framework.common.entity.Paging;
import com.evtevia.uap.lbss.po.view.PubMenuSys;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method here works with the ISC model types (User, Department, Role, OrganizationalRole,
 * BusinessOrganization and so on), except the getFuncTree family, which returns PubMenuSys lists,
 * and getFuncTreeByRoleId, which returns a FunctionTree. Code that needs the PubUsers or PubRoles
 * views has to convert these results itself.
 */
public interface ILbssForISCClient {

	/**
	 * 验证登录名是否已存在
	 * @param userName 用户登录名
	 * @return 用户名是否已存在
	 * @throws Exception 异常
	 */
	public boolean verifyLoginName(String userName) throws Exception;

	/**
	 * 获取子部门信息,系统未分类
	 * @param organizationId 父组织机构id
	 * @param natureId 性质
	 * @return 部门对象集合
	 * @throws Exception 异常
	 */
	public List<Department> getSubDepartment(String organizationId,String natureId) throws Exception;

	/**
	 * 获取子部门信息
	 * @param organizationId 父组织机构id
	 * @param natureId 性质
	 * @param systemId 系统id
	 * @return 部门对象集合
	 * @throws Exception 异常
	 */
	public List<Department> getSubDepartment(String natureId, String organizationId, String systemId) throws Exception;

	/**
	 * 注册用户
	 * @param loginName 用户登陆名
	 * @param password 密码
	 * @param orgId 组织机构id
	 * @param userName 用户名
	 * @param domain 域
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	public List<User> registerUserInfo(String loginName, String password, String orgId,String userName, String domain) throws Exception;

	/**
	 * 根据用户ID获取用户信息
	 * @param userId 用户id
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	List<User> getUserByIds(String[] userId) throws Exception;

	/**
	 * 根据用户ID获取用户信息,系统未分类
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	public List<User> getUserByIds(String[] userId, String systemId) throws Exception ;

	/**
	 * 根据用户名获取用户信息
	 * @param userName 用户登陆名
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByLoginCode(String userName) throws Exception;

	/**
	 * 根据组织结构ID获取用户列表
	 * @param organizationId 组织机构id
	 * @param systemId 系统id
	 * @param conditions 排序类型
	 * @param fields 排序字段
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByOrg(String organizationId, String systemId,
			Map<String, String> conditions, String[] fields) throws Exception;

	/**
	 * 根据组织结构ID获取用户列表
	 * @param organizationId 组织机构id
	 * @param systemId 系统id
	 * @param conditions 排序类型
	 * @param fields 排序字段
	 * @param status 用户状态
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByOrg(String organizationId, String systemId,
			Map<String, String> conditions, String[] fields, String status) throws Exception;

	/**
	 * 根据组织角色ID获取用户列表
	 * @param roleId 角色id
	 * @param conditions 排序类型
	 * @param fields 排序字段
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByOrgRole(String roleId,
			Map<String, String> conditions, String[] fields) throws Exception;

	/**
	 * 根据组织角色ID获取用户列表,未分类
	 * @param roleId 角色id
	 * @param conditions 排序类型
	 * @param fields 排序字段
	 * @param systemId 系统id
	 * @return 用户对象集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByOrgRole(String roleId,
			Map<String, String> conditions, String[] fields, String systemId) throws Exception;

	/**
	 * 获取组织机构用户
	 * @param organizationId 组织机构id
	 * @param pageNo 页数
	 * @param pageSize 条数
	 * @param conditions 条件
	 * @param fields 显示字段
	 * @param isPaging 是否分页
	 * @return 分页对象
	 * @throws Exception 异常
	 */
	public Paging getUsers(String organizationId, int pageNo, int pageSize,
			Map<String, String> conditions, String[] fields, boolean isPaging) throws Exception;

	/**
	 * 获取组织机构用户
	 * @param organizationId 组织机构id
	 * @param pageNo 页数
	 * @param pageSize 条数
	 * @param conditions 条件
	 * @param fields 显示字段
	 * @param isPaging 是否分页
	 * @param systemId 系统id
	 * @return 分页对象
	 * @throws Exception 异常
	 */
	public Paging getUsers(String organizationId, int pageNo, int pageSize,
			Map<String, String> conditions, String[] fields, boolean isPaging,
			String systemId) throws Exception;

	/**
	 * 根据用户id获取组织角色
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @param conds 条件
	 * @return 组织角色对象集合
	 * @throws MalformedURLException 异常
	 * @throws Exception 异常
	 */
	public List<OrganizationalRole> getOrgRolesByUserId(String userId,
			String systemId, Map<String, String> conds)
			throws MalformedURLException, Exception;

	/**
	 * 获取所有角色
	 * @param roleId 角色id
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	public List<Role> getRoleByRoleId(String roleId) throws Exception;

	/**
	 * 根据角色名获取角色
	 * @param roleName 角色名称
	 * @param systemId 系统id
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	public List<Role> getRolesByRoleName(String roleName, String systemId) throws Exception;

	/**
	 * 获取所有角色
	 * @param userName 用户登陆名
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	public List<Role> getRoleByUserId(String userName) throws Exception;

	/**
	 * 获取所有角色
	 * @param roleName 角色名称
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	public List<Role> getRolesByRoleName(String roleName) throws Exception;

	/**
	 * 根据appid获取角色
	 * @param appId app的id
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	List<Map<String, Object>> getRolesByAPPID(String appId) throws Exception;

	/**
	 *  根据appid获取角色
	 * @param appId app的id
	 * @param systemId 系统id
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	List<Map<String, Object>> getRolesByAPPID(String appId, String systemId) throws Exception;

	/**
	 * 根据角色组id获取角色
	 * @param roleGroupId 角色组id
	 * @param systemId 系统id
	 * @param status 状态
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	List<Role> getRolesByRoleGroupID(String roleGroupId, String systemId, String status) throws Exception;

	/**
	 * 根据组织角色ID获取组织角色
	 * @param orgRoleId 组织角色id
	 * @return 组织角色对象集合
	 * @throws Exception 异常
	 */
	public List<OrganizationalRole> getOrgRolesByIds(String[] orgRoleId)
			throws Exception;

	/**
	 * 根据组织机构ID获取组织角色
	 * @param organizationId 组织机构id
	 * @param systemId 系统id
	 * @param conds 条件
	 * @param fields 显示字段
	 * @return 组织角色对象集合
	 * @throws Exception 异常
	 */
	public List<OrganizationalRole> getOrgRolesByBusiOrgId(String organizationId, String systemId,
			Map<String, String> conds, String[] fields) throws Exception;

	/**
	 * 根据角色id获取组织角色
	 * @param roleId 角色id
	 * @param conds 条件
	 * @param fields 显示字段
	 * @return 组织角色对象集合
	 * @throws Exception 异常
	 */
	public List<OrganizationalRole> getOrgRolesByRoleId(String roleId, Map<String, String> conds,
			String[] fields) throws Exception;

	/**
	 * 根据用户ID和系统ID获取功能树
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @param status 状态
	 * @return 功能树对象集合
	 * @throws Exception 异常
	 */
	public List<PubMenuSys> getFuncTree(String userId, String systemId, String status) throws Exception;

	/**
	 * 根据功能模块代码获取功能树
	 * @param moduleCode 功能模块代码
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @return 功能树对象集合
	 * @throws Exception 异常
	 */
	public List<PubMenuSys> getFuncTreeByModuleCode(String moduleCode,
			String userId, String systemId) throws Exception;

	/**
	 * 根据功能ID或页面代码查看功能权限列表
	 * @param funcId 功能id
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @return 功能树对象集合
	 * @throws Exception 异常
	 */
	public List<PubMenuSys> getFuncTreeByFuncId(String funcId, String userId,
			String systemId) throws Exception;

	/**
	 * 根据角色id获取权限
	 * @param roleId 角色id
	 * @param conds 条件
	 * @param fields 显示字段
	 * @return 权限对象集合
	 * @throws Exception 异常
	 */
	public List<Function> getFuncsByRoleId(String roleId,
			Map<String, String> conds, String[] fields) throws Exception;

	/**
	 * 根据角色id获取权限
	 * @param roleId 角色id
	 * @param conds 条件
	 * @param fields 显示字段
	 * @param systemId 系统id
	 * @return 权限对象集合
	 * @throws Exception 异常
	 */
	public List<Function> getFuncsByRoleId(String roleId,
			Map<String, String> conds, String[] fields, String systemId)
			throws Exception;

	/**
	 * 根据父节点id获取子权限集合
	 * @param parentId 父节点id
	 * @param systemId 系统id
	 * @param conds 条件
	 * @param fields 显示字段
	 * @return 权限对象集合
	 * @throws Exception 异常
	 */
	public List<Function> getFuncsByParentId(String parentId,
			String systemId, Map<String, String> conds, String[] fields)
			throws Exception;

	/**
	 * 根据功能id获取链接
	 * @param funcId 权限id
	 * @return 地址
	 * @throws Exception 异常
	 */
	public List<String> getDeployUrlByFuncId(String funcId) throws Exception;

	/**
	 * 根据用户id获取子机构
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @return 组织机构信息
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getBusiOrgByUserId(String userId,
			String systemId) throws Exception;

	/**
	 * 根据父组织机构获取子组织机构属性
	 * @param organizationId 组织机构id
	 * @param whereInfo 条件
	 * @param fields 显示字段
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getChildOrgsBySystemId(
			String organizationId,
			Map<String, Object> whereInfo, String[] fields) throws Exception;

	/**
	 * 根据父组织机构获取子组织机构属性
	 * @param organizationId 组织机构id
	 * @param whereInfo 条件
	 * @param fields 显示字段
	 * @param status 组织机构的状态(1为启用，2为停用，3为删除)
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getChildOrgsBySystemId(
			String organizationId,
			Map<String, Object> whereInfo, String[] fields, String status)
			throws Exception;

	/**
	 * 根据父组织id获取子组织
	 * @param organizationId 组织机构id
	 * @param conditions 条件
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getChildBusiOrgsById(String organizationId,
			Map<String, Object> conditions) throws Exception;

	/**
	 * 根据父组织id获取子组织
	 * @param organizationId 组织机构id
	 * @param conditions 条件
	 * @param systemId 系统id
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getChildBusiOrgsById(String organizationId,Map<String, Object> conditions, String systemId) throws Exception;

	/**
	 * 获取组织机构从根节点到本层级的路径
	 * @param organizationId 组织机构id
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getOrgPathByOrgId(String organizationId) throws Exception;

	/**
	 * 根据组织机构ID获取组织机构属性
	 * @param organizationId 组织机构id
	 * @param whereInfo1 条件
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<OrganizationNature> getOrgProperty(
			String organizationId, Map<String, Object> whereInfo1)
			throws Exception;

	/**
	 * 根据组织机构ID获取组织机构属性
	 * @param organizationId 组织机构id
	 * @param whereInfo1 条件
	 * @param systemId 系统id
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<OrganizationNature> getOrgProperty(
			String organizationId, Map<String, Object> whereInfo1, String systemId)
			throws Exception;

	/**
	 * 根据名称获取性质的id
	 * @param propertyName 性质名称
	 * @return 性质的id
	 * @throws Exception 异常
	 */
	public String getOrgPropertyIdByName(String propertyName) throws Exception;

	/**
	 * 根据角色id获取功能树
	 * @param roleId 角色id
	 * @return 功能树信息
	 * @throws Exception 异常
	 */
	public FunctionTree getFuncTreeByRoleId(String roleId) throws Exception;

	/**
	 * 根据用户ID获取角色
	 * @param userName 用户登陆名
	 * @param systemId 系统id
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	public List<Role> getRoleByUserId(String userName, String systemId) throws Exception;

	/**
	 * 根据用户ID获取角色
	 * @param userName 用户登陆名
	 * @param systemId 系统id
	 * @param status 状态
	 * @return 角色对象集合
	 * @throws Exception 异常
	 */
	public List<Role> getRoleByUserId(String userName, String systemId, String status) throws Exception;

	/**
	 * 获取组织机构
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getOrgnization() throws Exception;

	/**
	 * 根据用户ID获取功能和页面按钮
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @return List<PermissionObject> 用户的功能和按钮权限集合
	 * @throws Exception 异常
	 */
	public List<PermissionObject> getPermissinObjects(String userId, String systemId) throws Exception;

	/**
	 * 根据用户ID获取功能和页面按钮
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @param status 状态
	 * @return List<PermissionObject> 用户的功能和按钮权限集合
	 * @throws Exception 异常
	 */
	public List<PermissionObject> getPermissinObjects(String userId, String systemId, String status) throws Exception;

	/**
	 * 根据组织角色ID获取组织机构从根节点到本层级的路径
	 * @param orgRoleId 组织角色id
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */

	public List<BusinessOrganization> getOrgRolePathByOrgRoleId(String orgRoleId)
			throws Exception;

	/**
	 * 根据组织结构ID获取组织机构信息
	 * @param organizationIds 组织机构id
	 * @return 组织机构信息集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getBusiOrgsByIds(String[] organizationIds)
			throws Exception;

	/**
	 * 根据组织结构ID获取组织机构信息
	 * @param organizationIds 组织机构id
	 * @param systemId 系统id
	 * @return 组织机构集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getBusiOrgsByIds(String[] organizationIds, String systemId)
			throws Exception;

	/**
	 * 根据角色的Id获取这个角色下的用户
	 * @param roleId 角色id
	 * @param systemId 系统id
	 * @return 用户集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByRoleId(String roleId, String systemId)
			throws Exception;

	/**
	 * 根据组织机构名称获取组织结构信息
	 * @param name 组织机构名称
	 * @param systemId 系统id
	 * @return 组织结构信息集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getBusiOrgsByOrgName(String name, String systemId)
			throws Exception;

	/**
	 * 根据组织机构名称获取组织结构信息
	 * @param name 组织机构名称
	 * @param systemId 系统id
	 * @param status 组织机构的状态(1为启用，2为停用，3为删除)
	 * @return 组织结构信息集合
	 * @throws Exception 异常
	 */
	public List<BusinessOrganization> getBusiOrgsByOrgName(String name, String systemId, String status)
			throws Exception;

	/**
	 * 根据组织机构ID获取人员
	 * @param orgId 组织id
	 * @param systemId 系统id
	 * @return 用户集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByorgId(String orgId, String systemId) throws Exception;

	/**
	 * 根据组织机构Id获取人员信息
	 * @param conditions 查询条件
	 * @return 用户集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByOrgIds(Map<String, String> conditions) throws Exception;

	/**
	 * 根据角色id查询人员
	 * @param conditions 查询条件
	 * @return 用户集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByRoleIds(Map<String, String> conditions) throws Exception;

	/**
	 * 用户登陆验证
	 * @param loginCode 用户登陆名
	 * @param password 密码
	 * @return 用户
	 * @throws Exception 异常
	 */
	public User userLoginAuth(String loginCode, String password) throws Exception;

	/**
	 * 根据组织角色获取人员信息
	 * @param conditions 查询条件
	 * @return 用户集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByOrgRoleIds(Map conditions) throws Exception;

	/**
	 * 根据角色组ID获取人员
	 * @param roleGroupId 角色组id
	 * @param systemId 系统id
	 * @return 用户集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByRoleGroupId(String roleGroupId, String systemId) throws Exception;

	/**
	 * 根据角色组ID获取人员
	 * @param conditions 查询条件
	 * @return 用户集合
	 * @throws Exception 异常
	 */
	public List<User> getUsersByRoleGroupIds(Map conditions) throws Exception;

	/**
	 * 根据系统ID获取角色组
	 * @param systemId 系统id
	 * @param status 状态
	 * @return 角色组集合
	 * @throws Exception 异常
	 */
	public List<RoleGroup> getRoleGroup(String systemId, String status) throws Exception;

	/**
	 * 根据角色组id获取角色组
	 * @param roleGroupId 角色组id
	 * @return 角色组集合
	 * @throws Exception 异常
	 */
	public List<RoleGroup> getRoleGroupByRoleGroupId(String roleGroupId) throws Exception;

	/**
	 * 根据用户id查询功能对象的Hashmap
	 * @param userId 用户id
	 * @param systemId 系统id
	 * @return 对象列表
	 * @throws Exception 异常
	 */
	public HashMap<String, List> getObjectsByUserId(String userId,
			String systemId) throws Exception;

	/**
	 * 根据用户名模糊查找用户信息
	 * @param fullName 用户名
	 * @param resultNum 查询条数
	 * @return 查询结果列表
	 * @throws Exception 异常
	 */
	public List<User> queryListByName(String fullName, int resultNum) throws Exception;

	/**
	 * 根据用户名模糊查找用户信息,系统未分块
	 * @param fullName 用户名
	 * @param resultNum 查询条数
	 * @param systemId 系统id
	 * @return 查询结果列表
	 * @throws Exception 异常
	 */
	public List<User> queryListByName(String fullName, int resultNum, String systemId) throws Exception;

	/**
	 * 根据用户Id更新用户密码
	 * @param userName 用户登陆名
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return 是否更新成功
	 * @throws Exception 异常
	 */
	public boolean UpdateUserPassword(String userName, String oldPassword, String newPassword) throws Exception;

	/**
	 * 根据用户id更新登陆名
	 * @param userId 用户id
	 * @param loginCode 登陆名
	 * @return 数量
	 * @throws Exception 异常
	 */
	public int updateLoginName(String userId, String loginCode) throws Exception;

	/**
	 * 根据用户id更新用户名
	 * @param userId 用户id
	 * @param userName 用户名称
	 * @return 数量
	 * @throws Exception 异常
	 */
	public int updateUserName(String userId, String userName) throws Exception;

	/**
	 * 根据部门Id获取部门
	 * @param departmentId 部门id
	 * @return 部门对象
	 * @throws Exception 异常
	 */
	public Department getDepartmentById(String departmentId) throws Exception;

	/**
	 * 根据部门Id获取部门
	 * @param departmentId 部门id
	 * @param systemId 系统id
	 * @return 部门信息
	 * @throws Exception 异常
	 */
	public Department getDepartmentById(String departmentId,String systemId) throws Exception;

	/**
	 * 登陆验证
	 * @param loginCode 登陆名
	 * @param password 密码
	 * @return 登陆结果
	 * @throws Exception 异常
	 */
	public int loginAuthentication(String loginCode,String password) throws Exception;

}
