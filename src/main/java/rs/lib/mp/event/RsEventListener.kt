/*
 * Abstract class form of the rs.lib.mp.o.b listener interface, used by object expressions such as
 * Task's child listener.
 */
package rs.lib.mp.event

abstract class RsEventListener<T> : rs.lib.mp.o.b<T>
