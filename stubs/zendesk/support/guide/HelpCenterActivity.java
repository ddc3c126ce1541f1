// Stand-in for the Zendesk Support SDK's zendesk.support.guide.HelpCenterActivity: the help-centre
// list, here a plain screen naming the categories or sections and the flags it was opened with.
package zendesk.support.guide;

import android.content.Context;
import android.os.Bundle;

import zendesk.configurations.Configuration;

/**
 * The help-centre screen; {@link #builder()} sets what it lists and shows it.
 */
public class HelpCenterActivity extends GuideScreen {
    /** Extra: the category ids (long[]) whose articles are listed. */
    public static final String EXTRA_CATEGORY_IDS = "categoryIds";
    /** Extra: the section ids (long[]) whose articles are listed. */
    public static final String EXTRA_SECTION_IDS = "sectionIds";
    /** Extra: whether the conversations menu button shows. */
    public static final String EXTRA_SHOW_CONVERSATIONS_MENU_BUTTON = "showConversationsMenuButton";

    /**
     * Returns a builder for the help-centre screen; both buttons show unless turned off.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the help-centre screen's settings.
     */
    public static class Builder {
        private final Bundle settings = new Bundle();

        Builder() {
            settings.putBoolean(EXTRA_CONTACT_US_BUTTON_VISIBLE, true);
            settings.putBoolean(EXTRA_SHOW_CONVERSATIONS_MENU_BUTTON, true);
        }

        /**
         * Lists the articles of these categories.
         */
        public Builder withArticlesForCategoryIds(long... categoryIds) {
            settings.putLongArray(EXTRA_CATEGORY_IDS, categoryIds);
            return this;
        }

        /**
         * Lists the articles of these sections.
         */
        public Builder withArticlesForSectionIds(long... sectionIds) {
            settings.putLongArray(EXTRA_SECTION_IDS, sectionIds);
            return this;
        }

        /**
         * Shows or hides the contact-us button.
         */
        public Builder withContactUsButtonVisible(boolean visible) {
            settings.putBoolean(EXTRA_CONTACT_US_BUTTON_VISIBLE, visible);
            return this;
        }

        /**
         * Shows or hides the conversations menu button.
         */
        public Builder withShowConversationsMenuButton(boolean show) {
            settings.putBoolean(EXTRA_SHOW_CONVERSATIONS_MENU_BUTTON, show);
            return this;
        }

        /**
         * Returns these settings, to hand to another screen.
         */
        public Configuration config() {
            return new Configuration(HelpCenterActivity.class.getSimpleName(), settings);
        }

        /**
         * Starts the help-centre screen with these settings and the configurations handed to it.
         */
        public void show(Context context, Configuration... configs) {
            GuideScreen.show(context, HelpCenterActivity.class, settings, configs);
        }
    }
}
