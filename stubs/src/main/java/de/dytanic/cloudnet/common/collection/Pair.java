/*
 * Plain stand-in of the CloudNet v3 host API, written from this project's callers.
 */
package de.dytanic.cloudnet.common.collection;

public class Pair<F, S> {

  private final F first;
  private final S second;

  public Pair(F first, S second) {
    this.first = first;
    this.second = second;
  }

  public F getFirst() {
    return first;
  }

  public S getSecond() {
    return second;
  }
}
