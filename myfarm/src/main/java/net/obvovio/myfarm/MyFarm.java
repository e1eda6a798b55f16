/*
 * Declares one shared constant; as an interface field it is implicitly public, static and final.
 */
package net.obvovio.myfarm;

public interface MyFarm {

	long TICK_DURATION = 50;

}
