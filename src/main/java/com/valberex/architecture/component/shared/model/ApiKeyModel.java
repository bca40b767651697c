/*
 * Model whose data is an API key string, read once from the application's manifest meta-data under
 * com.valberex.apikey. It has no upstream bindings and ignores change notifications. The context
 * field must be set before afterInject runs, which the generated subclass does.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * ApiKeyModel is designated as a Model for the apiKey
 */
@SuppressWarnings("WeakerAccess")
public class ApiKeyModel extends SmartModel<String> {

    Context context;

    public ApiKeyModel() {}

    @Override
    protected void afterInject() {
        super.afterInject();
        String apiKeyFromManifest = getApiKeyFromManifest();
        setData(apiKeyFromManifest);
    }

    private String getApiKeyFromManifest() {
        String result = null;
        try {
            // GET_META_DATA is required for metaData to be filled. Without it the bundle is null
            // and no key is found, so the data stays null.
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            if (bundle != null) {
                result = bundle.getString("com.valberex.apikey");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void createBindings() {

    }

    @Override
    protected String getInitialData() {
        return null;
    }

    /**
     * Strings are immutable, so returning the same instance serves as the copy.
     */
    @Override
    protected String clone(String value) {
        return value;
    }

    @Override
    public void onDataChanged() {
    }
}
