package app.netlib;

import com.common.net.GetRequest;
import com.common.net.NetResponse;
import com.common.net.PostRequest;

import java.util.Map;

/**
 * 请求引擎
 *
 */
public interface NetEngine {


    /**
     * GET请求处理
     */
    void executeGet(GetRequest request, NetResponse.Callback callback);

    /**
     * POST请求处理
     */
    void executePost(PostRequest request, NetResponse.Callback callback);

    /**
     * 应用配置
     */
    void applyConfig(Map<String,Object> configMap);
}
