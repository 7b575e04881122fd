/*
 * Lazily created singleton that reads server_config.properties from the classpath once, in its
 * constructor, and answers every lookup from that Properties object; getUrl is getValue under
 * another name.
 */
package com.common.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址与应用配置，读取主资源中的 server_config.properties
 */
public class ServerConfig {

    private static final String CONFIG_FILE = "server_config.properties";

    private static ServerConfig instance;

    private final Properties properties = new Properties();

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    private ServerConfig() {
        InputStream in = ServerConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
        // A missing resource leaves the properties empty rather than failing, so every lookup then
        // returns an empty string.
        if (in == null) {
            return;
        }
        try {
            properties.load(in);
            in.close();
        } catch (IOException e) {
            // On an IOException the trace is printed, and whatever entries were read before it
            // stay available.
            e.printStackTrace();
        }
    }

    /**
     * 按名称取服务器地址，如 pay、report、event
     */
    public String getUrl(String name) {
        return getValue(name);
    }

    public String getValue(String key) {
        // A missing key yields an empty string, never null.
        return properties.getProperty(key, "");
    }
}
