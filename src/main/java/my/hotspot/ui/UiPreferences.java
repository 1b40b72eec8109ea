/*
 * Holds a single mutable flag, shared by the whole process through a static field.
 */
package my.hotspot.ui;

public class UiPreferences {
    public static boolean externalLoginDisabled = false;
}
