/*
 * Narrows visitor to a further marker type that adds no members.
 */
package net.obvovio.myfarm.actor.visitor;

public interface Rat extends Visitor {
}
