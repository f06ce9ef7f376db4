// Stand-in for the Calldorado SDK's config registry: one object per config area, each backed by the
// SDK's preferences.
package com.calldorado.configs;

import android.content.Context;

public class Configs {

    private final ClientConfig clientConfig;
    private final PermissionsConfig permissionsConfig;
    private final SdkConfig sdkConfig;
    private final ProfileConfig profileConfig;
    private final CommunicationConfig communicationConfig;
    private final SearchConfig searchConfig;
    private final DeviceConfig deviceConfig;
    private final ServerConfig serverConfig;
    private final AdConfig adConfig;
    private final AftercallConfig aftercallConfig;
    private final DebugConfig debugConfig;
    private final FeatureConfig featureConfig;
    private final HostAppConfig hostAppConfig;
    private final PagerConfig pagerConfig;
    private final WicConfig wicConfig;

    public Configs(Context context) {
        this.clientConfig = new ClientConfig(context);
        this.permissionsConfig = new PermissionsConfig(context);
        this.sdkConfig = new SdkConfig(context);
        this.profileConfig = new ProfileConfig(context);
        this.communicationConfig = new CommunicationConfig(context);
        this.searchConfig = new SearchConfig(context);
        this.deviceConfig = new DeviceConfig(context);
        this.serverConfig = new ServerConfig(new org.json.JSONObject());
        this.adConfig = new AdConfig(context);
        this.aftercallConfig = new AftercallConfig(context);
        this.debugConfig = new DebugConfig(context);
        this.featureConfig = new FeatureConfig(context);
        this.hostAppConfig = new HostAppConfig(context);
        this.pagerConfig = new PagerConfig(context);
        this.wicConfig = new WicConfig(context);
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public PermissionsConfig getPermissionsConfig() {
        return permissionsConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public ProfileConfig getProfileConfig() {
        return profileConfig;
    }

    public CommunicationConfig getCommunicationConfig() { return communicationConfig; }

    public SearchConfig getSearchConfig() { return searchConfig; }

    public DeviceConfig getDeviceConfig() { return deviceConfig; }

    public ServerConfig getServerConfig() { return serverConfig; }

    public AdConfig getAdConfig() { return adConfig; }

    public AftercallConfig getAftercallConfig() { return aftercallConfig; }

    public DebugConfig getDebugConfig() { return debugConfig; }

    public FeatureConfig getFeatureConfig() { return featureConfig; }

    public HostAppConfig getHostAppConfig() { return hostAppConfig; }

    public PagerConfig getPagerConfig() { return pagerConfig; }

    public WicConfig getWicConfig() { return wicConfig; }

    // --- for the caller-ID SDK files: the blocking config ---
    private BlockingConfig blockingConfig;

    public synchronized BlockingConfig getBlockingConfig() {
        if (blockingConfig == null) blockingConfig = new BlockingConfig();
        return blockingConfig;
    }
}
