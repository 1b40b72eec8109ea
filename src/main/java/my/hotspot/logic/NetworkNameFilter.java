/*
 * Classifies network names by case-insensitive substring match: a keyword list flags free networks
 * and the single word "print" flags printers. Null or empty names match nothing.
 */
package my.hotspot.logic;

import java.util.Locale;

public class NetworkNameFilter {
    /**
     * Entries may use any case because both sides are lowercased before matching; e.g. Free_Cafe
     * matches through "free".
     */
    private static final String[] FREE_KEYWORDS = {"androidap", "free", "mcdonald",
            "starbucks", "tesco", "mcd-hotspot",
            "gratis", "bezpłatny", "darmowy",
            "gratuit", "無料", "бесплатн", "frei",
            "kostenlos", "kfc", "ücretsiz", "public", "무료", "auchan",  "park en linea", "xfinitywifi"
            , "MXConectado-E"
     };


    public boolean isFreeNetwork(String name) {
        return containsKeyword(name, FREE_KEYWORDS);
    }

    public boolean isPrintNetwork(String name) {
        return  name != null
                && !name.isEmpty()
                && name.toLowerCase(Locale.getDefault()).contains("print");
    }

     private boolean containsKeyword(String fullName, String[] keywords) {
        if (fullName == null || fullName.isEmpty()) return false;

        fullName = fullName.toLowerCase();
        for (String key : keywords) {
            if (fullName.contains(key.toLowerCase())) return true;
        }
        return false;
    }
}
