/* Stand-in for mediarouter-v7 (no version served here): only the members the app and the cast stand-ins call. */
package android.support.v7.media;

/** Which routes an app wants: those offering its control category. */
public final class MediaRouteSelector {
    private final String controlCategory;

    public MediaRouteSelector(String controlCategory) {
        this.controlCategory = controlCategory;
    }

    public String getControlCategory() {
        return controlCategory;
    }
}
