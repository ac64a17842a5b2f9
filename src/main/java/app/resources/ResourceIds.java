/*
 * Holds two fixed groups of integer identifiers as public static arrays.
 */
package app.resources;

public final class ResourceIds {

  public static final int[] groupOneIds = new int[] {
      2130968577,
      2130968578,
  };

  public static final int[] groupTwoIds = new int[] {
      2130968900,
      2130969148,
      2130969278,
  };
}
