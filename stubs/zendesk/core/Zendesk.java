// Stand-in for the Zendesk Support SDK's zendesk.core.Zendesk: keeps the account settings and the
// identity it is given. No network.
package zendesk.core;

import android.content.Context;

/**
 * The one Zendesk instance: the help-centre address, application id and client id it was
 * initialised with, and the identity set on it.
 */
public enum Zendesk {
    INSTANCE;

    private String zendeskUrl;
    private String applicationId;
    private String oauthClientId;
    private AnonymousIdentity identity;

    /**
     * Initialises the instance with the account's address, application id and client id.
     */
    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
    }

    /**
     * Sets the identity the user is known by.
     */
    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }

    /**
     * Returns the help-centre address given to init.
     */
    public String getZendeskUrl() {
        return zendeskUrl;
    }

    /**
     * Returns the application id given to init.
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Returns the client id given to init.
     */
    public String getOauthClientId() {
        return oauthClientId;
    }

    /**
     * Returns the identity last set, or null.
     */
    public AnonymousIdentity getIdentity() {
        return identity;
    }
}
