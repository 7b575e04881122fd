/*
 * Interstitial slot type with no fields of its own; it inherits countDown from
 * AdConfigs.AdzConfig.
 */
package adconfig;

import com.jh.adapters.AdConfigs;

public class InterstitialConfig extends AdConfigs.AdzConfig {
}
