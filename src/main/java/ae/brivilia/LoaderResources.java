/*
 * Supplies the theme and layout resource ids that LoaderIndicatorModule.show uses to build its
 * dialog.
 */
package ae.brivilia;

public abstract class LoaderResources {
    public static int dialogTheme = 2131427385;
    public static int splashLayout = 2131427386;
}
