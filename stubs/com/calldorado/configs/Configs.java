// Stand-in for the Calldorado SDK's config registry: one object per config area, each backed by the
// SDK's preferences.
package com.calldorado.configs;

import android.content.Context;

public class Configs {

    private final ClientConfig clientConfig;
    private final foo permissionsConfig;
    private final SdkConfig sdkConfig;
    private final ProfileConfig profileConfig;

    public Configs(Context context) {
        this.clientConfig = new ClientConfig(context);
        this.permissionsConfig = new foo(context);
        this.sdkConfig = new SdkConfig(context);
        this.profileConfig = new ProfileConfig(context);
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public foo getPermissionsConfig() {
        return permissionsConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public ProfileConfig getProfileConfig() {
        return profileConfig;
    }
}
