/*
 * Plain holder of four social link URLs. Each getter returns exactly what its setter last stored,
 * and null until then.
 */
package com.valberex.architecture.component.menu.domain;

/**
 * Links shown as social buttons in the user menu. A null URL hides its button.
 */
public class UserMenuHolder {

    /**
     * Nothing here checks the values: any string, empty or malformed, is stored and handed back as
     * given.
     */
    private String facebookUrl;
    private String twitterUrl;
    private String instagramUrl;
    private String webUrl;

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
