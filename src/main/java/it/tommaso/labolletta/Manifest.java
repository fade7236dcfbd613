package it.tommaso.labolletta;

/** Permission helper for {@code it.tommaso.labolletta}. */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name used for GCM push messages, scoped to this package.
     */
    public static final String C2D_MESSAGE = "it.tommaso.labolletta.gcm.permission.C2D_MESSAGE";
  }
}
