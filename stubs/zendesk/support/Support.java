// Stand-in for the Zendesk Support SDK's zendesk.support.Support: the support module, bound to an
// initialised Zendesk instance.
package zendesk.support;

import zendesk.core.Zendesk;

/**
 * The one Support instance and the Zendesk instance it was initialised with.
 */
public enum Support {
    INSTANCE;

    private Zendesk zendesk;

    /**
     * Initialises support with a Zendesk instance.
     */
    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    /**
     * Returns the Zendesk instance given to init, or null.
     */
    public Zendesk getZendesk() {
        return zendesk;
    }
}
