/*
 * Holds the relative paths of the server's endpoints; OkGoUtils joins each one to a host from
 * MainBuildConfigure, and only the knowledge list path is sent to the second host.
 */
package com.evranor.loan.okgoutils;

/**
 * 网络请求链接管理类
 */
public class ApiConfig {
	/**
	 * Prefix of the paths below. INIT spells the prefix out literally, so changing this value
	 * leaves INIT as it is.
	 */
	public static final String API_VRRSION = "/v1";

	/**
	 * INIT_DATA_URL and INIT name the same path.
	 */
	public static final String INIT_DATA_URL =  API_VRRSION +"/init/getInitData";

	public static final String REGISTER_URL = API_VRRSION+"/user/register";

	public static final String PRODUCT_LIST_URL =API_VRRSION+ "/product/getProductList";

	public static final String PERSONAL_PRODUCT_URL = API_VRRSION+"/product/getPersonalProductList";

	public static final String CHECK_CODE_URL =API_VRRSION+ "/login/sendPhoneCode";

	public static final String HOT_PRODUCT_LIST_URL =API_VRRSION+ "/index/getHotProduct";

	public static final String POP_DATA_URL = API_VRRSION+"/index/getPopupData";

	public static final String LOGIN_SUBMIT_URL = API_VRRSION+"/login/submit";

	public static final String BANNER_LIST_URL = API_VRRSION+"/banner/getBannerList";
	public static final String RADIERS_LIST_URL = API_VRRSION+"/knowledge/getKnowledgeList";
	public static final String BANNEER_URL = API_VRRSION+"/index/getBannerBroadcastData";
	public static final String REFRESH_TOKEN_URL = API_VRRSION+"/login/refreshToken";
	public static final String PRODUCT_TYPE_DATA = API_VRRSION+"/product/getTypeData";
	public static final String PRODUCT_DETAILS_URL = API_VRRSION+"/product/detail";
	//app初始化
	public static final String INIT = "/v1/init/getInitData";

}
