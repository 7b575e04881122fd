/*
 * Video slot type with no fields of its own; everything comes from AdConfigs.VideoAdConfig.
 */
package adconfig;

import com.jh.adapters.AdConfigs;

public class VideoAdzConfig extends AdConfigs.VideoAdConfig {
}
