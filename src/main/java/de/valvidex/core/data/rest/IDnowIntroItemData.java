package de.valvidex.core.data.rest;

/**
 * One intro item of the session: its text and its place in the intro sequence.
 */
public class IDnowIntroItemData {
    public final String title;
    public final String text;
    public final int displayOrder;

    public IDnowIntroItemData(String title, String text, int displayOrder) {
        this.title = title;
        this.text = text;
        this.displayOrder = displayOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
