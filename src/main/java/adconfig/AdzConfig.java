/*
 * Public fields describing one ad slot; AdapterBase.report reads adzType, adzId, setId,
 * flowGroupId and rotaId from it for every report map it builds.
 */
package adconfig;

import com.jh.adapters.AdConfigs;

/**
 * 广告位配置（adzType：0 banner 1 插屏 4 视频）
 */
public class AdzConfig extends AdConfigs.AdConfig {
    public int adzType;
    public String setId;
    public String flowGroupId;
    public String rotaId;
    public String adzCode;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;
    /** 聚合平台的 "appKey,pid" */
    public String adzUnionIdVals;
}
