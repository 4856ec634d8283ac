/*
 * Server addresses and action names. Every URL here is built on ROOT, which is read from the
 * system property tvzhikey.server and falls back to a local default when the property is unset.
 */
package com.dralenia.tvzhikey.constant;

/** 服务器地址与接口名；根地址取系统属性 tvzhikey.server */
public class NetURL {
	/**
	 * Because the field is static final, the property is read once when the class loads; setting
	 * it later has no effect.
	 */
	public static final String ROOT = System.getProperty("tvzhikey.server", "http://localhost:8080/");
	/** [0] 业务接口, [1] 应用商城 */
	public static final String[] SERVER_USRS = { ROOT + "api/action.do", ROOT + "api/appstore.do" };
	public static final String SERVER_USRS1 = ROOT;
	public static final String ACTION = "action";
	public static final String PARAM = "param";
	public static final String LOGIN_ACTION = "login";
	public static final String REGISTER_ACTION = "register";
	public static final String REG_VALIDATE_CODE_ACTION = "regValidateCode";
	public static final String CHANGE_PWD_ACTION = "changePwd";
	public static final String CHANGE_PWD_VALIDATE_CODE_ACTION = "changePwdValidateCode";
	public static final String FORGET_PWD_ACTION = "forgetPwd";
	public static final String UPDATE_USER_INFOS_ACTION = "updateUserInfos";
	public static final String QUERY_POINT_ACTION = "queryPoint";
	public static final String GET_MY_ORDER_RECORD = "getMyOrderRecord";
	public static final String SUB_ORDER_ACTION = "subOrder";
	public static final String UPLOAD_TOKEN = ROOT + "upload/token.do";
	public static final String UPLOAD_HEAD = ROOT + "upload/head.do";
}
