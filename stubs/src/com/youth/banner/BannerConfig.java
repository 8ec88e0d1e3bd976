// Stand-in for youth banner 1 (com.youth.banner): banner style constants.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
}
