/*
 * Stand-in for the update SDK's string helper (x.y.h.ay), which no registry here serves.
 */
package x.y.h;

public final class ay {

    private ay() {
    }

    /** True when the text is null or holds only blanks. */
    public static boolean a(String text) {
        return text == null || text.trim().length() == 0;
    }
}
