/*
 * Checks that free-hotspot and printer names are recognized inside longer names regardless of
 * case, while an ordinary name matches neither list.
 */
package my.hotspot.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkNameFilterTest {

    @Test
    public void freeAndPrintNamesMatchInAnyCase() {
        NetworkNameFilter filter = new NetworkNameFilter();
        assertTrue(filter.isFreeNetwork("STARBUCKS Guest"));
        assertTrue(filter.isFreeNetwork("mxconectado-e 5G"));
        assertFalse(filter.isFreeNetwork("Home"));
        assertTrue(filter.isPrintNetwork("DIRECT-4B-HP PRINT"));
        assertFalse(filter.isPrintNetwork("Home"));
    }
}
