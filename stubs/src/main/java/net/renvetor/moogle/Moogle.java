/*
 * Stand-in of Moogle (the usage statistics sink), written from this project's callers. It records
 * what it is fed, in memory.
 */
package net.renvetor.moogle;

import java.util.ArrayList;
import java.util.List;

import net.renvetor.moogle.objects.socials.SocialsUsage;

public class Moogle {

  private final List<SocialsUsage> fed = new ArrayList<>();

  public synchronized void feed(SocialsUsage usage) {
    fed.add(usage);
  }

  /** Host side: a copy of what was fed, oldest first. */
  public synchronized List<SocialsUsage> getFed() {
    return new ArrayList<>(fed);
  }
}
