package com.evtevia.uap.lbss.service;

import com.evtevia.uap.lbss.po.view.PubMenuButton;
import com.evtevia.uap.lbss.po.view.PubMenuSys;
import com.evtevia.uap.lbss.po.view.PubRoles;
import com.evtevia.uap.lbss.po.view.PubStru;
import com.evtevia.uap.lbss.po.view.PubUsers;

import java.util.List;
import java.util.Map;

/**
 * Lbss服务Client接口类接口
 * 
 */
public interface ILbssClient{


	/**
	 * 根据用户ID查找用户信息
	 * @param ids 用户ID数组
	 * @return 用户信息列表
	 * @throws Exception 异常
	 */
	public List<PubUsers> getUserByIds(String[] ids)throws Exception;



	/**
	 * 根据用户名称模糊查找用户信息
	 * @param name 用户名
	 * @param length 返回结果的条目数
	 * @return 查询到的用户信息列表
	 * @throws Exception 异常
	 */
	public List<PubUsers> queryListByName(String name, int length)throws Exception;

	/**
	 * 根据用户名称模糊查找用户ID
	 * @param name 用户名
	 * @param length 返回结果的条目数
	 * @return 查询到的用户ID列表
	 * @throws Exception 异常
	 */
	public List<String>	queryListByUserCode(String name, int length) throws Exception;

	/**
	 * 注册用户,信息为外部信息，密码在本地保存且加密存储
	 * 并建立用户与组织角色的关系。
	 * @param userCode 用户登录名
	 * @param userName 用户名称
	 * @param password 密码（AES加密）
	 * @param roleId 角色ID
	 * @param orgId 组织机构ID
	 * @return 添加成功，返回用户信息，否则返回null
	 * @throws Exception 异常
	 */
	public List<PubUsers> registerUserInfo(String userCode, String userName, String password, String roleId,String orgId) throws Exception;

	/**
	 * 注册用户,信息为外部信息，密码在本地保存且加密存储
	 * 并建立用户与组织角色的关系。
	 * @param userCode 用户登录名
	 * @param userName 用户名称
	 * @param password 密码
	 * @param roleId 角色ID
	 * @param orgId 组织机构ID
	 * @param tel 手机号
	 * @param email 邮件
	 * @return 添加成功，返回用户信息，否则返回null
	 * @throws Exception 异常
	 */
	public List<PubUsers> registerUserInfo(String userCode, String userName, String password,String roleId,
			String orgId, String tel, String email) throws Exception;

	/**
	 * 注册用户,信息为外部信息，密码在本地保存且加密存储
	 * 并建立用户与组织角色的关系。
	 * @param userCode 用户登录名
	 * @param userName 用户名称
	 * @param password 密文密码
	 * @param roleId 角色ID
	 * @param orgId 组织机构ID
	 * @return 添加成功，返回用户信息，否则返回null
	 * @throws Exception 异常
	 */
	public List<PubUsers> registerUserInfo3(String userCode, String userName, String password, String roleId,String orgId)throws Exception;

	
	/**
	 * getServiceKeyById:根据用户id查询此用户所拥有的sso服务key.
	 *
	 * @param userCode 用户ID
	 * @return key字符串，查询不到无结果，则返回null
	 * @throws Exception 异常
	 */
	public String getServiceKeyById(String userCode)throws Exception;
	
	
	
	/**
	 * getAllLicenseById:根据用户Id获取此用户的所有存在的证书数据.
	 *
	 * @param userCode 用户ID
	 * @return key字符串，查询不到无结果，则返回null.
	 * @throws Exception 异常
	 */
	public String getAllLicenseById(String userCode)throws Exception;
	
	
	/**
	 * updateUserInfo:用户信息更新.
	 *
	 * @param userCode 用户ID
	 * @param userName 用户名称 
	 * @param email 邮件地址 
	 * @param tel 手机 
	 * @return true成功，false失败
	 * @throws Exception 异常
	 */
	public boolean updateUserInfo(String userCode, String userName, String email,String tel) throws Exception;

	/**
	 * getUsersByOrgRole:根据角色id获取此角色名下所有用户的信息.
	 *
	 * @param orgRoleId 组织角色ID
	 * @param conds 过滤条件
	 * @param properties 需要返回的字段
	 * @return 用户信息列表
	 * @throws Exception 异常
	 */
	public List<PubUsers> getUsersByOrgRole(String orgRoleId, Map<String, String> conds, String[] properties)
			throws Exception;



	/**
	 * getUsersByLoginCode:如果数据库中存在对应用户，返回该用户；否则返回Null.
	 *
	 * @param userCode 用户登录名
	 * @return List<PubUsers>
	 * @throws Exception 异常
	 */
	public List<PubUsers> getUsersByLoginCode(String userCode) throws Exception;

	/**
	 * getUsersByOrg:根据组织机构ID获取组织机构下一级所有用户的信息.
	 *
	 * @param organizationId 组织机构ID
	 * @param systemId 系统ID
	 * @param conds 字段过滤条件
	 * @param properties 需要返回的字段列表
	 * @return List<PubUsers> 查询到的当前系统的用户信息列表
	 * @throws Exception 异常
	 */
	public List<PubUsers> getUsersByOrg(String organizationId, String systemId, Map<String, String> conds,
			String[] properties) throws Exception;



	/**
	 * 根据角色ID查找角色名称.
	 *
	 * @param roleId 角色id
	 * @return 角色信息列表
	 * @throws Exception 异常
	 */
	public List<PubRoles> getRoleByRoleId(String roleId)throws Exception;

	/**
	 * 根据角色名查找角色信息.
	 *
	 * @param roleName 角色名
	 * @param sysId 系统ID
	 * @return List<PubRoles> 角色列表
	 * @throws Exception 异常
	 */
	public List<PubRoles> getRolesByRoleName(String roleName, String sysId) throws Exception;

	/**
	 * getRoleByUserId:根据登录用户名获取当前系统的角色名称.
	 *
	 * @param userCode 登录用户名ID
	 * @return List<PubRoles> 角色列表
	 * @throws Exception 异常
	 */
	public List<PubRoles> getRoleByUserId(String userCode) throws Exception;

	/**
	 * getRolesByRoleName:以默认系统ID为查询条件，根据角色名查找角色信息..
	 *
	 * @param roleName 角色名
	 * @return 角色列表
	 * @throws Exception 异常	
	 */
	public List<PubRoles> getRolesByRoleName(String roleName) throws Exception;

	/**
	 * getRoleByUserId:根据登录用户名获取当前系统的角色名称.
	 *
	 * @param userCode
	 *            登录用户名ID
	 * @param sysId 系统ID
	 * @return 包含当前系统ID的角色列表
	 */
	public List<PubRoles> getRoleByUserId(String userCode, String sysId) throws Exception;

	/**
	 * getFuncTree:根据用户ID和系统ID获取功能树.
	 *
	 * @param userId 用户ID
	 * @param sysId 系统ID
	 * @return 功能树列表
	 * @throws Exception 异常
	 */
	public List<PubMenuSys> getFuncTree(String userId, String sysId) throws Exception;

	/**
	 * getFuncTreeByFuncId:根据用户ID和系统ID获取功能树.
	 *
	 * @param userId 用户ID
	 * @param sysId 系统ID
	 * @return List<PubMenuSys> 功能树列表
	 * @throws Exception 异常
	 */
	public List<PubMenuSys>getFuncTreeByFuncId(String userId, String sysId)throws Exception;

	/**
	 * getFuncTreeByModuleCode:根据功能模块代码获取功能树.
	 *
	 * @param moduleCode 功能模块代码
	 * @param userId 用户ID
	 * @param sysId 系统ID
	 * @return List<PubMenuSys> 功能树列表
	 * @throws Exception 异常
	 */
	public List<PubMenuSys> getFuncTreeByModuleCode(String moduleCode, String userId, String sysId)
	throws Exception;

	/**
	 * getStruByStruId:根据部门ID查询指定部门.
	 *
	 * @param struId 部门ID
	 * @return 返回Stru对象
	 * @throws Exception 异常
	 */
	public PubStru getStruByStruId(String struId)throws Exception;

	/**
	 * getUserStruByUserId:根据用户ID获取用户所属的部门信息.
	 * 
	 * @param userId 用户ID
	 * @return 返回Stru对象
	 * @throws Exception 异常
	 */
	public List<PubStru> getUserStruByUserId(String userId) throws Exception;

	/**
	 * getChildOrgsBySystemId:根据父组织机构和系统ID获取子组织机构属性.
	 *
	 * @param columnIds 字段ID
	 * @param whereInfo 查询条件
	 * @return List<PubStru> 子组织机构信息
	 * @throws Exception 异常
	 */
	public List<PubStru> getChildOrgsBySystemId(Map<String, Object>  whereInfo,String[] columnIds)
			   throws Exception;


	/**
	 * getOrgProperty:根据组织机构ID获取组织机构属性.
	 *
	 * @param orgId 组织机构ID
	 * @param whereInfo 查询条件
	 * @return 组织机构属性列表
	 * @throws Exception 异常
	 */
	public List<PubStru> getOrgProperty(String orgId,Map<String, Object>  whereInfo) throws Exception;

	/**
	 * getOrgPathByOrgId:根据组织机构ID获取组织机构从根节点到本层级的路径

	 * @param orgID 组织机构ID
	 * @return 组织机构信息
	 * @throws Exception 异常
	 */
	public List<PubStru> getOrgPathByOrgId(String orgID) throws Exception;

	/**
	 * getChildBusiOrgsById:根据组织机构id获取当前组织机构下一层的子组织机构.
	 * @param organizationId 组织机构ID
	 * @param whereInfo 查询条件
	 * @return 组织机构 信息
	 * @throws Exception 异常
	 */
	public List<PubStru> getChildBusiOrgsById(String organizationId, Map<String, Object>  whereInfo) throws Exception;

	/**
	 * getOrgnization:获取系统的组织机构.
	 * @return List<PubStru>
	 * @throws Exception 异常
	 */
	public List<PubStru> getOrgnization()throws Exception;


	/**
	 * getCantNameByCantId:通过单位Id获取单位Name(获取用户单位的途径主要为:
	 * User(USER_ID)<-->Depart(DEPART_ID)<-->Cant(COMP_ID))
	 * @param cantId 单位ID
	 * @return 名称
	 * @throws Exception 异常
	 */
	public String getCantNameByCantId(String cantId)throws Exception;

	/**
	 * getCantCodeAndNameByUserId:根据用户ID获取公司的ID和名称.
	 * @param userId 用户ID
	 * @return 名称
	 * @throws Exception 异常
	 */
	public Map<String, Object> getCantCodeAndNameByUserId(String userId)throws Exception;

	/**
	 * getAllParentStrusByUserId:通过查询BPM库和CORE库获取用户所在部门的全路径.
	 * @param userId 用户ID
	 * @return 名称
	 * @throws Exception 异常
	 */
	public List<PubStru> getAllParentStrusByUserId(String userId)throws Exception;

	/**
	 * getCantCodesByUserId:根据用户ID获取单位ID和名称.
	 * @param userId 用户ID
	 * @return  公司编码、名称
	 * @throws Exception 异常
	 */
	public List<Map<String, Object>> getCantCodesByUserId(String userId) throws Exception;

	/**
	 * getStruUsersByUserID:根据用户ID所在部门及子部门其下全部用户信息.
	 * @param userId 用户ID
	 * @return 用户信息列表
	 * @throws Exception 异常
	 */
	public List<PubUsers> getStruUsersByUserID(String userId) throws Exception;

	/**
	 * loginAuthentication:用户统一门户登录时调用此方法
	 * 调用流程是:首先认证系统中是否存在此用户，若存在此用户则判断密码是否正确；如果不存在此用户，则在系统中创建此用户，并赋予初始的密码和默认角色.
	 * @param userCode 用户登录名
	 * @param userPassword 用户密码
	 * @return 登录成功则返回200 ,登录失败则返回500，把错误信息写入日志文件
	 * @throws Exception 异常
	 */
	public int loginAuthentication(String userCode,String userPassword) throws Exception;

	/**
	 * getInfoByUserID:根据用户ID获取用户相关信息.
	 * @param userId 用户ID
	 * @return 用户信息
	 * @throws Exception 异常
	 */
	public Map<String, Object> getInfoByUserID(String userId) throws Exception;

	/**
	 * loginAuthentication:用户统一门户登录时调用此方法
	 * 调用流程是:首先认证系统中是否存在此用户，若存在此用户则判断密码是否正确；如果不存在此用户，则在系统中创建此用户，并赋予初始的密码和默认角色.
	 * @param userCode 用户登录名
	 * @param userPassword 用户密码
	 * @param ip 用户登录IP
	 * @return 登录成功则返回200 ,登录失败则返回500，把错误信息写入日志文件
	 * @throws Exception 异常
	 */
	public int loginAuthentication2(String userCode,String userPassword,String ip)throws Exception;

	/**
	 * getStruTypeByStruTypeId:根据组织机构类型ID获取组织结构类型描述,如单位、部门等.
	 *
	 * @param struTypeId 组织机构类型ID
	 * @return 返回组织机构类型描述
	 * @throws Exception 异常
	 */
	public String getStruTypeByStruTypeId(String struTypeId) throws Exception;

	/**
	 *  IP地址限制，根据登录账号，取得最后一次成功的登录IP.
	 * @param userCode 登录代码
	 * @throws Exception 异常
	 * @return String
	 */
	public String getIPbyUserCode(String userCode) throws Exception ;

	/**
	 * addLoginLog:保存用户统一门户登录日志
	 * @param loginInfoList 日志列表
	 * @return 保存结果
	 * @throws Exception 异常
	 */

	public int addLoginLog(List<Map<String,Object>> loginInfoList) throws Exception;

	/**
	 * addSecurityLog:保存用户统一门户安全管理日志
	 * @param securityInfoList 日志列表
	 * @return 保存结果
	 * @throws Exception 异常
	 */
	public int addSecurityLog(List<Map<String,Object>> securityInfoList) throws Exception;

	/**
	 * lockUser:调用流程是:通过用户ID,锁定用户.
	 * @param userCode 用户登录名
	 * @return true成功； false失败
	 * @throws Exception 异常
	 */
	public boolean lockUser(String userCode)throws Exception;

	/**
	 * getParas :返回配置参数.
	 * @param key 配置参数的键
	 * @return 配置参数的值
	 * @throws Exception 异常
	 */
	public String getParas(String key) throws Exception;

	/**
	 * 判断用户名和密码是否与内存中存储的一致.
	 * @param userCode 用户登录名
	 * @param userPassword 用户密码
	 * @return boolean
	 * @throws Exception 异常
	 */
	public boolean isPermitPsw(String userCode, String userPassword) throws Exception;

	/**
	 * updateUserPassword:根据用户ID更新用户密码.
	 * @param userId 用户登录名ID
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return boolean  
	 * @throws Exception 异常
	 */
	public boolean updateUserPassword(String userId,String oldPassword,String newPassword)throws Exception;

	/**
	 * updateUserPassword2:根据用户ID更新用户的新密码，判断旧密码是否与infoManage数据库中存储的信息一致.
	 * @param userId 用户登录名ID
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return 是否成功的整型数字：200,成功；
	 * 110:用户未登录；
	 * 113:新密码不符合密码策略；
	 * 809:该用户与超级管理员是同一个人，该用户不允许通过此接口改密码；
	 * 704:旧密码错误；
	 * 301:特殊字符；
	 * 300:修改密码失败
	 * @throws Exception 异常
	 */
	public int updateUserPassword2(String userId,String oldPassword,String newPassword)throws Exception;

	/**
	 * updateUserPassword3:不管是否登录，都将用户ID为userId的用户密码更改为newPassword(newPassword为经过加密的密码).判断旧密码是否与infoManage数据库中存储的信息一致.
	 * @param userId 用户登录名ID
	 * @param oldPassword 旧密码
	 * @param newPassword 新密码
	 * @return result 是否成功的整型数字：200,成功；
	 * 110:用户未登录；
	 * 113:新密码不符合密码策略；
	 * 809:该用户与超级管理员是同一个人，该用户不允许通过此接口改密码；
	 * 704:旧密码错误；
	 * 301:特殊字符；
	 * 300:修改密码失败.
	 */
	public int updateUserPassword3(String userId,String oldPassword,String newPassword)throws Exception;

	/**
	 * getButtonListByUserIDAndMenuID:根据用户id，页面代码，临时获取页面的按钮信息.
	 * @param userCode 用户ID
	 * @param menuCode 页面代码
	 * @return 有权限的按钮列表
	 * @throws Exception 异常
	 */
	public List<PubMenuButton> getButtonListByUserIDAndMenuID(String userCode, String menuCode) throws Exception;

	/**
	 * getButtonListByUserID:根据用户id获取页面所有的按钮列表.
	 * @param userCode 用户ID
	 * @param sysCode 系统简称
	 * @return List<PubMenuButton>  页面权限列表
	 * @throws Exception 异常异常
	 */
	public List<PubMenuButton> getButtonListByUserID(String userCode, String sysCode) throws Exception;

	/**
	 * getAllButtonList:获取AuthorizationButton表中的所有按钮信息.
	 * @param sysCode 系统简称
	 * @return List<PubMenuButton>
	 * @throws Exception 异常
	 */
	public List<PubMenuButton> getAllButtonList(String sysCode)throws Exception;

	/**
	 * getButtonOfNone:获取该用户没有权限的按钮信息.
	 * @param userCode 用户ID
	 * @param sysCode 系统简称
	 * @return List<PubMenuButton>
	 * @throws Exception 异常异常
	 */
	public List<PubMenuButton> getButtonOfNone(String userCode, String sysCode)throws Exception;

	/**
	 * logOut:添加用户登出日志.
	 * @param userCode 用户账号
	 * @param userName 用户名称
	 * @param loginIP 登录IP地址
	 * @param loginStruName 登录所在单位
	 * @param loginStruPath 登录所在单位路径
	 * @throws Exception 异常
	 */
	public void logOut(String userCode, String userName,String loginIP, String loginStruName, String loginStruPath) throws Exception;

	/**
	 * getUsersByInfo:根据用户信息分页查询用户.
	 * @param info 可以是用户名、登录名、手机号、邮箱、职位中的任意属性
	 * @param pageIndex 查询页
	 * @param pageSize 每页记录条数
	 * @return 用户信息列表
	 * @throws Exception 异常
	 */
	public List<PubUsers> getUsersByInfo(String info, int pageIndex, int pageSize) throws Exception;

	/**
	 * getUsersByInfoNum :获取查询的用户个数，可以是用户名、登录名、手机号、邮箱 ,不包含条件.
	 * @param info 可以是用户名、登录名、手机号、邮箱、职位中的任意属性
	 * @return 查询到的用户个数
	 * @throws Exception 异常
	 */
	public int getUsersByInfoNum(String info) throws Exception;

	/**
	 * getUsersByStruId:通过选取的部门Id查询属于此部门的用户.
	 * @param struId 部门ID
	 * @param pageIndex 查询页
	 * @param pageSize 每页记录条数
	 * @return 用户信息列表
	 * @throws Exception 异常
	 */
	public List<PubUsers> getUsersByStruId(String struId, int pageIndex, int pageSize) throws Exception;

	/**
	 * getAllUsersNumOfNode:用户管理查询.
	 * @param struId 组织结构树的节点Id
	 * @return 用户个数
	 * @throws Exception 异常
	 */
	public int getAllUsersNumOfNode(String struId) throws Exception;

	/**
	 * getStrusByUserCode:根据用户ID,查找用户所在部门,如果当前部门为特殊部门,则不继续向上(即父部门)查找.
	 * @param userCode 用户登录名
	 * @return 部门信息列表
	 * @throws Exception 异常
	 */
	public List<PubStru> getStrusByUserCode(String userCode) throws Exception;

	/**
	 * 组织结构列表：获取用户各部门全路径下的所有树节点,立即返回.
	 * @param userCode 用户ID
	 * @return List<List<PubStru>> 组织机构信息列表
	 * @throws Exception 异常
	 */
	public List<List<PubStru>> getStruPathsByUserCode(String userCode) throws Exception;

	/**
	 * getRolesByNameAndFlag:flag=4,从平台获取；flag=5,从平台获取;查询系统中角色,并与SG_ROLE表中角色比较,若角色名称中含有关键字(即角色名前2个字为"用户"或"专业"或"队长"或"班长")则将角色ID和角色名保存到List中,并录入到SG_ROLE表中去.
	 * @param roleName 角色名:用户,专业,队长,班长
	 * @param flag "4"表示需同步生产，"5"表示需同步检修
	 * @return List<PubRoles>
	 * @throws Exception 异常异常
	 */
	public List<PubRoles> getRolesByNameAndFlag(String roleName, String flag) throws Exception;

	/**
	 * getUsersByOrgIds:根据部门ID,搜索部门下所有用户,含于属于A包的角色.
	 * @param organizationId 组织结构的ID
	 * @param systemId 系统ID
	 * @return List<PubUsers>
	 * @throws Exception 异常
	 */
	public List<PubUsers>getUsersByOrgIds(String organizationId, String systemId) throws Exception;

	/**
	 * getUsersByOrgId:根据部门ID,搜索部门下所有用户.
	 * @param organizationId 组织结构的ID
	 * @param systemId 系统ID
	 * @return List<PubUsers>
	 * @throws Exception 异常
	 */
	public List<PubUsers>getUsersByOrgId(String organizationId, String systemId) throws Exception;

	/**
	 * getCompanyCodeByUserID:根据用户ID，查找公司简称.
	 * @param userCode 用户ID
	 * @return 公司简称
	 * @throws Exception 异常
	 */
	public String getCompanyCodeByUserID(String userCode)throws Exception;

	/**
	 * getAllCompany:获取所有单位的名称和id信息，封装在数组中.
	 * @return List<PubStru> 部门信息列表
	 * @throws Exception 异常
	 */
	public List<PubStru> getAllCompany() throws Exception;

	/**
	 * 根据部门ID获取所属公司.
	 * @param struId 部门ID
	 * @return 公司信息
	 * @throws Exception 异常
	 */
	public PubStru getCompanyByStruId(String struId) throws Exception;

	/**
	 * getButtonListByRoleID:获取角色的有权限的按钮列表.
	 * @param roleId 角色id
	 * @return List<PubMenuButton>
	 * @throws Exception 异常
	 */
	public List<PubMenuButton> getButtonListByRoleID(String roleId)throws Exception;

	/**
	 * 修改用户的状态（0：可用；1：锁定；2：不可用,3：停用,4:删除）.
	 *
	 * @param userCode 用户登录名
	 * @param userStatus 用户状态
	 * @param userId 用户ID，留作以后扩展
	 * @return true成功； false失败
	 * @throws Exception 异常
	 */
	public boolean updateStatusByUserCode(String userCode, String userStatus, String userId)throws Exception;

	/**
	 * 注册公司.
	 *
	 * @param companyCode 公司编码
	 * @param companyName 公司名称
	 * @param pid 为父级公司编码，暂时可传null，预留参数
	 * @return 成功则返回PubStru对象
	 * @throws Exception 异常
	 */
	public PubStru registerCompany(String companyCode, String companyName, String pid) throws Exception;


	/**
	 * 复制模板角色为对应公司的角色.
	 *
	 * @param roleId 角色原始id
	 * @param companyCode 公司编码
	 * @param sysCode 在角色平台中SU默认传"SU"
	 * @param userCode 用户编码
	 * @param roleName 角色名称
	 * @return 成功则返回PubRoles对象
	 * @throws Exception 异常
	 */
	public PubRoles copyRoleAsCompanyRole(String roleId, String companyCode, String sysCode, String userCode, String roleName) throws Exception;


	/**
	 * 下发角色权限给人员.
	 * @param roleId 角色id
	 * @param userCode 用户编码
	 * @return true成功； false失败
	 * @throws Exception 异常
	 */
	public boolean grantRoleToUser(String roleId, String userCode) throws Exception;

	/**
	 * 根据公司id获取公司配色的所有角色.
	 * @param struId 公司id
	 * @return List<PubRoles>
	 * @throws Exception 异常
	 */
	List<PubRoles> getRolesByCompanyCode(String struId) throws Exception;

	/**
	 * 根据角色ID,查询有此角色的功能.
	 * @param roleId 角色ID
	 * @return List<PubMenuSys>
	 * @throws Exception 异常
	 */
	List<PubMenuSys> getMenusByRoleId(String roleId) throws Exception;

	/**
	 * 根据角色ID获取功能树.
	 * @param roleId 角色ID
	 * @return List<PubMenuSys>
	 * @throws Exception 异常
	 */
	List<PubMenuSys> getFuncTreeByRoleId(String roleId) throws Exception;
}
