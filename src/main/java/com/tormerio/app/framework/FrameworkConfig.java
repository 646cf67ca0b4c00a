package com.tormerio.app.framework;

public final class FrameworkConfig {

    private static final FrameworkConfig INSTANCE = new FrameworkConfig();

    private FrameworkConfig() {
    }

    public static FrameworkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The asset holding the app's AES-encrypted YAML config.
     */
    public String getConfigFileName() {
        return "framework_config.enc";
    }
}
