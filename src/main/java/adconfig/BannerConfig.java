/*
 * Banner slot type with no fields of its own; everything comes from AdConfigs.BannerAdConfig.
 */
package adconfig;

import com.jh.adapters.AdConfigs;

public class BannerConfig extends AdConfigs.BannerAdConfig {
}
