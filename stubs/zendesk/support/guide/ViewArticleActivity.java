// Stand-in for the Zendesk Support SDK's zendesk.support.guide.ViewArticleActivity: the article view,
// here a plain screen naming the article id and the flags it was opened with.
package zendesk.support.guide;

import android.content.Context;
import android.os.Bundle;

import zendesk.configurations.Configuration;

/**
 * The article screen; {@link #builder(long)} shows one article, {@link #builder()} makes the
 * settings other screens hand on to it.
 */
public class ViewArticleActivity extends GuideScreen {
    /** Extra: the id (long) of the article shown. */
    public static final String EXTRA_ARTICLE_ID = "articleId";

    /**
     * Returns a builder of article settings with no article; the contact-us button shows unless
     * turned off.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns a builder for the screen of one article.
     */
    public static Builder builder(long articleId) {
        Builder builder = new Builder();
        builder.settings.putLong(EXTRA_ARTICLE_ID, articleId);
        return builder;
    }

    /**
     * Collects the article screen's settings.
     */
    public static class Builder {
        private final Bundle settings = new Bundle();

        Builder() {
            settings.putBoolean(EXTRA_CONTACT_US_BUTTON_VISIBLE, true);
        }

        /**
         * Shows or hides the contact-us button.
         */
        public Builder withContactUsButtonVisible(boolean visible) {
            settings.putBoolean(EXTRA_CONTACT_US_BUTTON_VISIBLE, visible);
            return this;
        }

        /**
         * Returns these settings, to hand to another screen.
         */
        public Configuration config() {
            return new Configuration(ViewArticleActivity.class.getSimpleName(), settings);
        }

        /**
         * Starts the article screen with these settings and the configurations handed to it.
         */
        public void show(Context context, Configuration... configs) {
            GuideScreen.show(context, ViewArticleActivity.class, settings, configs);
        }
    }
}
