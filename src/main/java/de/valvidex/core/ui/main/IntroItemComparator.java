/*
 * Orders intro items by ascending display order. The controller argument is ignored, and both
 * compared objects must be IDnowIntroItemData.
 */
package de.valvidex.core.ui.main;

import de.valvidex.core.data.rest.IDnowIntroItemData;

import java.util.Comparator;

public class IntroItemComparator implements Comparator {

    public IntroItemComparator(IntroController screen) {
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((IDnowIntroItemData) a).getDisplayOrder(), ((IDnowIntroItemData) b).getDisplayOrder());
    }
}
