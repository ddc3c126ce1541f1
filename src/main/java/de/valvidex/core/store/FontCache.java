/*
 * Resolves font names to Typeface objects, preferring font files in the app's files directory over
 * fonts bundled in the assets, and deletes those stored files on request. The static fontFileNames
 * map links a font name to its file base name. downloadedFontNames lists the names whose files
 * deleteDownloadedFonts removes, and bundledFontNames lists the names that have an asset fallback.
 */
package de.valvidex.core.store;

import android.content.Context;
import android.graphics.Typeface;

import de.valvidex.core.IDnowOrchestrator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FontCache {

    public static HashMap<String, String> fontFileNames = new HashMap<>();
    public static List<String> downloadedFontNames = new ArrayList<>();
    // The fonts shipped in assets/fonts as <name>.otf
    public static List<String> bundledFontNames = new ArrayList<>(Arrays.asList("regular", "medium", "bold"));

    // Prefers a downloaded font file, falls back to the bundled asset
    public static Typeface loadTypeface(Context context, String name) {
        // A name with no map entry gives the path "/null.otf", because a null String is appended
        // as "null". That leaves only the asset fallback or null.
        final String path = new StringBuilder("/").append(fontFileNames.get(name)).append(".otf").toString();

        try {
            File fontFile = new File(IDnowOrchestrator.getContext().getFilesDir(), path);

            if (fontFile.exists()){
                return Typeface.createFromFile(fontFile);
            } else if (bundledFontNames.contains(name)) {
                return Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".otf");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void deleteDownloadedFonts(){
        try {
            for (String font: downloadedFontNames){
                String path = "/" + fontFileNames.get(font) + ".otf";

                File fontFile = new File(IDnowOrchestrator.getContext().getFilesDir(), path);

                if (fontFile.exists()) {
                    fontFile.delete();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
