/*
 * Marks a kind of actor and adds nothing beyond identity and name.
 */
package net.obvovio.myfarm.actor.visitor;

import net.obvovio.myfarm.actor.Actor;

public interface Visitor extends Actor {
}
