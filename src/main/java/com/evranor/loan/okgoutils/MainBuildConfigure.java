package com.evranor.loan.okgoutils;

/**
 * 网络基本Url获取
 */
public class MainBuildConfigure {
    /**
     * Host joined to every ApiConfig path except the knowledge list. The system property
     * loan.api.url, where set, points both hosts at another server (such as the stand-in in stubs/).
     */
    public static final String BASE_URL = System.getProperty("loan.api.url", "https://api2.loan-service.example");
    public static final String SHENHE_BASE_URL = System.getProperty("loan.api.url", "https://www.loan-service.example");//知识库URL
    private static MainBuildConfigure instance = null;

    private MainBuildConfigure() {
    }

    /**
     * Creates one lazily held instance; the URL constants are static and need none.
     */
    public static synchronized MainBuildConfigure getInstance() {
        if (instance == null) {
            instance = new MainBuildConfigure();
        }
        return instance;
    }
}
