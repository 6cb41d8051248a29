/*
 * Lets code in this package name the event base class rs.lib.mp.o.a as RsEvent.
 */
package rs.lib.mp.event

typealias RsEvent = rs.lib.mp.o.a
