/*
 * Holds five fixed public int constants and no state or behavior; the final class gives no meaning
 * for any of the values.
 */
package com.fyber.inneractive.sdk.player.ui.qV.ghcgfkgzziktxfdztiodhih;

public final class uvswmjyyaywvylllajbsmabbabpvp {
    public static final int AEEBMHGJKA = 396328239;
    public static final int BIEAUEGDJL = -225829492;
    public static final int GLFQANVPDN = 1152611541;
    public static final int GYETETADFH = -168074730;
    public static final int LNPAQHIJBZ = -1552103860;
}
