/*
 * Thin static wrappers that set Logger's tag and print one message at debug level.
 */
package netlog;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Settings;

/**
 * 网络日志：通过 orhanobut Logger 把一次请求的日志打印成一个块
 */
public class PrettyLog {

    public static Settings init(String tag) {
        return Logger.init(tag);
    }

    public static void print(String msg) {
        Logger.d((Object) msg);
    }
}
