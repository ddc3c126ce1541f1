// Stand-in for the Zendesk Support SDK's zendesk.core.AnonymousIdentity: a user known by no name.
package zendesk.core;

/**
 * An identity that names no user.
 */
public class AnonymousIdentity {
}
